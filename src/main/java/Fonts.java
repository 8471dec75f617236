/*
 * Wraps one small system font that all text uses: it measures text, breaks it into lines for a
 * width, draws it in black with a numeric alignment and cuts names to a list column. The single
 * shared instance, normal, is used everywhere. Its width checks drive both line breaking and name
 * cutting, so a change of font changes both layouts.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Fonts {

    public static final Fonts normal = new Fonts(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

    /** The width of a name column in a list; wider names are cut with "..". */
    private static final int COLUMN_WIDTH = 80;

    /**
     * Indexed by the align argument of drawString: 0 left, 1 right, 2 centre, all anchored at the
     * top of the text.
     */
    private static final int[] ANCHORS = {Graphics.LEFT | Graphics.TOP, Graphics.RIGHT | Graphics.TOP, Graphics.HCENTER | Graphics.TOP};

    private final Font font;

    private Fonts(Font font) {
        this.font = font;
    }

    public final int getHeight() {
        return font.getHeight();
    }

    public final int getWidth(String text) {
        return font.stringWidth(text);
    }

    /**
     * Breaks the text into lines no wider than width, at the last space before the edge, or
     * inside a word that is wider than a line by itself.
     */
    public final String[] splitLines(String text, int width) {
        Vector lines = new Vector();
        int start = 0;
        int space = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == ' ') {
                space = i;
            }
            // Measures the current line up to and including character i; the i > start test means
            // a line never comes out empty, even when a single character is wider than width.
            if (i > start && font.substringWidth(text, start, i - start + 1) > width) {
                if (space > start) {
                    // Example: for "ab cd" where "ab c" is too wide, at i = 3 the space at 2 lies
                    // past start 0, so "ab" becomes a line and the next line starts at "cd".
                    lines.addElement(text.substring(start, space));
                    start = space + 1;
                } else {
                    // The line holds no space, so the word is cut just before i, and i starts the
                    // next line.
                    lines.addElement(text.substring(start, i));
                    start = i;
                }
            }
        }
        // Whatever remains is always the last line; an empty text gives a single empty line.
        lines.addElement(text.substring(start));
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** Draws in black; align: 0 left, 1 right, 2 centre, with y at the top of the text. */
    public final void drawString(Graphics g, String text, int x, int y, int align) {
        g.setColor(0x000000);
        g.setFont(font);
        g.drawString(text, x, y, ANCHORS[align]);
    }

    public static String format(String name) {
        if (normal.getWidth(name) <= COLUMN_WIDTH) {
            return name;
        }
        // Drops one character at a time until name plus ".." fits; if nothing fits, the result is
        // just "..".
        while (name.length() > 0 && normal.getWidth(name + "..") > COLUMN_WIDTH) {
            name = name.substring(0, name.length() - 1);
        }
        return name + "..";
    }

}
