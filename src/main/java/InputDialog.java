/*
 * Reads one line of text into textField and paints it in a box in the middle of the screen, below
 * a title, with BaseDialog's softkey labels drawn over it.
 */
import javax.microedition.lcdui.Graphics;

/** A dialog that asks for one line of text, such as a table's password. */
public final class InputDialog extends BaseDialog {

    public final TextInput textField = new TextInput();
    private String title;

    public final void setup(String title, Command ok, Command cancel) {
        this.title = title;
        // The text is cleared on every setup, so an earlier entry never shows again.
        textField.clear();
        leftCommand = ok;
        rightCommand = cancel;
    }

    @Override
    public final void paint(Graphics g) {
        Ui.paintBackground(g);
        int y = MainCanvas.height >> 1;
        Fonts.normal.drawString(g, title, MainCanvas.centerX, y - 2 * Fonts.normal.getHeight(), 2);
        g.drawRect(20, y - 2, MainCanvas.width - 41, Fonts.normal.getHeight() + 3);
        // The bar after the text marks where typing goes.
        Fonts.normal.drawString(g, textField.getText() + "|", 24, y, 0);
        super.paint(g);
    }

    @Override
    public final void update() {
        // A key the text field takes is cleared so it cannot also run a softkey command; otherwise
        // the softkeys are checked.
        if (textField.type(MainCanvas.lastKey)) {
            MainCanvas.clearKeys();
        } else {
            super.update();
        }
    }

}
