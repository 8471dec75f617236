/*
 * Starts the game only once: it reads two JAD properties, makes the canvas current, runs the
 * canvas's frame loop on a new thread and opens the server link on another.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The start: reads the settings from the JAD, shows the game canvas and connects to the server. */
public final class GameMidlet extends MIDlet {

    public static GameMidlet midlet;
    public static PlayerInfo myInfo;
    static GameSettings settings;

    protected final void startApp() {
        // startApp runs again after a pause, and returning here keeps a single canvas, loop and
        // connection.
        if (midlet != null) {
            return;
        }
        midlet = this;
        settings = new GameSettings(getAppProperty("Sms-Suffix"));
        String server = getAppProperty("Game-Server");
        MainCanvas canvas = new MainCanvas();
        Display.getDisplay(this).setCurrent(canvas);
        new Thread(canvas).start();
        // Without a Game-Server property, a local socket address is used instead.
        SmsSender.getInstance().connect(server == null ? "socket://localhost:5000" : server);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }

}
