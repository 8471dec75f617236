/*
 * Checks the table screen that a join packet opens after login. Tests feed table packets, then
 * read the seats, bet, turn and status line. The join in @Before lays out three seats: the player
 * Lan, an empty seat given by id -1, and Minh. Later packets change these seats by seat index or
 * by player id.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;

public class TableTest {

    /**
     * One player record in the layout that codes 12, 30 and 31 embed raw after a seat byte: id 10,
     * name, money, then more fields.
     */
    private static final Object[] HOA = {10, "Hoa", 7000, (short) 2, (byte) 4, (byte) 0, (short) 0, (byte) 0};

    private TableScreen table;

    /**
     * Seats are read by index from table.seats, where an empty seat has id -1.
     */
    private static PlayerInfo seat(TableScreen table, int seat) {
        return (PlayerInfo) table.seats.elementAt(seat);
    }

    @Before
    public void join() throws Exception {
        Emulator.login();
        // The loading text is set first so that joiningOpensTheTableWithItsSeats can see the join
        // clear it.
        MainCanvas.showLoading("Vào bàn..");
        // Room 2, table 1, an int 0 and bet 1000, then three seats. Lan (id 7) ends with true for
        // ready, the empty seat is only -1, and Minh ends with false.
        Emulator.handle(8, (byte) 2, (byte) 1, 0, 1000,
                7, "Lan", 900000, (short) 1, (byte) 6, (byte) 20, (short) 3, (byte) 1, true,
                -1,
                9, "Minh", 5000, (short) 2, (byte) 2, (byte) 10, (short) 0, (byte) 0, false);
        table = (TableScreen) MessageHandler.getInstance().screen;
    }

    @Test
    public void joiningOpensTheTableWithItsSeats() {
        assertEquals(2, table.roomId);
        assertEquals(1, table.tableId);
        assertEquals(1000, table.bet);
        assertEquals(3, table.seats.size());
        assertEquals("Lan", seat(table, 0).displayName);
        assertTrue(seat(table, 0).ready);
        assertEquals(-1, seat(table, 1).id);
        assertEquals("5.000$", seat(table, 2).moneyText);
        // Lan has id 7, the logged-in player, so her seat also updates the player's own money and
        // level.
        assertEquals("900.000$", GameMidlet.myInfo.moneyText);
        assertEquals(6, GameMidlet.myInfo.levelInfo.level);
        assertNull(MainCanvas.loading);
        assertNull(MainCanvas.currentDialog);
    }

    @Test
    public void seatsFollowPlayersReadyMoneyTurnAndBet() throws Exception {
        // The byte 1 before Hoa's record puts her into seat 1, the empty one.
        Emulator.handle(12, (byte) 1, Emulator.payload(HOA));
        assertEquals("Hoa", seat(table, 1).name);
        assertFalse(seat(table, 1).ready);
        Emulator.handle(16, 10, true);
        assertTrue(seat(table, 1).ready);
        // The money update finds the seat by player id: 9 is Minh, in seat 2.
        Emulator.handle(14, 9, 4000);
        assertEquals("4.000$", seat(table, 2).moneyText);
        Emulator.handle(61, (byte) 2);
        assertEquals(2, table.turn);
        // Codes 74 and 52 each carry a bet int that replaces table.bet, first 2000 and then 3000.
        Emulator.handle(74, (byte) 2, (byte) 1, 2000, (byte) 0);
        assertEquals(2000, table.bet);
        Emulator.handle(52, (byte) 1, (byte) 2, 0, 3000, "Cược tăng");
        assertEquals(3000, table.bet);
        assertEquals("Cược tăng", table.line);
        // Code 19 with player 10 empties Hoa's seat back to id -1 and leaves Minh in seat 2.
        Emulator.handle(19, (byte) 2, (byte) 1, 10);
        assertEquals(-1, seat(table, 1).id);
        assertEquals("Minh", seat(table, 2).name);
    }

    @Test
    public void chatAndResultsShowALine() throws Exception {
        Emulator.handle(17, 9, "Chào cả bàn");
        assertEquals("Minh: Chào cả bàn", table.line);
        // The line begins with the name carried in the packet.
        Emulator.handle(9, (byte) 1, (byte) 2, 10, "Hoa");
        assertTrue(table.line.startsWith("Hoa"));
        Emulator.handle(33, (byte) 1);
        assertEquals("Hết ván: 1", table.line);
        Emulator.handle(32, (byte) 2);
        assertEquals("Kết quả: 2", table.line);
    }

    @Test
    public void imagesAreKeptById() throws Exception {
        String hex = "89504e470d0a1a0a0000000d49484452000000010000000108060000001f15c4890000000d49444154789c63f8cf"
                + "c0f01f00050001ff89993d1d0000000049454e44ae426082";
        byte[] png = new byte[hex.length() / 2];
        for (int i = 0; i < png.length; i++) {
            // Each pair of hex digits becomes one byte, so the array is half the string's length.
            png[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // Code 38 gives an id, the byte count and the bytes. GameController.getImage then finds
        // the image by that id.
        Emulator.handle(38, (short) 41, (short) png.length, png);
        assertEquals(1, GameController.getImage(41).getWidth());
        // Code 77 carries the id 42 between two extra bytes, then the same length and bytes.
        Emulator.handle(77, (byte) 0, (short) 42, (byte) 1, (short) png.length, png);
        assertEquals(1, GameController.getImage(42).getHeight());
    }

    @Test
    public void anUnlistedCodeGoesToTheScreen() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer and restored in finally, so the test can check that
        // the unknown code 90 was printed.
        System.setOut(new PrintStream(printed, true));
        try {
            Emulator.handle(90, (byte) 1);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("90"));
    }

}
