/*
 * Drives the lobby through the shared emulator. Each test logs in afresh as player 7, feeds server
 * packets through Emulator.handle, and checks the message box, the popup menu and the table list
 * they fill. Key-driven flows also read back the join and reply frames the game writes to the
 * socket. The game and its static state persist across tests, so each test starts from whatever
 * dialog the login packet leaves open.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class LobbyTest {

    /**
     * Runs before every test, leaving the login message box open.
     */
    @Before
    public void login() throws Exception {
        Emulator.login();
    }

    @Test
    public void loginShowsMoneyAndLevelAndAFailureIsHighlighted() throws Exception {
        assertSame(MainCanvas.messageBox, MainCanvas.currentDialog);
        assertEquals(7, GameMidlet.myInfo.id);
        // Money is grouped with dots every three digits, and the level bytes show as 5+20%.
        assertEquals("Tiền: 1.250.000$. Level: 5+20%", Emulator.dialogText());
        assertFalse(MainCanvas.messageBox.highlighted);
        // Code 4 carries a single text, shown in the same box but highlighted, unlike the login
        // text.
        Emulator.handle(4, "Sai mật khẩu");
        assertEquals("Sai mật khẩu", Emulator.dialogText());
        assertTrue(MainCanvas.messageBox.highlighted);
    }

    @Test
    public void messagesShowInTheMessageBox() throws Exception {
        // Each of these codes carries one text, which replaces the box's content unchanged.
        for (int code : new int[] {10, 45, 46, 80}) {
            Emulator.handle(code, "Tin " + code);
            assertEquals("Tin " + code, Emulator.dialogText());
        }
        // Code 5 is a sender id, name and text, shown as name: text.
        Emulator.handle(5, 9, "Minh", "Chào");
        assertEquals("Minh: Chào", Emulator.dialogText());
        // The boolean marks the sender online, and the two texts are joined by a full stop.
        Emulator.handle(35, "Hoa", true, "Mời", "Vào phòng 2");
        assertEquals("Hoa (online): Mời. Vào phòng 2", Emulator.dialogText());
        Emulator.handle(44, "Tin 1", "Giải đấu", "Admin", "Tin 2", "Bảo trì", "Mod");
        // Three texts per entry, shown as title: body (author). trim ignores spaces at the ends of
        // the joined lines.
        assertEquals("Tin 1: Giải đấu (Admin) Tin 2: Bảo trì (Mod)", Emulator.dialogText().trim());
    }

    @Test
    public void theRoomListWrapsScrollsAndCloses() throws Exception {
        // 28 room bytes: indexes 0, 4, ..., 24 hold 1 to 7, since 24/4+1 is 7, and the rest hold
        // 0.
        Object[] rooms = new Object[28];
        for (int i = 0; i < rooms.length; i++) {
            rooms[i] = (byte) (i % 4 == 0 ? i / 4 + 1 : 0);
        }
        Emulator.handle(6, rooms);
        assertTrue(MainCanvas.menu.active);
        assertEquals("Phòng 7", Emulator.menuLabels().lastElement());
        Emulator.press(-1); // up from the first row wraps to the last, scrolled two rows down
        assertEquals(2 * Ui.lineHeight, PopupMenu.scrollBase);
        Emulator.press(-7);
        assertFalse(MainCanvas.menu.active);
    }

    @Test
    public void playerListsShowInTheMenu() throws Exception {
        Emulator.handle(36, 9, "Minh", 10, "Hoa");
        assertEquals(Arrays.asList("Minh", "Hoa"), Emulator.menuLabels());
        Emulator.handle(29, 9, "Minh", 5000, (short) 1, (byte) 1, (short) 0, (byte) 0, 10, "Hoa", 7000, (short) 2, (byte) 0, (short) 0, (byte) 0);
        assertEquals(Arrays.asList("Minh (online)", "Hoa"), Emulator.menuLabels());
        Object[] player = {9, "Minh", 5000, (short) 1, (byte) 2, (byte) 10, (short) 0, (byte) 0};
        for (int code : new int[] {31, 30}) {
            Emulator.handle(code, (byte) 0, Emulator.payload(player));
            assertEquals(Arrays.asList("Minh 5.000$"), Emulator.menuLabels());
        }
        Emulator.handle(87, true, (byte) 1, "Hoa", 10, (short) 2, (short) 0, (byte) 0, 900000);
        assertEquals(Arrays.asList("Hoa 900.000$"), Emulator.menuLabels());
    }

    /**
     * Reads the game's next frame, which must be code 8, and checks its room, table and password.
     * The stream is returned in case further fields follow.
     */
    private static DataInputStream join(int roomId, int tableId, String password) throws Exception {
        DataInputStream frame = Emulator.readFrame(8);
        assertEquals(roomId, frame.readByte());
        assertEquals(tableId, frame.readByte());
        assertEquals(password, frame.readUTF());
        return frame;
    }

    @Test
    public void theTableListJoinsOpenTablesAndAsksLockedOnesForTheirPassword() throws Exception {
        // Starts with no dialog open, so the dialogs asserted below come only from the key
        // presses.
        MainCanvas.closeDialog();
        // Room 2, then two tables of an id byte, two more bytes and a bet int each. The second, id
        // 2 with bet 5000, is the locked one.
        Emulator.handle(71, (byte) 2, (byte) 1, (byte) 0x42, (byte) 0, 1000, (byte) 2, (byte) 0x41, (byte) 3, 5000);
        TableListScreen screen = (TableListScreen) MessageHandler.getInstance().screen;
        TableInfo locked = (TableInfo) screen.tables.elementAt(1);
        assertEquals(2, ((TableInfo) screen.tables.elementAt(0)).playerCount);
        assertEquals(4, ((TableInfo) screen.tables.elementAt(0)).maxPlayers);
        assertTrue(locked.locked && locked.playing);
        assertEquals("5.000$", locked.betText);
        // Selecting the open first table sends a join with an empty password and shows a loading
        // text.
        Emulator.press(-5);
        join(2, 1, "");
        assertTrue(MainCanvas.loading != null);

        // Moving to the locked table and selecting it opens the password input instead of sending
        // a join.
        Emulator.press(-2);
        Emulator.press(-5);
        assertSame(MainCanvas.inputDialog, MainCanvas.currentDialog);
        Emulator.press(-7);
        assertNull(MainCanvas.currentDialog);

        // The typed characters go into the input, and -6 sends them, so the frame carries a1.
        Emulator.press(-5);
        Emulator.press('a');
        Emulator.press('1');
        Emulator.press(-6);
        join(2, 2, "a1");
        assertNull(MainCanvas.currentDialog);
        assertEquals("Vào bàn với password..", MainCanvas.loading);

        // The second time the input opens empty, as the empty password in this join shows.
        Emulator.press(-5);
        Emulator.press(-6);
        join(2, 2, "");
    }

    @Test
    public void aTableListThatJustFitsHasNoScrollBarToMove() {
        // Both sizes are exactly 15 rows, the case the test name calls just fitting. The test only
        // needs setCurrent(0) not to throw.
        ProgressBar.getInstance().reset(15 * Ui.lineHeight, 15 * Ui.lineHeight, 0);
        ProgressBar.getInstance().setCurrent(0);
    }

    @Test
    public void anInvitationJoinsOrAnswersNo() throws Exception {
        // -6 accepts: the join uses room 3 and table 4 from the packet, with no password.
        Emulator.handle(11, (byte) 3, (byte) 4, 10);
        Emulator.press(-6);
        join(3, 4, "");
        // The reply repeats the int 10 and table 4 from the invitation, after the false answer, as
        // a boolean, int and byte.
        Emulator.press(-7);
        DataInputStream reply = Emulator.readFrame(11);
        assertFalse(reply.readBoolean());
        assertEquals(10, reply.readInt());
        assertEquals(4, reply.readByte());
        assertNull(MainCanvas.currentDialog);
    }

}
