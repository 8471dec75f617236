/*
 * A plain stand-in for the card game's server, for trying the client by hand; not the real
 * server. It listens on a port of this machine, plays a script of packets to the first client
 * and prints every packet that the client sends. Run: java stubs/GameServer.java <port> <script>
 *
 * A frame, both ways: a command byte, a short length, then the payload. The script has one packet
 * a line: its code, then typed fields, b:byte s:short i:int z:boolean u:text (in quotes when it
 * holds spaces) x:hex (raw bytes after their short length). "wait N" waits until the client sends
 * a packet of code N; "sleep MS" pauses; a line starting with # is a comment.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer {

    private static final Pattern FIELD = Pattern.compile("([bsizux]):(\"[^\"]*\"|\\S+)");

    public static void main(String[] args) throws Exception {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 1, InetAddress.getLoopbackAddress());
        System.out.println("listening on port " + args[0]);
        Socket client = server.accept();
        DataInputStream in = new DataInputStream(client.getInputStream());
        DataOutputStream out = new DataOutputStream(client.getOutputStream());
        BlockingQueue<Integer> received = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                while (true) {
                    int code = in.readByte();
                    byte[] payload = new byte[in.readUnsignedShort()];
                    in.readFully(payload);
                    StringBuilder hex = new StringBuilder();
                    for (byte b : payload) {
                        hex.append(String.format("%02x ", b));
                    }
                    System.out.println("client sent " + code + ": " + hex);
                    received.add(code);
                }
            } catch (IOException e) {
                System.out.println("client left");
            }
        });
        reader.start();
        for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
            line = line.trim();
            String[] words = line.split(" ", 2);
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            } else if (words[0].equals("wait")) {
                System.out.println("waiting for " + words[1]);
                while (received.take() != Integer.parseInt(words[1])) {
                }
            } else if (words[0].equals("sleep")) {
                Thread.sleep(Long.parseLong(words[1]));
            } else {
                out.write(frame(words[0], words.length > 1 ? words[1] : ""));
                out.flush();
                System.out.println("sent " + line);
            }
        }
        reader.join();
        server.close();
    }

    private static byte[] frame(String code, String fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream payload = new DataOutputStream(bytes);
        Matcher field = FIELD.matcher(fields);
        while (field.find()) {
            String value = field.group(2).replaceAll("^\"|\"$", "");
            switch (field.group(1)) {
            case "b": payload.writeByte(Integer.parseInt(value)); break;
            case "s": payload.writeShort(Integer.parseInt(value)); break;
            case "i": payload.writeInt(Integer.parseInt(value)); break;
            case "z": payload.writeBoolean(Boolean.parseBoolean(value)); break;
            case "u": payload.writeUTF(value); break;
            default:
                payload.writeShort(value.length() / 2);
                for (int i = 0; i < value.length(); i += 2) {
                    payload.writeByte(Integer.parseInt(value.substring(i, i + 2), 16));
                }
            }
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(frame);
        data.writeByte(Integer.parseInt(code));
        data.writeShort(bytes.size());
        bytes.writeTo(data);
        return frame.toByteArray();
    }

}
