/**
 * One chat line from the server; onChatMessage shows the sender's name and the text, but not the
 * id.
 */
public final class ChatMessage {

    public int senderId;
    public String senderName;
    public String text;

}
