/**
 * A command action that closes whatever dialog is current; the owner passed in is not kept.
 */
final class CloseAction implements Task {

    CloseAction(MessageHandler owner) {
    }

    public final void execute() {
        MainCanvas.closeDialog();
    }

}
