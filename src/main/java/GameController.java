/*
 * Takes decoded server events and shows them to the player. Most texts become a message box, lists
 * become rows of the popup menu, and table events change fields of the current TableScreen. Image
 * bytes are decoded into a cache that the table reads when it paints seats. The table handlers
 * assume that onJoinTable has already made a TableScreen the current screen.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Turns what MessageHandler reads into what the player sees. Static callbacks act on the canvas
 * and the current screen; instance ones build dialogs whose commands take this controller as owner.
 */
public final class GameController {

    // CloseAction does not use its owner; asking MessageHandler for itself here, while it is
    // still creating this controller, would create a second handler.
    private static final Task close = new CloseAction(null);
    /**
     * Decoded images with Integer ImageInfo ids as keys; entries are only added or replaced, never
     * removed here.
     */
    private static final Hashtable images = new Hashtable();

    // Messages

    public static void onAlert(String text) {
        MainCanvas.showMessage(text);
    }

    public static void onLoginFailed(String reason) {
        MainCanvas.showMessage(reason);
        // Set after showMessage, because showDialog resets highlighted to false.
        MainCanvas.messageBox.highlighted = true;
    }

    public static void onInfo(String text) {
        MainCanvas.showMessage(text);
    }

    public static void onNotice(String text) {
        MainCanvas.showMessage(text);
    }

    public static void onServerText(String text) {
        MainCanvas.showMessage(text);
    }

    public static void onItemResult(int itemId, int type, String text) {
        MainCanvas.showMessage(text);
    }

    public static void onChatMessage(ChatMessage message) {
        MainCanvas.showMessage(message.senderName + ": " + message.text);
    }

    public final void onInvite(String sender, boolean online, String title, String text) {
        MainCanvas.showMessage(sender + (online ? " (online)" : " (offline)") + ": " + title + ". " + text);
    }

    public final void onPurchaseOffer(String content, int price, int time) {
        MainCanvas.showMessage(content + " Giá: " + MainCanvas.formatMoney(price) + "$");
    }

    public final void onClanRequest(String content, int type, int fee) {
        MainCanvas.showMessage(content + " Phí: " + MainCanvas.formatMoney(fee) + "$");
    }

    public static void onClanInfo(ClanInfo clan) {
        // clan.levelInfo must be set before this call; ClanInfo does not create one, so a missing
        // value throws here.
        MainCanvas.showMessage("Tên: " + clan.name + ". " + clan.description + ". Chủ: " + clan.leaderName
                + ". Thành viên: " + clan.memberCount + ". Tiền: " + MainCanvas.formatMoney(clan.money) + "$. Level: "
                + clan.levelInfo.level + "+" + clan.levelInfo.percent + "%. Thông báo: " + clan.notice);
    }

