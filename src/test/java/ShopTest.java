/*
 * Checks shop, avatar, clan and payment packets after a fresh login, reading the results from the
 * menu labels and the message box. Setup clears the request log and flags of the shared Emulator
 * wrapper. The wrapper and the running game last across all tests, so each SMS and link test sees
 * only its own requests and refusals.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class ShopTest {

    @Before
    public void login() throws Exception {
        Emulator.login();
        Emulator.platform.requests.removeAllElements();
        Emulator.platform.refuse = false;
        Emulator.platform.destroyed = false;
    }

    @Test
    public void theShopAndAvatarsShowNameAndPrice() throws Exception {
        // Code 75 gives a count of 2, then the items one after another. Each label is the name and
        // the price with dot grouping.
        Emulator.handle(75, (short) 2, (short) 1, "Áo đỏ", 5000, 30, (short) 0, (short) 1, (short) 2, "Mũ", 12000, 7, (short) 0, (short) 1);
        assertEquals(Arrays.asList("Áo đỏ 5.000$", "Mũ 12.000$"), Emulator.menuLabels());
        // Code 39 replaces the menu with the avatar list, here one avatar with id 3.
        Emulator.handle(39, (short) 3, "Rồng", 20000, 30);
        assertEquals(Arrays.asList("Rồng 20.000$"), Emulator.menuLabels());
        // Code 43 sets the player's avatar to id 3 and reports it in the message box.
        Emulator.handle(43, (short) 3, (byte) 1);
        assertEquals(3, GameMidlet.myInfo.avatar.id);
        assertTrue(Emulator.dialogText().contains("avatar"));
        Emulator.handle(76, (short) 1, (byte) 0, "Đã mua");
        assertEquals("Đã mua", Emulator.dialogText());
        // The short 100 is shown as the price after Giá.
        Emulator.handle(78, "Mua VIP?", (short) 100, 30);
        assertEquals("Mua VIP? Giá: 100$", Emulator.dialogText());
    }

    @Test
    public void clansShowTheirInformationListsAndRequests() throws Exception {
        // The clan profile joins its fields into one labelled text. Bytes 4 and 50 show as Level:
        // 4+50%, as the login level does.
        Emulator.handle(81, "Rồng Vàng", "Hội bài", "Minh", (short) 12, 3000000, (byte) 4, (byte) 50, "Họp tối", (short) 1, (byte) 0);
        assertEquals("Tên: Rồng Vàng. Hội bài. Chủ: Minh. Thành viên: 12. Tiền: 3.000.000$. Level: 4+50%. Thông báo: Họp tối",
                Emulator.dialogText());
        Emulator.handle(83, (short) 1, "Rồng Vàng", "Minh", (short) 12, 3000000, (byte) 4, (byte) 50, (short) 1, (byte) 0);
        assertEquals(Arrays.asList("Rồng Vàng"), Emulator.menuLabels());
        // After the clan header come a count of 2 and two members. The first, whose id 9 matches
        // the int in the header, is labelled chủ.
        Emulator.handle(82, (byte) 0, "Rồng Vàng", 9, (short) 1, (byte) 0, (short) 2,
                9, "Minh", 5000, (short) 1, 100, 10, "Hoa", 7000, (short) 2, 50);
        assertEquals(Arrays.asList("Minh (chủ)", "Hoa"), Emulator.menuLabels());
        Emulator.handle(84, (short) 1, (short) 1, "Biểu tượng");
        assertEquals(Arrays.asList("Biểu tượng"), Emulator.menuLabels());
        Emulator.handle(87, false, "Lập hội?", (byte) 1, (byte) 50);
        assertEquals("Lập hội? Phí: 50$", Emulator.dialogText());
    }

    @Test
    public void theSmsTopUpAsksThePlatformOrShowsTheTextToSendByHand() throws Exception {
        // Code 73 gives the prompt, the SMS text and the number. -6 then confirms.
        Emulator.handle(73, "Nạp 10.000$?", "nap", "8700");
        assertEquals("Nạp 10.000$?", Emulator.dialogText());
        Emulator.press(-6);
        // The body is the SMS text plus the JAD's Sms-Suffix _01.
        assertEquals(Arrays.asList("sms:8700?body=nap_01"), Emulator.platform.requests);
        assertTrue(Emulator.dialogText().startsWith("Đã nạp tiền xong."));

        // With refuse set, platformRequest throws ConnectionNotFoundException. The game then shows
        // the text in upper case, to be sent by hand.
        Emulator.platform.refuse = true;
        Emulator.handle(73, "Nạp 10.000$?", "nap", "8700");
        Emulator.press(-6);
        assertEquals("Không thể gửi tin nhắn. Xin soạn tin: NAP_01 gửi đến 8700", Emulator.dialogText());

        // -7 declines without a request, so the count stays at the two made above.
        Emulator.handle(73, "Nạp 10.000$?", "nap", "8700");
        Emulator.press(-7);
        assertNull(MainCanvas.currentDialog);
        assertEquals(2, Emulator.platform.requests.size());
    }

    @Test
    public void aLinkOpensThroughThePlatformAndEndsTheGame() throws Exception {
        // Confirming both sends the link to the platform and makes the game ask to end, which the
        // wrapper records as destroyed.
        Emulator.handle(48, "Tải bản mới?", "http://localhost/", (byte) 0);
        assertEquals("Tải bản mới?", Emulator.dialogText());
        Emulator.press(-6);
        assertEquals(Arrays.asList("http://localhost/"), Emulator.platform.requests);
        assertTrue(Emulator.platform.destroyed);
    }

}
