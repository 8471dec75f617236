/*
 * Shows a room's tables as a scrolling list with a selection bar and a progress bar on the right.
 * update moves the selection one row per frame, moves firstRow so the selection stays in the
 * visible window, and mirrors firstRow on the progress bar. Choosing a locked table asks for a
 * password; choosing an open one sends the join request and shows a loading notice that the join
 * answer takes down.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** The tables of a room, one row a table; up and down select, fire or the left softkey joins. */
public final class TableListScreen extends GameScreen {

    /**
     * The y of the first row; rows stop 25 pixels above the bottom.
     */
    private static final int TOP = 40;

    public final int roomId;
    public final Vector tables;
    public int selectedIndex;
    /**
     * Index of the first visible row, kept so that firstRow <= selectedIndex < firstRow +
     * visibleRows().
     */
    private int firstRow;

    TableListScreen(int roomId, Vector tables) {
        this.roomId = roomId;
        this.tables = tables;
        ProgressBar.visible = true;
        // Both lengths are in pixels, the window's rows and all the rows times Ui.lineHeight;
        // scrolling starts at 0.
        ProgressBar.getInstance().reset(visibleRows() * Ui.lineHeight, tables.size() * Ui.lineHeight, 0);
    }

    private int visibleRows() {
        // Example: a height of 320 and a lineHeight of 20 give (320 - 40 - 25) / 20 = 12 rows.
        return (MainCanvas.height - TOP - 25) / Ui.lineHeight;
    }

    public final void update() {
        // Only one of up, down and choose is handled per frame, in that order.
        if (MainCanvas.keyPressed[2] && selectedIndex > 0) {
            selectedIndex--;
        } else if (MainCanvas.keyPressed[8] && selectedIndex < tables.size() - 1) {
            selectedIndex++;
        } else if ((MainCanvas.keyPressed[5] || MainCanvas.keyPressed[12]) && tables.size() > 0) {
            MainCanvas.clearKeys();
            choose();
        }
        int rows = visibleRows();
        if (selectedIndex < firstRow) {
            firstRow = selectedIndex;
        } else if (selectedIndex >= firstRow + rows) {
            // Example: with 12 rows and firstRow 0, moving the selection to 12 gives firstRow 1,
            // so row 12 is the last one visible.
            firstRow = selectedIndex - rows + 1;
        }
        // A list that fits needs no scrolling, so the bar stays at 0.
        if (tables.size() > rows) {
            ProgressBar.getInstance().setCurrent(firstRow * Ui.lineHeight);
        }
    }

    /** A locked table asks for its password; an open one is joined with an empty password. */
    private void choose() {
        TableInfo table = (TableInfo) tables.elementAt(selectedIndex);
        if (table.locked) {
            // Both actions get this screen as owner, and the password dialog replaces any dialog
            // that is open.
            MainCanvas.inputDialog.setup("Nhập password", new Command("OK", new LoginConfirmAction(this)),
                    new Command("Hủy", new DismissAction(this)));
            MainCanvas.currentDialog = MainCanvas.inputDialog;
        } else {
            // The answer comes back as a packet: onJoinTable swaps in the table screen and removes
            // the notice.
            SmsSender.getInstance().joinTable(roomId, table.id, "");
            MainCanvas.showLoading("Vào bàn..");
        }
    }

    public final void paint(Graphics g) {
        Fonts.normal.drawString(g, "Phòng " + roomId, MainCanvas.centerX, 20, 2);
        // Fewer rows are drawn when the list ends inside the window.
        int rows = Math.min(visibleRows(), tables.size() - firstRow);
        for (int i = 0; i < rows; i++) {
            TableInfo table = (TableInfo) tables.elementAt(firstRow + i);
            int y = TOP + i * Ui.lineHeight;
            if (firstRow + i == selectedIndex) {
                g.setColor(0xdaa417);
                g.fillRect(2, y, MainCanvas.width - 10, Ui.lineHeight);
            }
            Fonts.normal.drawString(g, "Bàn " + table.id, 5, y + 2, 0);
            Fonts.normal.drawString(g, table.playerCount + "/" + table.maxPlayers, 60, y + 2, 0);
            Fonts.normal.drawString(g, table.betText, 95, y + 2, 0);
            // Right-aligned at the right margin; an open table that is not playing leaves it
            // blank.
            Fonts.normal.drawString(g, (table.locked ? "Khóa " : "") + (table.playing ? "Đang chơi" : ""), MainCanvas.width - 10, y + 2, 1);
        }
        ProgressBar.getInstance().draw(g, MainCanvas.width - 6, TOP);
    }

}
