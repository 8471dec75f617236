/*
 * Dialog that shows a word-wrapped message above up to three commands. setup splits the text to
 * fit the screen width and stores the commands, and paint draws the background, the lines, then
 * the base dialog. setup must run before paint, because paint reads lines.
 */
import javax.microedition.lcdui.Graphics;

public final class MessageBox extends BaseDialog {

    public boolean highlighted;
    public String lines[];

    public MessageBox() {
        highlighted = false;
    }

    public final void setup(String info, Command left, Command center, Command right) { 
        lines = Fonts.normal.splitLines(info, MainCanvas.width - 40);
        leftCommand = left;
        centerCommand = center;
        rightCommand = right;
    }

    @Override
    public final void paint(Graphics g) {
        if (highlighted) {
            Ui.paintHighlightBackground(g);
        } else {
            Ui.paintBackground(g);
        }
        // Centres the text block vertically around a point 75 px above the bottom edge; for
        // example, height 320 with 4 lines of 15 px starts at 320 - 75 - 2*15 = 215.
        int y = MainCanvas.height - 25 - 50 - (lines.length >> 1) * Fonts.normal.getHeight();
        for (int i = 0; i < lines.length; i++) {
            Fonts.normal.drawString(g, lines[i], MainCanvas.centerX, y, 2);
            y += Fonts.normal.getHeight();
        }
        super.paint(g);
    }

	@Override
	public final void update() {
		super.update();
	}

}
