/*
 * Checks the message box, profile, message list and packet error handling straight after startup,
 * with no login. The emulator starts once in @BeforeClass and is shared, so each test first closes
 * whatever dialog the previous one left. Only the first test sends bytes over the socket; the
 * others feed packets to the handler directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    @Before
    public void closeDialog() {
        MainCanvas.closeDialog();
    }

    @Test
    public void aPacketFromTheServerNamedInTheJadShows() throws Exception {
        byte[] payload = Emulator.payload("Xin chào");
        // A whole frame written by hand, as command, short length and payload, so the game's own
        // socket reading parses it. That happens on another thread, hence the wait below.
        Emulator.toGame.writeByte(79);
        Emulator.toGame.writeShort(payload.length);
        Emulator.toGame.write(payload);
        Emulator.toGame.flush();
        Emulator.waitFor(() -> MainCanvas.currentDialog == MainCanvas.messageBox);
        assertEquals("Xin chào", Emulator.dialogText());
    }

    @Test
    public void aMessageWrapsInsideTheScreenAndItsSoftkeyClosesIt() throws Exception {
        // Long enough to wrap, and every wrapped line must fit within the screen width less 40
        // pixels.
        Emulator.handle(79, "Một tin nhắn thật dài, dài hơn nhiều so với một dòng của màn hình điện thoại nhỏ");
        assertSame(MainCanvas.messageBox, MainCanvas.currentDialog);
        String[] lines = MainCanvas.messageBox.lines;
        assertTrue(lines.length > 1);
        for (int i = 0; i < lines.length; i++) {
            assertTrue(Fonts.normal.getWidth(lines[i]) <= MainCanvas.width - 40);
        }
        Emulator.press(-6);
        assertNull(MainCanvas.currentDialog);
    }

    @Test
    public void aProfileShowsNameMoneyLevelAndRecord() throws Exception {
        // Money prints without dot grouping here, unlike the lobby's money texts.
        Emulator.handle(34, 7, "Lan", 125000, (short) 0, (byte) 3, (byte) 40, 10, 4, 1, 0);
        assertEquals("Tên: Lan. Tiền: 125000$. Level: 3+40%. Thắng: 10. Thua: 4. Hòa: 1. Bỏ cuộc: 0", Emulator.dialogText());
        // An id of -1 with nothing after it gives the error text instead of a profile.
        Emulator.handle(34, -1);
        assertEquals("Không thể xem thông tin", Emulator.dialogText());
    }

    @Test
    public void aMessageListReplacesTheStoredMessages() throws Exception {
        // The byte gives how many texts follow, and the second list replaces the first instead of
        // adding to it.
        Emulator.handle(55, (byte) 2, "Một", "Hai");
        Emulator.handle(55, (byte) 1, "Ba");
        assertEquals(1, MessageList.getInstance().messages.length);
        assertEquals("Ba", MessageList.getInstance().messages[0]);
    }

    @Test
    public void aPacketTooShortIsDroppedAndTheGameGoesOn() throws Exception {
        // The profile stops after the name. The handler drops it without showing anything, and the
        // next packet shows the game still runs.
        Emulator.handle(34, 7, "Lan");
        assertNull(MainCanvas.currentDialog);
        Emulator.handle(79, "Vẫn chạy");
        assertEquals("Vẫn chạy", Emulator.dialogText());
    }

}