    public static void onNewsList(Vector news) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < news.size(); i++) {
            NewsItem item = (NewsItem) news.elementAt(i);
            // All news go into one message, each item as title, content and the author in
            // brackets, separated by a space.
            text.append(item.title).append(": ").append(item.content).append(" (").append(item.author).append(") ");
        }
        MainCanvas.showMessage(text.toString());
    }

    public static void onLogin() {
        // Relies on myInfo having its moneyText and levelText filled through setMoney and refresh
        // before the login is reported.
        MainCanvas.showMessage("Tiền: " + GameMidlet.myInfo.moneyText + ". Level: " + GameMidlet.myInfo.levelText);
    }

    public static void onAvatarBought(int avatarId, int type) {
        // Only the id changes; the picture shown for it is the cached image under that id.
        GameMidlet.myInfo.avatar.id = avatarId;
        MainCanvas.showMessage("Bạn đã đổi avatar " + avatarId);
    }

    // Lists, one row a command in the popup menu; choosing a row closes it

    /** mode, for players: 1 adds the money, 2 marks those online, 3 marks the clan's leader. */
    private static void showList(Vector list, int mode) {
        // The element's class picks the label; anything that is not a room, clan or avatar item is
        // cast to PlayerInfo and throws if it is not one.
        Vector rows = new Vector();
        for (int i = 0; i < list.size(); i++) {
            Object row = list.elementAt(i);
            String label;
            if (row instanceof RoomInfo) {
                label = "Phòng " + ((RoomInfo) row).id;
            } else if (row instanceof ClanInfo) {
                label = Fonts.format(((ClanInfo) row).name);
            } else if (row instanceof AvatarItem) {
                AvatarItem item = (AvatarItem) row;
                // priceText stays null until setPrice has run, and until then the bare name is
                // shown.
                label = item.priceText == null ? item.name : item.name + " " + item.priceText;
            } else {
                PlayerInfo player = (PlayerInfo) row;
                label = Fonts.format(player.name);
                // At most one mark is added; mode 0, or a mode whose flag is false, leaves the
                // name alone.
                if (mode == 1) {
                    label += " " + MainCanvas.formatMoney(player.money) + "$";
                } else if (mode == 2 && player.ready) {
                    label += " (online)";
                } else if (mode == 3 && player.leader) {
                    label += " (chủ)";
                }
            }
            // Every row gets the same close action, so choosing any row only closes and sends no
            // request.
            rows.addElement(new Command(label, close));
        }
        MainCanvas.menu.show(rows, 2);
    }

    public static void onRoomList(Vector rooms) {
        showList(rooms, 0);
    }

    public static void onSearchResult(Vector players) {
        showList(players, 0);
    }

    public static void onPlayerList(int direction, Vector players) {
        showList(players, 1);
    }

    public static void onOnlineList(int direction, Vector players) {
        showList(players, 1);
    }

    public static void onFriendList(Vector players) {
        showList(players, 2);
    }

    public static void onRanking(Vector players) {
        showList(players, 1);
    }

    public static void onClanMembers(Vector members, String clanName, int mode) {
        showList(members, 3);
    }

    public static void onClanList(Vector clans) {
        showList(clans, 0);
    }

    public static void onShopList(Vector items) {
        showList(items, 0);
    }

    public static void onAvatarList(Vector avatars) {
        showList(avatars, 0);
    }

    public static void onClanIcons(Vector icons) {
        showList(icons, 0);
    }

    // Tables

    public static void onTableList(int roomId, Vector tables) {
        // Replaces whatever screen was shown; the list keeps the Vector it was given rather than a
        // copy.
        MessageHandler.getInstance().screen = new TableListScreen(roomId, tables);
    }

    public static void onJoinTable(int roomId, int tableId, int money, int bet, Vector players) {
        MessageHandler.getInstance().screen = new TableScreen(roomId, tableId, bet, players);
        // Takes down the "Vào bàn.." notice set when the table was chosen, and the password dialog
        // if one was open.
        MainCanvas.showLoading(null);
        MainCanvas.closeDialog();
    }

    /** The table screen; a table packet that comes on another screen throws and is dropped. */
    private static TableScreen table() {
        return (TableScreen) MessageHandler.getInstance().screen;
    }

    public static void onPlayerJoined(int seat, PlayerInfo player) {
        // seat is an index into the seat Vector and must be below its size, or setElementAt
        // throws.
        table().seats.setElementAt(player, seat);
    }

    public static void onPlayerLeft(int roomId, int tableId, int playerId) {
        // A placeholder with id -1 keeps the seat's position; TableScreen paints it as an empty
        // row.
        PlayerInfo empty = new PlayerInfo();
        empty.id = -1;
        empty.setName("");
        Vector seats = table().seats;
        // indexOf compares with equals, which PlayerInfo does not override, so it finds the same
        // object that seatOf returned.
        seats.setElementAt(empty, seats.indexOf(table().seatOf(playerId)));
    }

    public static void onPlayerReady(int playerId, boolean ready) {
        table().seatOf(playerId).ready = ready;
    }

    public static void onPlayerUpdate(int playerId, int money) {
        // setMoney also rebuilds moneyText, which is what the seat row draws.
        table().seatOf(playerId).setMoney(money);
    }

    public static void onTurn(int seat) {
        // The index of the seat row that TableScreen highlights; -1, its starting value,
        // highlights none.
        table().turn = seat;
    }

    public static void onBetChanged(int roomId, int tableId, int bet, int type) {
        table().bet = bet;
    }

    public static void onTableInfo(int roomId, int tableId, int money, int bet, String text) {
        table().bet = bet;
        // line is the single event text drawn near the bottom of the table, and each event
        // replaces the previous one.
        table().line = text;
    }

    public static void onPlayerChat(int playerId, String text) {
        // The name comes from the seat, not from the packet, so the sender must be seated.
        table().line = table().seatOf(playerId).name + ": " + text;
    }

    public static void onTableChat(int direction, int sign, String name, int playerId) {
        // direction and sign are shown as plain numbers after the name.
        table().line = name + ": " + direction + " " + sign;
    }

    public static void onGameEnd(int result) {
        table().line = "Hết ván: " + result;
    }

    public static void onGameResult(int result) {
        table().line = "Kết quả: " + result;
    }

    // Invitation and link

    public final void onGameStart(byte roomId, byte tableId, int playerId) {
        // Both commands get this controller as owner; fire in the message box runs the OK command
        // too.
        MainCanvas.showDialog("Người chơi " + playerId + " mời bạn vào bàn " + tableId + " phòng " + roomId,
                new Command("OK", new SendEmptyMessageAction(this, roomId, tableId)),
                new Command("Không", new ConnectAction(this, playerId, tableId)));
    }

    public final void onConfirm(String text, String url, int type) {
        // OK hands the url to PlatformLinkTask along with the running midlet; Đóng only closes.
        MainCanvas.showDialog(text, new Command("OK", new PlatformLinkTask(GameMidlet.midlet, url)), new Command("Đóng", close));
    }

    // Images, kept by id

    public static void onImageData(ImageInfo image, byte[] data) {
        // Decodes at once, so bytes that are not an image throw IllegalArgumentException; a new
        // image with the same id replaces the old one.
        images.put(new Integer(image.id), Image.createImage(data, 0, data.length));
    }

    public static void onItemImage(int index, ImageInfo image, byte[] data) {
        // Item images share the same cache, keyed by image id.
        onImageData(image, data);
    }

    static Image getImage(int id) {
        // Returns null until an image with this id has arrived; callers then skip drawing it.
        return (Image) images.get(new Integer(id));
    }

}
