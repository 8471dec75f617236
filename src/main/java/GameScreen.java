/*
 * Base for the full screens drawn below dialogs. The canvas calls paint first on every frame, and
 * calls update only when no menu or dialog is open. By default onMessage just logs the command.
 */
import javax.microedition.lcdui.Graphics;

/** The screen under the dialogs; packets that MessageHandler does not list come to it. */
public abstract class GameScreen {

    public abstract void update();

    public abstract void paint(Graphics g);

    public void onMessage(Message packet) {
        System.out.println("Packet not handled by this screen: " + packet.command);
    }

}
