/**
 * Tells the player to send the SMS by hand, quoting the command plus the settings suffix in upper
 * case, and the target number.
 */
final class SmsFailureTask implements Task {
  private final SmsRequest request;

  SmsFailureTask(GameMidlet gameContext, SmsRequest request) {
    this.request = request;
  }

  public final void execute() {
    MainCanvas.showMessage("Không thể gửi tin nhắn. Xin soạn tin: " + (request.command + GameMidlet.settings.getCommandSuffix()).toUpperCase()
        + " gửi đến " + request.number);
  }

}
