/*
 * Boots the game once per JVM in MicroEmulator's headless device, with a JAD that sends the game's
 * server connection to a loopback socket the tests own. The socket streams and the game's canvas
 * are then kept in static fields for every test class. After start, the game's platform calls go
 * through this wrapper. It records platformRequest URLs and destroy calls and can make requests
 * throw, while passing every other call to the emulator it wraps. The static helpers build packets
 * and hand them straight to the message handler, press keys and wait for the game loop, and read
 * frames the game writes.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

/**
 * Starts the game once in MicroEmulator's headless device, connected to a socket of the tests,
 * and stands between the game and the platform to record (or refuse) its requests.
 */
final class Emulator implements MicroEmulator {

    /**
     * Set only at the end of start, which returns at once when it is non-null, so all tests in the
     * JVM share one game and one socket.
     */
    static Emulator platform;
    static DataInputStream fromGame;
    static DataOutputStream toGame;
    static MainCanvas canvas;

    /**
     * platformRequest adds each URL here in call order. The instance outlives single tests, so
     * ShopTest resets this and both flags before each one.
     */
    final Vector requests = new Vector();
    boolean refuse;
    boolean destroyed;
    private final MicroEmulator host;

    private Emulator(MicroEmulator host) {
        this.host = host;
    }

    static synchronized void start() throws Exception {
        if (platform != null) {
            return;
        }
        // Port 0 picks a free port. A backlog of 1 is enough because only the game connects.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // accept below throws if the game has not connected within 30 seconds.
        server.setSoTimeout(30000);
        File jad = File.createTempFile("game", ".jad");
        try (FileWriter out = new FileWriter(jad)) {
            // Game-Server carries this socket's port, so the game's connection arrives at accept
            // below. Sms-Suffix supplies the _01 that ShopTest expects in SMS bodies.
            out.write("MIDlet-1: Game, , GameMidlet\nMIDlet-Name: Game\nMIDlet-Vendor: Test\nMIDlet-Version: 1.0\n"
                    + "Game-Server: socket://localhost:" + server.getLocalPort() + "\nSms-Suffix: _01\n");
        }
        System.setProperty("java.awt.headless", "true");
        // Records are kept in memory, and the MIDlet loads through the system class loader. The
        // tests' references to GameMidlet, MainCanvas and the rest therefore reach the game's own
        // static state.
        Headless.main(new String[] {"--propertiesjad", jad.getPath(), "--rms", "memory", "--appclassloader", "system", "GameMidlet"});
        Socket socket = server.accept();
        // Reads from the game give up after 5 seconds, so readFrame fails instead of hanging when
        // no frame comes.
        socket.setSoTimeout(5000);
        fromGame = new DataInputStream(socket.getInputStream());
        toGame = new DataOutputStream(socket.getOutputStream());
        // The canvas is taken only once the MIDlet has made something current on its display.
        waitFor(() -> Display.getDisplay(GameMidlet.midlet).getCurrent() != null);
        canvas = (MainCanvas) Display.getDisplay(GameMidlet.midlet).getCurrent();
        // Wraps the emulator in use and installs the wrapper, so platform calls the game makes
        // from now on land in the methods below.
        platform = new Emulator(MIDletBridge.getMicroEmulator());
        MIDletBridge.setMicroEmulator(platform);
    }

    /** Starts the game if needed, closes the menu and logs in as player 7. */
    static void login() throws Exception {
        start();
        // Closes the menu by setting its flag, not by key. The packet then acts as an accepted
        // login for id 7, with money 1250000 and the level 5 and 20 that LobbyTest sees as Level:
        // 5+20%.
        MainCanvas.menu.active = false;
        handle(3, 7, 1250000, (short) 1, (byte) 5, (byte) 20, (short) 3, (byte) 1, false, 100);
    }

