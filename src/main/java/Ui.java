/*
 * Places the three softkey areas and sizes the softkey bar image from the screen size, and paints
 * the bordered panel that dialogs draw on. layout must run with the current width and height
 * before softkeys or softkeyImage are read. The backgrounds read MainCanvas.width and height at
 * each paint instead.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Shared layout and drawing: row height, softkey areas and the dialog backgrounds. */
public final class Ui {

    public static final class Area {
        public int x;
        public int y;
    }

    /**
     * Set once, when the class loads, from the normal font plus 4 pixels.
     */
    public static int lineHeight = Fonts.normal.getHeight() + 4;

    /** The left, centre and right softkey areas, each 40x22 at the bottom of the screen. */
    public static final Area[] softkeys = {new Area(), new Area(), new Area()};

    /** A blank placeholder for the softkey bar's art. */
    public static Image softkeyImage;

    static void layout(int width, int height) {
        for (int i = 0; i < 3; i++) {
            // Multiplication comes before the division. On a 240-wide screen x is 0, 100 and 200,
            // so the right area ends flush with the edge.
            softkeys[i].x = i * (width - 40) / 2;
            softkeys[i].y = height - 22;
        }
        softkeyImage = Image.createImage(width, 22);
    }

    public static void drawFrame(Graphics g, int x, int y, int w, int h) {
        g.setColor(0xfff4d6);
        g.fillRect(x, y, w, h);
        g.setColor(0x8b5a00);
        // MIDP drawRect covers w+1 by h+1 pixels, so w-1 and h-1 keep the border inside the filled
        // rectangle.
        g.drawRect(x, y, w - 1, h - 1);
    }

    public static void paintBackground(Graphics g) {
        drawFrame(g, 10, 20, MainCanvas.width - 20, MainCanvas.height - 45);
    }

    public static void paintHighlightBackground(Graphics g) {
        paintBackground(g);
        g.setColor(0xd02020);
        // One pixel inside paintBackground's border: that border spans x 10 to width-11, and this
        // one spans 11 to width-12.
        g.drawRect(11, 21, MainCanvas.width - 23, MainCanvas.height - 48);
    }

}
