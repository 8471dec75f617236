/**
 * Task whose execute closes the current dialog through MainCanvas and does nothing else.
 */
final class DismissAction implements Task {

    DismissAction(TableListScreen owner) {
    }


    public final void execute() {
        MainCanvas.closeDialog();
    }

}
