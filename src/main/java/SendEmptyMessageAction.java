/**
 * Task that, when executed, asks SmsSender to join the stored room and table, passing an empty
 * string where LoginConfirmAction passes typed text.
 */
final class SendEmptyMessageAction implements Task {

    private final byte roomId;
    private final byte tableId;

    SendEmptyMessageAction(GameController owner, byte roomId, byte tableId) {
        this.roomId = roomId;
        this.tableId = tableId;
    }

    public final void execute() {
        SmsSender.getInstance().joinTable(roomId, tableId, "");
    }

}
