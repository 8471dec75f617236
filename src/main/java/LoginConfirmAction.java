/**
 * Task run from a table list that takes the table at the owner's selected index and asks SmsSender
 * to join it in the owner's room, passing the text typed into the input dialog. It then shows a
 * loading message and closes the dialog.
 */
final class LoginConfirmAction implements Task {

    private TableListScreen owner;

    LoginConfirmAction(TableListScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        TableInfo table = (TableInfo) owner.tables.elementAt(owner.selectedIndex);
        SmsSender.getInstance().joinTable(owner.roomId, table.id, MainCanvas.inputDialog.textField.getText());
        MainCanvas.showLoading("Vào bàn với password..");
        MainCanvas.closeDialog();
    }

}
