/** The server's messages, painted by the canvas as a moving line at the top. */
public final class MessageList {

    private static MessageList instance;

    /**
     * Starts empty, so the canvas draws no moving line until this array is replaced with messages.
     */
    public String[] messages = new String[0];

    public static MessageList getInstance() {
        if (instance == null) {
            instance = new MessageList();
        }
        return instance;
    }

}
