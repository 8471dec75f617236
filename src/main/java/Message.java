/*
 * Holds one received frame. The payload is wrapped in a data stream once, so the handler must read
 * fields in the order the server wrote them. Each read uses up bytes that no later read sees
 * again.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * One packet from the server: its command code and a reader over its payload. Every call to
 * reader returns the same stream, so successive reads walk the payload in order.
 */
public final class Message {

    public final int command;
    private final DataInputStream reader;

    public Message(int command, byte[] payload) {
        this.command = command;
        reader = new DataInputStream(new ByteArrayInputStream(payload));
    }

    public final DataInputStream reader() {
        return reader;
    }

}
