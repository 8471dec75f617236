/*
 * Draws a joined table from the state that GameController changes as packets arrive: bet, seats,
 * turn and line. It takes no input, and update does nothing. Each frame, paint draws the header,
 * one 36-pixel row per seat with the turn highlighted, and the last event line.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The table: its room, number and bet, one row a seat, the seat to play and the last event. */
public final class TableScreen extends GameScreen {

    private static final int SEAT_HEIGHT = 36;

    final int roomId;
    final int tableId;
    int bet;
    /**
     * The Vector given by the join packet; GameController replaces its entries in place, so each
     * seat keeps its index.
     */
    final Vector seats;
    /**
     * The seat index to highlight; -1 highlights none.
     */
    int turn = -1;
    String line = "";

    TableScreen(int roomId, int tableId, int bet, Vector seats) {
        this.roomId = roomId;
        this.tableId = tableId;
        this.bet = bet;
        this.seats = seats;
    }

    /**
     * Returns the first seat with this id, or null; callers in GameController use the result at
     * once, so an unknown id throws there.
     */
    final PlayerInfo seatOf(int playerId) {
        for (int i = 0; i < seats.size(); i++) {
            PlayerInfo player = (PlayerInfo) seats.elementAt(i);
            if (player.id == playerId) {
                return player;
            }
        }
        return null;
    }

    public final void update() {
    }

    public final void paint(Graphics g) {
        Fonts.normal.drawString(g, "Phòng " + roomId + " - Bàn " + tableId + " - Cược " + MainCanvas.formatMoney(bet) + "$",
                MainCanvas.centerX, 20, 2);
        for (int i = 0; i < seats.size(); i++) {
            PlayerInfo player = (PlayerInfo) seats.elementAt(i);
            // Rows start at y 40, and each is filled 2 pixels short of SEAT_HEIGHT, leaving a gap
            // between rows.
            int y = 40 + i * SEAT_HEIGHT;
            g.setColor(i == turn ? 0xdaa417 : 0xf0f8ec);
            g.fillRect(2, y, MainCanvas.width - 4, SEAT_HEIGHT - 2);
            // A placeholder left by onPlayerLeft keeps its row background but shows nothing in it.
            if (player.id == -1) {
                continue;
            }
            Image avatar = GameController.getImage(player.avatar.id);
            // There is no image until its bytes arrive, and the row is drawn without it meanwhile.
            if (avatar != null) {
                g.drawImage(avatar, 4, y + 1, Graphics.LEFT | Graphics.TOP);
            }
            Fonts.normal.drawString(g, player.displayName, 40, y + 2, 0);
            Fonts.normal.drawString(g, player.moneyText, 40, y + 2 + Fonts.normal.getHeight(), 0);
            Fonts.normal.drawString(g, player.ready ? "Sẵn sàng" : "", MainCanvas.width - 6, y + 2, 1);
        }
        // The last event sits one text line above the 25-pixel bottom margin.
        Fonts.normal.drawString(g, line, MainCanvas.centerX, MainCanvas.height - 25 - Fonts.normal.getHeight(), 2);
    }

}