    /** The payload of a packet: Byte, Short, Integer, Boolean and String fields, in order. */
    static byte[] payload(Object... fields) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Object field : fields) {
            // Each boxed type gets the write of its size: (short) 1 gives two bytes and 7 gives
            // four. A String goes through writeUTF with its two-byte length.
            if (field instanceof Byte) out.writeByte((Byte) field);
            else if (field instanceof Short) out.writeShort((Short) field);
            else if (field instanceof Integer) out.writeInt((Integer) field);
            else if (field instanceof Boolean) out.writeBoolean((Boolean) field);
            else if (field instanceof String) out.writeUTF((String) field);
            else out.write((byte[]) field);
        }
        return bytes.toByteArray();
    }

    static void handle(int command, Object... fields) throws Exception {
        // Skips the socket: the packet is handled on the calling test thread, so its effects are
        // in place when this returns.
        MessageHandler.getInstance().handlePacket(new Message(command, payload(fields)));
    }

    /** Presses a key on the game's canvas and waits until the game's loop has taken it. */
    static void press(int keyCode) {
        canvas.keyPressed(keyCode);
        // Relies on the game loop setting MainCanvas.lastKey back to 0 once it takes the key.
        waitFor(() -> MainCanvas.lastKey == 0);
        // An empty block is enough, because taking the canvas lock waits out a frame that still
        // holds it.
        synchronized (canvas) {
            // the frame that took the key has ended
        }
    }

    static void waitFor(BooleanSupplier condition) {
        // Polls with yield, not sleep, for up to 5 seconds, then fails the test with an
        // AssertionError.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.yield();
        }
    }

    /** The next frame the game sends: its command, then its payload. */
    static DataInputStream readFrame(int command) throws Exception {
        // A frame is a command byte, a signed short length and that many bytes. A wrong command
        // fails here before the rest is read.
        org.junit.Assert.assertEquals(command, fromGame.readByte());
        byte[] data = new byte[fromGame.readShort()];
        fromGame.readFully(data);
        return new DataInputStream(new java.io.ByteArrayInputStream(data));
    }

    static String dialogText() {
        // Joins the wrapped lines with single spaces, so tests compare one string whatever the
        // screen width.
        return String.join(" ", MainCanvas.messageBox.lines);
    }

    static Vector menuLabels() throws Exception {
        // The menu keeps its entries in a private field named items, read by reflection. Each
        // entry is cast to Command, and its label is collected in order.
        Field items = PopupMenu.class.getDeclaredField("items");
        items.setAccessible(true);
        Vector labels = new Vector();
        for (Object command : (Vector) items.get(MainCanvas.menu)) {
            labels.addElement(((Command) command).label);
        }
        return labels;
    }

    @SuppressWarnings("unchecked")
    private static <E extends Exception> void raise(Exception e) throws E {
        throw (E) e;
    }

    public boolean platformRequest(String url) {
        // Refused URLs are recorded too, which is why ShopTest counts two requests after one
        // success and one refusal.
        requests.addElement(url);
        if (refuse) {
            Emulator.<RuntimeException>raise(new ConnectionNotFoundException(url));
        }
        // In MIDP, false tells the MIDlet that it need not exit before the request is served.
        return false;
    }

    public void notifyDestroyed(MIDletContext context) {
        // Like destroyMIDletContext, this only sets the flag and never reaches the wrapped
        // emulator, so the game keeps running for the tests that follow.
        destroyed = true;
    }

    public RecordStoreManager getRecordStoreManager() {
        return host.getRecordStoreManager();
    }

    public Launcher getLauncher() {
        return host.getLauncher();
    }

    public String getAppProperty(String key) {
        return host.getAppProperty(key);
    }

    public InputStream getResourceAsStream(String name) {
        return host.getResourceAsStream(name);
    }

    /** Recorded only, so that the game stays up for the other tests. */
    public void destroyMIDletContext(MIDletContext context) {
        destroyed = true;
    }

    public int checkPermission(String permission) {
        return host.checkPermission(permission);
    }

}
