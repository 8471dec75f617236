/**
 * Shows a top-up notice, then sends the SMS; if the send reports failure, it runs SmsFailureTask
 * at once so manual instructions follow.
 */
final class SmsSendTask implements Task {
  private final SmsRequest request;

  SmsSendTask(GameMidlet gameContext, SmsRequest request) {
    this.request = request;
  }

  public final void execute() {
    MainCanvas.showMessage("Đã nạp tiền xong. Xin chờ tin nhắn xác nhận. Lưu ý bạn chỉ nạp được 3 lần trong 5 phút.");
    // The suffix is added here as in SmsFailureTask, so the sent text matches the manual
    // instructions apart from case.
    if (!SmsSender.getInstance().send(request.command +  GameMidlet.settings.getCommandSuffix(), request.number)) {
      new SmsFailureTask(GameMidlet.midlet, request).execute();
    }
  }

}
