/*
 * Paints the softkey strip and up to three command labels along the bottom. On each update it runs
 * the command whose softkey was pressed or whose 40 by 22 area was tapped. Subclasses paint their
 * own content first and then call super.paint, so the labels end up on top.
 */
import javax.microedition.lcdui.Graphics;

/** A dialog with up to three commands on the left, centre and right softkeys. */
public class BaseDialog {

    /**
     * Key indices for left, centre and right, in the same order as the commands array in update
     * and as Ui.softkeys.
     */
    private static final int[] KEYS = {12, 5, 13};

    public Command leftCommand;
    public Command centerCommand;
    public Command rightCommand;

    public void paint(Graphics g) {
        g.drawImage(Ui.softkeyImage, MainCanvas.width, MainCanvas.height, Graphics.BOTTOM | Graphics.RIGHT);
        // Labels sit 5 pixels above the bottom edge; anchors 0, 2 and 1 place them at the left
        // margin, the centre and the right margin.
        int y = MainCanvas.height - Fonts.normal.getHeight() - 5;
        if (leftCommand != null) Fonts.normal.drawString(g, leftCommand.label, 5, y, 0);
        if (centerCommand != null) Fonts.normal.drawString(g, centerCommand.label, MainCanvas.centerX, y, 2);
        if (rightCommand != null) Fonts.normal.drawString(g, rightCommand.label, MainCanvas.width - 5, y, 1);
    }

    /** Runs the command of the softkey pressed or tapped: 12 left, 5 (fire) centre, 13 right. */
    public void update() {
        Command[] commands = {leftCommand, centerCommand, rightCommand};
        for (int i = 0; i < 3; i++) {
            // A null command slot is skipped even when its key is pressed, so that key does
            // nothing here.
            if (commands[i] != null && (MainCanvas.keyPressed[KEYS[i]]
                    || MainCanvas.pointerPressed && MainCanvas.isPointerIn(Ui.softkeys[i].x, Ui.softkeys[i].y, 40, 22))) {
                MainCanvas.clearKeys();
                commands[i].action.execute();
                // Returning after the first match means one press runs at most one command, and
                // the left one wins if several match.
                return;
            }
        }
    }

}
