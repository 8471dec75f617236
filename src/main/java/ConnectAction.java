/**
 * Task that, when executed, sends a reply through SmsSender with false plus the stored player and
 * table ids, then closes the current dialog.
 */
final class ConnectAction implements Task {

    private final int playerId;
    private final int tableId;

    ConnectAction(GameController owner, int playerId, int tableId) {
        this.playerId = playerId;
        this.tableId = tableId;
    }

    public final void execute() {
        SmsSender.getInstance().sendReply(false, playerId, tableId);
        MainCanvas.closeDialog();
    }

}
