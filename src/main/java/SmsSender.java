/*
 * Keeps one socket to the server. connect starts a thread that opens the socket and then loops,
 * reading frames and passing each one as a Message to MessageHandler until a read fails. Outgoing
 * requests build their payload in memory and go through one synchronized write, so frames from
 * different threads never mix. out stays null until that thread has opened the connection. send is
 * separate and uses the platform's sms: handler.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The link to the game's server. Each frame, both ways, is a command byte, a short length and
 * that many bytes of payload. Frames read are handed to MessageHandler on this sender's thread.
 */
public final class SmsSender implements Runnable {

    private static SmsSender instance;

    private String url;
    private DataOutputStream out;

    public static SmsSender getInstance() {
        if (instance == null) {
            instance = new SmsSender();
        }
        return instance;
    }

    public final void connect(String url) {
        this.url = url;
        // The connection opens on the new thread, so this returns at once.
        new Thread(this).start();
    }

    public final void run() {
        try {
            StreamConnection connection = (StreamConnection) Connector.open(url);
            DataInputStream in = connection.openDataInputStream();
            out = connection.openDataOutputStream();
            while (true) {
                // readByte is signed, so command codes above 127 arrive as negative numbers.
                int command = in.readByte();
                // The length is unsigned, from 0 to 65535; readFully blocks until the whole
                // payload has arrived.
                byte[] payload = new byte[in.readUnsignedShort()];
                in.readFully(payload);
                // Handlers run on this thread, alongside the canvas loop.
                MessageHandler.getInstance().handlePacket(new Message(command, payload));
            }
        } catch (IOException e) {
            // Any read failure, including the end of the stream, ends the loop and this thread.
            e.printStackTrace();
        }
    }

    public final void joinTable(int roomId, int tableId, String password) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream payload = new DataOutputStream(bytes);
        try {
            payload.writeByte(roomId);
            payload.writeByte(tableId);
            // writeUTF puts a two-byte length before the text.
            payload.writeUTF(password);
        } catch (IOException e) {
        }
        write(8, bytes.toByteArray());
    }

    public final void sendReply(boolean accepted, int playerId, int tableId) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream payload = new DataOutputStream(bytes);
        try {
            // The payload is 6 bytes: the flag byte, the four-byte player id and the table byte.
            payload.writeBoolean(accepted);
            payload.writeInt(playerId);
            payload.writeByte(tableId);
        } catch (IOException e) {
        }
        write(11, bytes.toByteArray());
    }

    private synchronized void write(int command, byte[] payload) {
        try {
            out.writeByte(command);
            // The length goes out as two bytes, matching what run reads.
            out.writeShort(payload.length);
            out.write(payload);
            out.flush();
        } catch (Exception e) {
            // Any failure is printed and the frame is lost; callers are not told.
            e.printStackTrace();
        }
    }

    /** Asks the platform to send the SMS; false when the platform cannot. */
    public final boolean send(String text, String number) {
        try {
            // The result of platformRequest is not used; only ConnectionNotFoundException makes
            // this return false.
            GameMidlet.midlet.platformRequest("sms:" + number + "?body=" + text);
            return true;
        } catch (ConnectionNotFoundException e) {
            return false;
        }
    }

}
