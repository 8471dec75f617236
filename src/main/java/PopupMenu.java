/*
 * Pop-up list of commands drawn above the bottom softkey bar and driven by keys and pointer. show
 * measures the labels to size and place the box, then resets the selection and scroll. update is
 * meant to run each frame while active; it moves the selection, runs the chosen command's action,
 * clears active when the menu closes and then clears the keys. paint draws the frame, the rows
 * shifted by scrollBase and the softkey labels. The scroll fields are static, so every instance
 * shares them.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PopupMenu {

    /**
     * Set by show and cleared whenever an item is run or the menu is dismissed.
     */
    public boolean active;

    private Vector items;
   
    private int selected;

    private int menuX;
    public int menuY;

    private int menuWidth;
    private int menuHeight;

    public int buttonY;

    /**
     * Target offset, recomputed on each selection change and clamped to 0..maxScroll.
     */
    public static int scrollOffset;

    /**
     * Offset actually used for drawing and pointer hit-tests; update copies scrollOffset into it
     * only when the first or last item is selected.
     */
    public static int scrollBase;

    public static int spacingX;
    public static int spacingY;   
    /**
     * Largest scroll offset, the total row height minus five visible rows; it is zero or negative
     * when five or fewer items fit.
     */
    private static int maxScroll;

    public PopupMenu() {}

    public final void show(Vector items, int align) {
        this.items = items;
        menuWidth = 0;
        menuHeight = 0;
        for (int i = 0; i < items.size(); i++) {
            Command cmd = (Command) items.elementAt(i);
            int w;
            // Finds the width of the widest label.
            if ((w = Fonts.normal.getWidth(cmd.label)) > menuWidth) menuWidth = w;
            menuHeight += Ui.lineHeight;
        }
        // Adds 10 px of padding and enforces a 100 px minimum width.
        menuWidth += 10;
        if (menuWidth < 100) menuWidth = 100;
        menuHeight += 4;

        // An align of 0 places the box on the left, 1 on the right and any other value centres it.
        if (align == 0) {
            menuX = 2;
        } else if (align == 1) {
            menuX = MainCanvas.width - menuWidth - 2;
        } else {
            menuX = (MainCanvas.width >> 1) - (menuWidth >> 1);
        }
        menuY = MainCanvas.height - 27 - menuHeight;
        if (MainCanvas.height < 200) {
            menuY += 10;
        }
        // Past five items the box is capped at five rows; with lineHeight 20 it is 104 px tall,
        // starting 131 px above the bottom.
        if (items.size() > 5) {
            menuY = MainCanvas.height - Ui.lineHeight * 5 - 31;
            menuHeight = Ui.lineHeight * 5 + 4;
        }
        buttonY = MainCanvas.height - Ui.lineHeight;

        active = true;
        selected = 0;
        // For example, 8 items of 20 px give 160 - 100 = 60.
        maxScroll = this.items.size() * Ui.lineHeight - Ui.lineHeight * 5;
        scrollOffset = scrollBase = 0;
    }

    public final void update() {
        boolean selectionChanged = false;
        // Up and down wrap around: up from the first item goes to the last, and down from the last
        // goes to the first.
        if (MainCanvas.keyPressed[2]) { // up
            selectionChanged = true;
            if (--selected < 0) {
                selected = items.size() - 1;
            }
        } else if (MainCanvas.keyPressed[8]) { // down
            selectionChanged = true;
            if (++selected > items.size() - 1) {
                selected = 0;
            }
        } else if (MainCanvas.keyPressed[5] || MainCanvas.keyPressed[12]) { // select
            active = false;
            Command cmd = (Command) items.elementAt(selected);
            cmd.action.execute();            
        } else if (MainCanvas.keyPressed[13]) {
            active = false;
        } 
        if (MainCanvas.pointerPressed) {
	        if (MainCanvas.isPointerIn(menuX, menuY, menuWidth, menuHeight)) {
	            selectionChanged = true;
	            // Converts the pointer to a row index, adding scrollBase to undo the scroll; for
	            // example, scrollBase 40 and a tap 30 px below menuY with 20 px rows give row
	            // (40+30)/20 = 3.
	            int row = (scrollBase + MainCanvas.pointerY - menuY) / Ui.lineHeight;
	            // A tap on the row that is already selected runs it, while a tap on another row
	            // only selects it.
	            if (row == selected) { // select item
	                active = false;
	                Command cmd = (Command) items.elementAt(selected);
	                cmd.action.execute();                
	            }
	            if (row < items.size()) selected = row;
	        }
	        // Taps inside the first two 40x22 softkey areas close the menu and run the selected
	        // command; the third area only closes it.
	        for (int i = 0; i < 3; i++) {
	            if (MainCanvas.isPointerIn(Ui.softkeys[i].x, Ui.softkeys[i].y, 40, 22)) {
	                active = false;
	                if(i < 2){
	                    Command cmd = (Command) items.elementAt(selected);
	                    cmd.action.execute();       
	                }
	            }
	        }          
        }
              
        if (selectionChanged) {
            // Keeps the selection about two rows below the top; for example, item 4 with 20 px
            // rows gives 80 - 40 = 40, then clamped to 0..maxScroll.
            if ((scrollOffset = selected * Ui.lineHeight - 2 * Ui.lineHeight) > maxScroll) {
                scrollOffset = maxScroll;
            }
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }
            if (selected == items.size() - 1 || selected == 0) {
                scrollBase = scrollOffset;
            }
        }
        // Clearing the keys stops the same press from acting again in the next frame.
        MainCanvas.clearKeys();
    }

    public final void paint(Graphics g) {
        // Resets any translation left by earlier drawing so that the menu coordinates are
        // absolute.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        // draw menu frame
        g.setClip(menuX - 2, menuY - 2, menuWidth + 5, menuHeight + 5);
        g.translate(menuX - 2, menuY);
        Ui.drawFrame(g, 0, 0, menuWidth + 4, menuHeight + 2);
        // draw menu items
        g.setClip(1, 1, menuWidth + 1, menuHeight);
        // Shifting up by scrollBase scrolls the list, and the clip set just above hides rows
        // outside the box.
        g.translate(5, 3 - scrollBase);
        for (int i = 0; i < items.size(); i++) {
            g.setColor(0x000000);
            if (i == selected) {
                g.setColor(0xdaa417);
                g.fillRect(-2, i * Ui.lineHeight, menuWidth - 2, Ui.lineHeight);
            }
            Fonts.normal.drawString(g, ((Command) items.elementAt(i)).label, 0, 3 + i * Ui.lineHeight, 0);
        }

        // Restores absolute coordinates and opens the clip wide for the softkey bar.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(-1000, -1000, 2000, 2000);

        int move;
        int labelMargin;
        // On screens 200 px tall or less, the softkey image and labels are moved down by 10 px.
        if(MainCanvas.height > 200){
            move = 0;
            labelMargin = 5;
        }
        else {
            move = 10;
            labelMargin = 10;
        }

        g.drawImage(Ui.softkeyImage,  MainCanvas.width, MainCanvas.height + move, Graphics.BOTTOM | Graphics.RIGHT);
        Fonts.normal.drawString(g, "Chọn", 5, MainCanvas.height - Fonts.normal.getHeight() - labelMargin + move, 0);
        Fonts.normal.drawString(g, "Không", MainCanvas.width - 5, MainCanvas.height - Fonts.normal.getHeight() - labelMargin + move, 1);

    }

}
