/*
 * Owns the shared input state and the single dialog slot that every part of the game reads. Key
 * and pointer callbacks set flags under the canvas lock. The loop, holding the same lock, lets one
 * object read them and then clears them, so each press counts for one frame only. Screens, dialogs
 * and the menu change these static fields directly rather than receiving events.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game canvas. Its loop updates the open menu, else the current dialog, else the current
 * screen, then paints the screen, the moving message line, the dialog, the loading notice and the
 * menu, in that order.
 */
public final class MainCanvas extends Canvas implements Runnable {

    static final int KEY_CLEAR = -8;

    /**
     * Set in sizeChanged, which the constructor calls, so they are valid before the loop starts.
     */
    public static int width;
    public static int height;
    public static int centerX;

    /** Indexed by keypad digit (2 up, 8 down, 4 left, 6 right, 5 fire); 12 and 13 are the softkeys. */
    public static final boolean[] keyPressed = new boolean[14];
    /** The code of the last key pressed in this frame, 0 when none. */
    public static int lastKey;
    public static boolean pointerPressed;
    public static int pointerX;
    public static int pointerY;

    public static final MessageBox messageBox = new MessageBox();
    public static final InputDialog inputDialog = new InputDialog();
    public static final PopupMenu menu = new PopupMenu();
    public static BaseDialog currentDialog;
    /**
     * Text of the loading notice, or null when there is none; showMessage clears it.
     */
    static String loading;
    /**
     * Counts frames since start; it drives the moving message line.
     */
    private static int tick;

    public MainCanvas() {
        setFullScreenMode(true);
        // Calling it here fills width, height and centerX and lays out Ui even if the platform
        // never sends a size event.
        sizeChanged(getWidth(), getHeight());
    }

    protected final void sizeChanged(int w, int h) {
        width = w;
        height = h;
        centerX = w >> 1;
        Ui.layout(w, h);
    }

    public final void run() {
        while (true) {
            // Keys pressed during an update wait for the next one, rather than being cleared unseen.
            synchronized (this) {
                try {
                    // Only one object gets input per frame: an open menu, else the dialog, else
                    // the screen.
                    if (menu.active) {
                        menu.update();
                    } else if (currentDialog != null) {
                        currentDialog.update();
                    } else if (MessageHandler.getInstance().screen != null) {
                        MessageHandler.getInstance().screen.update();
                    }
                } catch (Exception e) {
                    // An exception inside an update is printed, so the loop keeps running.
                    e.printStackTrace();
                }
                // Every flag set since the last frame is dropped here, whether it was read or not.
                clearKeys();
            }
            tick++;
            // Painting happens later on the platform's thread, outside the lock.
            repaint();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the loop for good.
                return;
            }
        }
    }

    protected final void paint(Graphics g) {
        g.setColor(0xcfe8c8);
        g.fillRect(0, 0, width, height);
        GameScreen screen = MessageHandler.getInstance().screen;
        if (screen != null) {
            screen.paint(g);
            // Undoes any translation and clip the screen left behind, so the layers above draw in
            // screen coordinates.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, width, height);
        }
        String[] messages = MessageList.getInstance().messages;
        if (messages.length > 0) {
            StringBuffer line = new StringBuffer();
            for (int i = 0; i < messages.length; i++) {
                line.append(messages[i]).append("     ");
            }
            int w = Fonts.normal.getWidth(line.toString());
            // The line moves 3 pixels per frame from the right edge and restarts after width + w
            // pixels: with width 240 and w 300, tick 100 gives x = 240 - 300 = -60, and tick 180
            // brings it back to 240.
            Fonts.normal.drawString(g, line.toString(), width - tick * 3 % (width + w), 2, 0);
        }
        // Read once, so the null check and the paint use the same dialog even if it is closed in
        // the meantime.
        BaseDialog dialog = currentDialog;
        if (dialog != null) {
            dialog.paint(g);
        }
        String notice = loading;
        if (notice != null) {
            int h = Fonts.normal.getHeight() + 10;
            Ui.drawFrame(g, 20, (height - h) >> 1, width - 40, h);
            Fonts.normal.drawString(g, notice, centerX, ((height - h) >> 1) + 5, 2);
        }
        if (menu.active) {
            menu.paint(g);
        }
    }

    protected final synchronized void keyPressed(int keyCode) {
        lastKey = keyCode;
        if (keyCode >= '0' && keyCode <= '9') {
            // Digit keys map to their own index, so 2, 8, 4, 6 and 5 count as up, down, left,
            // right and fire.
            keyPressed[keyCode - '0'] = true;
        } else if (keyCode == -6 || keyCode == -7) {
            // -6 goes to the left softkey at index 12, and -7 to the right softkey at 13.
            keyPressed[keyCode == -6 ? 12 : 13] = true;
        } else {
            // Other keys go by game action; a key with no game action sets no flag but still sets
            // lastKey.
            switch (getGameAction(keyCode)) {
            case UP: keyPressed[2] = true; break;
            case DOWN: keyPressed[8] = true; break;
            case LEFT: keyPressed[4] = true; break;
            case RIGHT: keyPressed[6] = true; break;
            case FIRE: keyPressed[5] = true; break;
            }
        }
    }

    protected final synchronized void pointerPressed(int x, int y) {
        pointerX = x;
        pointerY = y;
        // Only the position is kept; no release is tracked, and the tap lasts until the next
        // clearKeys.
        pointerPressed = true;
    }

    public static boolean isPointerIn(int x, int y, int w, int h) {
        // The box is half-open: x = 10 and w = 40 cover 10 to 49.
        return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
    }

    public static void clearKeys() {
        for (int i = 0; i < keyPressed.length; i++) {
            keyPressed[i] = false;
        }
        lastKey = 0;
        pointerPressed = false;
    }

    public static void closeDialog() {
        // Closing only empties the slot; the dialog object stays and is reused.
        currentDialog = null;
    }

    /** Shows the text in the message box with one OK that closes it; an answer ends the loading notice. */
    public static void showMessage(String text) {
        // Any earlier dialog is replaced, so only the newest message is shown.
        showDialog(text, new Command("OK", new CloseAction(MessageHandler.getInstance())), null);
        loading = null;
    }

    /** Shows the text in the plain message box; fire runs the same command as OK. */
    public static void showDialog(String text, Command ok, Command no) {
        messageBox.highlighted = false;
        // ok must not be null; its action is shared with a centre command whose label is empty, so
        // fire runs it without showing a label.
        messageBox.setup(text, ok, new Command("", ok.action), no);
        currentDialog = messageBox;
    }

    /** A notice kept apart from the dialogs, up until an answer comes; null takes it down. */
    public static void showLoading(String text) {
        loading = text;
    }

    /** The amount with its thousands separated by dots: 1234567 gives "1.234.567". */
    public static String formatMoney(int money) {
        StringBuffer s = new StringBuffer(String.valueOf(Math.abs(money)));
        // Example: -1500 gives "1500", a dot at index 1 makes "1.500", and the sign is put back to
        // give "-1.500"; three digits or fewer get no dot.
        for (int i = s.length() - 3; i > 0; i -= 3) {
            s.insert(i, '.');
        }
        return money < 0 ? "-" + s : s.toString();
    }

}
