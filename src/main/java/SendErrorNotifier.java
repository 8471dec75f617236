/**
 * Shows a dialog, in Vietnamese, that tells the user to send the SMS by hand, giving the draft's
 * keyword with the configured suffix and its short code.
 */
final class SendErrorNotifier implements Action {

	private final SmsDraft draft;

	SendErrorNotifier(ParentScreen parentScreen, SmsDraft draft) {
		this.draft = draft;
	}

	public final void showSendError() {
		StringBuffer message = new StringBuffer("Không thể gửi tin nhắn. Xin soạn tin: ");
		// Uppercasing happens after joining, so the suffix is uppercased too.
		message.append((draft.keyword + GameMidlet.config.getSmsSuffix()).toUpperCase());
		message.append(" gửi đến ").append(draft.shortCode);
		Dialogs.showMessage(message.toString());
	}
}
