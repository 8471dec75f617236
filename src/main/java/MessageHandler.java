/*
 * Decodes incoming server messages into model objects and hands them on. handlePacket switches on
 * the message's command number and reads fields in a fixed order from the packet's reader. It
 * builds PlayerInfo, TableInfo, ClanInfo and similar objects and passes them to static
 * GameController callbacks, to the held controller instance or to MainCanvas dialogs. Commands
 * without a case go to the current screen. Any exception during decoding is printed and the rest
 * of that message is dropped.
 */
import java.util.Vector;

public final class MessageHandler {

    /**
     * Used only for callbacks that are instance methods (invite, game start, purchase offer,
     * confirm, clan request); every other case calls GameController statically.
     */
    private GameController controller = new GameController();
    /**
     * Receives each command that has no case; if it is still null when such a message arrives, the
     * call throws and the catch below only prints the error.
     */
    public GameScreen screen;

    private static MessageHandler instance;

    /**
     * Lazily creates the shared instance on the first call and returns that same object
     * afterwards.
     */
    public static MessageHandler getInstance() {
        if(instance == null)
            instance = new MessageHandler();
        return instance;
    }


    /**
     * The reader is read as a stream, so each case must read fields in exactly the order and width
     * the server wrote them; one wrong read shifts every later field of the message. Every case
     * returns right after dispatching, and the default breaks to the same end.
     */
    public final void handlePacket(Message packet) {
        try {
            // These locals are declared once and reused by several cases; the braced cases declare
            // their own locals so that names like roomId can repeat.
            ImageInfo item;
            byte index;
            byte[] data;
            byte direction;
            Vector list;
            boolean ranking;
            String content;

            switch (packet.command) {
            case 34:
            	// An id of -1 means the server has no information to show, and only the failure
            	// text is displayed.
            	int id = packet.reader().readInt();
            	if(id != -1) {
            		String name = packet.reader().readUTF();
            		int money = packet.reader().readInt();
            		// A short is read and discarded so that the level bytes that follow line up.
            		packet.reader().readShort();
            		PlayerInfo player = new PlayerInfo();
            		player.levelInfo.level = packet.reader().readByte();
            		player.levelInfo.percent = packet.reader().readByte();
            		// refresh is called only after both level and percent are set, the same order
            		// every player-decoding case uses.
            		player.refresh();
            		int win = packet.reader().readInt();
            		int lose = packet.reader().readInt();
            		int draw = packet.reader().readInt();
            		int escape = packet.reader().readInt();
            		// Builds one summary line; for example, level 5 and percent 30 appear as
            		// 5+30%.
            		StringBuffer sb = new StringBuffer("T\u00EAn: ");
            		sb.append(name).append(". Ti\u1EC1n: ").append(money).append("$. Level: ").append(player.levelInfo.level).append("+").append(player.levelInfo.percent).append("%. Th\u1EAFng: ").append(win).append(". Thua: ").append(lose)
            		.append(". H\u00F2a: ").append(draw).append(". B\u1ECF cu\u1ED9c: ").append(escape);
            		MainCanvas.showMessage(sb.toString());
            	} else
            		MainCanvas.showMessage("Kh\u00F4ng th\u1EC3 xem th\u00F4ng tin");
                // Reached from both branches, since the if and else above have no return of their
                // own.
                return;

            case 35: {
                String sender = packet.reader().readUTF();
                boolean online = packet.reader().readBoolean();
                String title = packet.reader().readUTF();
                String text = packet.reader().readUTF();
                controller.onInvite(sender, online, title, text);
                return;
            }

            // Entries of an int id and a name are read until the reader is exhausted; an empty
            // payload passes an empty list.
            case 36:
                list = new Vector();
                while (packet.reader().available() > 0) {
                    PlayerInfo found = new PlayerInfo();
                    found.id = packet.reader().readInt();
                    found.setName(packet.reader().readUTF());
                    list.addElement(found);
                }
                GameController.onSearchResult(list);
                return;

            // The braces scope roomId and tableId, which other cases declare again.
            case 11: {
                byte roomId = packet.reader().readByte();
                byte tableId = packet.reader().readByte();
                int playerId = packet.reader().readInt();
                controller.onGameStart(roomId, tableId, playerId);
                return;
            }

            // Its position in the middle of the switch does not matter; it runs only for commands
            // that match no case, and its break leaves the switch just as the returns do.
            default:
                screen.onMessage(packet);
                break;

            // Replaces GameMidlet.myInfo with a fresh object rather than updating the old one, so
            // fields not read here return to their defaults.
            case 3:
                GameMidlet.myInfo = new PlayerInfo();
                GameMidlet.myInfo.id = packet.reader().readInt();
                GameMidlet.myInfo.setMoney(packet.reader().readInt());
                GameMidlet.myInfo.avatar.id = packet.reader().readShort();
                GameMidlet.myInfo.levelInfo.level = packet.reader().readByte();
                GameMidlet.myInfo.levelInfo.percent = packet.reader().readByte();
                GameMidlet.myInfo.refresh();
                GameMidlet.myInfo.clan.id = packet.reader().readShort();
                GameMidlet.myInfo.clan.flag = packet.reader().readByte();
                GameMidlet.myInfo.leader = packet.reader().readBoolean();
                GameMidlet.myInfo.points = packet.reader().readInt();
                // Called only after every field of myInfo is filled, so the login handler sees
                // complete data.
                GameController.onLogin();
                return;

            case 38:
                item = new ImageInfo();
                item.id = packet.reader().readShort();
                // A short length prefix sizes the buffer, and the raw image bytes follow it.
                data = new byte[packet.reader().readShort()];
                packet.reader().read(data);
                GameController.onImageData(item, data);
                return;

            case 77:
                // Unlike command 38, a leading index byte and a type byte come before the same
                // length-prefixed image bytes.
                index = packet.reader().readByte();
                item = new ImageInfo();
                item.id = packet.reader().readShort();
                item.type = packet.reader().readByte();
                data = new byte[packet.reader().readShort()];
                packet.reader().read(data);
                GameController.onItemImage(index, item, data);
                return;

            case 80:
                GameController.onServerText(packet.reader().readUTF());
                return;

            case 45:
                GameController.onInfo(packet.reader().readUTF());
                return;

            case 46:
                GameController.onNotice(packet.reader().readUTF());
                return;

            case 6:
                list = new Vector();
                // Each room takes four bytes; the third is read and discarded.
                while (packet.reader().available() > 0) {
                    RoomInfo room = new RoomInfo();
                    room.id = packet.reader().readByte();
                    room.type = packet.reader().readByte();
                    packet.reader().readByte();
                    room.status = packet.reader().readByte();
                    list.addElement(room);
                }
                GameController.onRoomList(list);
                return;

            case 10:
                GameController.onAlert(packet.reader().readUTF());
                return;

            // Header of room, table and two ints, then one entry per seat until the reader is
            // empty.
            case 8: {
                byte roomId = packet.reader().readByte();
                byte tableId = packet.reader().readByte();
                int tgmuon = packet.reader().readInt();
                int bet = packet.reader().readInt();
                Vector playerInfoList = new Vector();
                while (packet.reader().available() > 0) { 
                    PlayerInfo playerInfo = new PlayerInfo();
                    playerInfo.id = packet.reader().readInt();
                    // An id of -1 is an empty seat carrying no further fields; it is still added
                    // with an empty name, so the list keeps one entry per id read.
                    if (playerInfo.id == -1) { 
                        playerInfo.setName("");
                        playerInfoList.addElement(playerInfo);
                    } else { 
                        playerInfo.setName(packet.reader().readUTF());
                        playerInfo.setMoney(packet.reader().readInt());
                        playerInfo.avatar.id = packet.reader().readShort();
                        playerInfo.levelInfo.level = packet.reader().readByte();
                        playerInfo.levelInfo.percent = packet.reader().readByte();
                        playerInfo.refresh();
                        playerInfo.clan.id = packet.reader().readShort();
                        playerInfo.clan.flag = packet.reader().readByte();
                        playerInfo.ready = packet.reader().readBoolean();
                        // For the local player's own seat, the shared myInfo takes this entry's
                        // level and money; levelInfo is assigned by reference, so both objects
                        // then hold the same LevelInfo.
                        if (playerInfo.id == GameMidlet.myInfo.id) { 
                            GameMidlet.myInfo.levelInfo = playerInfo.levelInfo;
                            GameMidlet.myInfo.setMoney(playerInfo.money);
                        }
                        playerInfoList.addElement(playerInfo);
                    }
                }
                GameController.onJoinTable(roomId, tableId, tgmuon, bet, playerInfoList);
                return;
            }

            // Four fields are read in order and passed on with the name before the id.
            case 9: {
                direction = packet.reader().readByte();
                byte dau = packet.reader().readByte();
                int nickId = packet.reader().readInt();
                String nickName = packet.reader().readUTF();
                GameController.onTableChat(direction, dau, nickName, nickId);
                return;
            }

            // Same entry format as command 30, with every entry marked ready; only the callback
            // differs.
            case 31:
                direction = packet.reader().readByte();
                list = new Vector();
                while (packet.reader().available() > 0) {
                    PlayerInfo player = new PlayerInfo();
                    player.id = packet.reader().readInt();
                    player.setName(packet.reader().readUTF());
                    player.setMoney(packet.reader().readInt());
                    player.avatar.id = packet.reader().readShort();
                    player.levelInfo.level = packet.reader().readByte();
                    player.levelInfo.percent = packet.reader().readByte();
                    player.refresh();
                    player.clan.id = packet.reader().readShort();
                    player.clan.flag = packet.reader().readByte();
                    player.ready = true;
                    list.addElement(player);
                }
                GameController.onPlayerList(direction, list);
                return;

            // Same entry format as command 31, dispatched to onOnlineList instead.
            case 30:
                direction = packet.reader().readByte();
                list = new Vector();
                while (packet.reader().available() > 0) {
                    PlayerInfo player = new PlayerInfo();
                    player.id = packet.reader().readInt();
                    player.setName(packet.reader().readUTF());
                    player.setMoney(packet.reader().readInt());
                    player.avatar.id = packet.reader().readShort();
                    player.levelInfo.level = packet.reader().readByte();
                    player.levelInfo.percent = packet.reader().readByte();
                    player.refresh();
                    player.clan.id = packet.reader().readShort();
                    player.clan.flag = packet.reader().readByte();
                    player.ready = true;
                    list.addElement(player);
                }
                GameController.onOnlineList(direction, list);
                return;

            case 14:
                // Java evaluates arguments left to right, so the two ints are read in the order
                // the callback's parameters list them; the same holds for the multi-read calls
                // below.
                GameController.onPlayerUpdate(packet.reader().readInt(), packet.reader().readInt());
                return;

            case 16:
                GameController.onPlayerReady(packet.reader().readInt(), packet.reader().readBoolean());
                return;

            case 17:
                GameController.onPlayerChat(packet.reader().readInt(), packet.reader().readUTF());
                return;

            case 29:
                list = new Vector();
                while (packet.reader().available() > 0) {
                    PlayerInfo friend = new PlayerInfo();
                    friend.id = packet.reader().readInt();
                    friend.setName(packet.reader().readUTF());
                    friend.setMoney(packet.reader().readInt());
                    friend.avatar.id = packet.reader().readShort();
                    // Friend entries carry no level data, and ready comes from a byte where any
                    // non-zero value means true.
                    friend.ready = packet.reader().readByte() != 0;
                    friend.clan.id = packet.reader().readShort();
                    friend.clan.flag = packet.reader().readByte();
                    list.addElement(friend);
                }
                GameController.onFriendList(list);
                return;

            case 73: {
                content = packet.reader().readUTF();
                String command = packet.reader().readUTF();
                String number = packet.reader().readUTF();
                // The OK and centre commands share this one task, so either of them sends the same
                // SMS request.
                SmsSendTask confirm = new SmsSendTask(GameMidlet.midlet, new SmsRequest(command, number));
                MainCanvas.messageBox.setup(content, new Command("OK", confirm), new Command("", confirm), new Command("\u0110\u00f3ng", new CloseAction(this)));
                // Made the current dialog directly instead of through showMessage, so the three
                // custom commands stay in place.
                MainCanvas.currentDialog = MainCanvas.messageBox;
                return;
            }

            case 78: {
                content = packet.reader().readUTF();
                short price = packet.reader().readShort();
                int stime = packet.reader().readInt();
                controller.onPurchaseOffer(content, price, stime);
                return;
            }

            case 71: {
                list = new Vector();
                byte roomId = packet.reader().readByte();
                while (packet.reader().available() > 0) {
                    TableInfo table = new TableInfo();
                    table.id = packet.reader().readByte();
                    // One byte holds two counts: the low nibble is the players present and the
                    // high nibble is the maximum; for example, 0x42 (66) gives 66 % 16 = 2 players
                    // and 66 / 16 = 4 seats.
                    int counts = packet.reader().readUnsignedByte();
                    table.playerCount = (byte) (counts % 16);
                    table.maxPlayers = (byte) (counts / 16);
                    // Bit 0 marks the table as locked and bit 1 as playing; a value of 3 sets
                    // both.
                    byte flags = (byte) packet.reader().readUnsignedByte();
                    table.locked = (flags & 1) != 0;
                    table.playing = (flags & 2) != 0;
                    table.bet = packet.reader().readInt();
                    // Precomputes the display text, the formatted bet followed by $.
                    table.betText = new StringBuffer(MainCanvas.formatMoney(table.bet)).append("$").toString();
                    list.addElement(table);
                }
                GameController.onTableList(roomId, list);
                return;
            }

            case 33: {
                byte result = packet.reader().readByte();
                GameController.onGameEnd(result);
                return;
            }

            case 43:
                GameController.onAvatarBought(packet.reader().readShort(), packet.reader().readByte());
                return;

            case 48:
                controller.onConfirm(packet.reader().readUTF(), packet.reader().readUTF(), packet.reader().readByte());
                return;

            case 74:
                GameController.onBetChanged(packet.reader().readByte(), packet.reader().readByte(), packet.reader().readInt(), packet.reader().readByte());
                return;

            case 61:
                GameController.onTurn(packet.reader().readByte());
                return;

            case 75: {
                list = new Vector();
                // Uses a short count prefix instead of reading to the end; in each entry a short
                // between duration and quantity is skipped.
                short count = packet.reader().readShort();
                for (int i = 0; i < count; i++) {
                    AvatarItem avatar = new AvatarItem();
                    avatar.image.id = packet.reader().readShort();
                    avatar.name = packet.reader().readUTF();
                    avatar.setPrice(packet.reader().readInt());
                    avatar.setDuration(packet.reader().readInt());
                    packet.reader().readShort();
                    avatar.quantity = packet.reader().readShort();
                    list.addElement(avatar);
                }
                GameController.onShopList(list);
                return;
            }

            case 76:
                GameController.onItemResult(packet.reader().readShort(), packet.reader().readByte(), packet.reader().readUTF());
                return;

            case 82: {
                // Header of mode, clan name, leader id and clan icon, then memberCount entries.
                byte mode = packet.reader().readByte();
                String name = packet.reader().readUTF();
                int leaderId = packet.reader().readInt();
                short clanId = packet.reader().readShort();
                byte clanFlag = packet.reader().readByte();
                short memberCount = packet.reader().readShort();
                list = new Vector();
                for (int j = 0; j < memberCount; j++) {
                    PlayerInfo member = new PlayerInfo();
                    member.id = packet.reader().readInt();
                    // The clan id and flag come once in the header and are copied into each
                    // member.
                    member.clan.id = clanId;
                    member.clan.flag = clanFlag;
                    // The member whose id equals leaderId is marked as leader; all others are cleared.
                    member.leader = member.id == leaderId;
                    // The name is assigned directly instead of through setName, as the other list
                    // cases do.
                    member.name = packet.reader().readUTF();
                    member.setMoney(packet.reader().readInt());
                    member.avatar.id = packet.reader().readShort();
                    member.contribution = packet.reader().readInt();
                    member.refresh();
                    list.addElement(member);
                }
                GameController.onClanMembers(list, name, mode);
                return;
            }

            case 81: {
                ClanInfo clan = new ClanInfo();
                clan.name = packet.reader().readUTF();
                // displayName is derived from the raw name with Fonts.format right after it is
                // read.
                clan.displayName = Fonts.format(clan.name);
                clan.description = packet.reader().readUTF();
                clan.leaderName = packet.reader().readUTF();
                clan.memberCount = packet.reader().readShort();
                clan.money = packet.reader().readInt();
                clan.levelInfo = new LevelInfo();
                clan.levelInfo.level = packet.reader().readByte();
                clan.levelInfo.percent = packet.reader().readByte();
                clan.notice = packet.reader().readUTF();
                clan.icon.id = packet.reader().readShort();
                clan.icon.flag = packet.reader().readByte();
                GameController.onClanInfo(clan);
                return;
            }

            case 83: {
                list = new Vector();
                // Clan list entries lack the description and notice fields that command 81
                // carries.
                short count = packet.reader().readShort();

                for (int j = 0; j < count; j++) {
                    ClanInfo clan = new ClanInfo();
                    clan.name = packet.reader().readUTF();
                    // Each clan name is also printed to the console as it is decoded.
                    System.out.println("Name: "+clan.name);
                    clan.leaderName = packet.reader().readUTF();
                    clan.memberCount = packet.reader().readShort();
                    clan.money = packet.reader().readInt();
                    clan.levelInfo = new LevelInfo();
                    clan.levelInfo.level = packet.reader().readByte();
                    clan.levelInfo.percent = packet.reader().readByte();
                    clan.icon.id = packet.reader().readShort();
                    clan.icon.flag = packet.reader().readByte();
                    list.addElement(clan);
                }
                GameController.onClanList(list);
                return;
            }

            case 84: {
                list = new Vector();
                short count = packet.reader().readShort();

                for (int j = 0; j < count; j++) {
                    AvatarItem icon = new AvatarItem();
                    // Each icon carries only an image id and a name.
                    icon.image.id = packet.reader().readShort();
                    icon.name = packet.reader().readUTF();
                    list.addElement(icon);
                }
                GameController.onClanIcons(list);
                return;
            }

            case 39:
            	System.out.println("on avatar list");
            	list = new Vector();
                // Read until the reader is empty, with no quantity field, unlike the
                // count-prefixed shop list of command 75.
                while (packet.reader().available() > 0) { 
                    AvatarItem avt = new AvatarItem();
                    avt.image.id = packet.reader().readShort();
                    avt.name = packet.reader().readUTF();
                    avt.setPrice(packet.reader().readInt());
                    avt.setDuration(packet.reader().readInt());
                    list.addElement(avt); }
                GameController.onAvatarList(list);
                return;

            case 19:
                GameController.onPlayerLeft(packet.reader().readByte(), packet.reader().readByte(), packet.reader().readInt());
                return;

            case 52: {
                // The table id comes before the room id on the wire, while the callback takes the
                // room first.
                byte tableId = packet.reader().readByte();
                byte roomId = packet.reader().readByte();
                int money = packet.reader().readInt();
                int bet = packet.reader().readInt();
                content = packet.reader().readUTF();
                GameController.onTableInfo(roomId, tableId, money, bet, content);
                return;
            }

            case 32: {
                byte result = packet.reader().readByte();
                GameController.onGameResult(result);
                return;
            }

            case 47:
            	// The string is read and ignored; nothing else happens for this command.
            	packet.reader().readUTF();
            	return;

            case 79:
                content = packet.reader().readUTF();
                MainCanvas.showMessage(content);
                return;

            case 4:
                GameController.onLoginFailed(packet.reader().readUTF());
                return;

            case 87: {
                // One command with two layouts, chosen by a leading boolean: true carries a
                // ranking list and false carries a clan request.
                ranking = packet.reader().readBoolean();
                if(ranking){
                    Vector players = new Vector();
                    // The count is a single byte widened to short, so a negative value makes the
                    // loop below run zero times.
                    short count = packet.reader().readByte();
                    int len = 0;
                    while(len < count){
                        PlayerInfo player = new PlayerInfo();
                        player.name = packet.reader().readUTF();
                        player.id = packet.reader().readInt();
                        player.avatar.id = packet.reader().readShort();
                        player.clan.id = packet.reader().readShort();
                        player.clan.flag = packet.reader().readByte();
                        // money is set directly here instead of through setMoney, which the other
                        // cases use.
                        player.money = packet.reader().readInt();
                        players.addElement(player);
                        len ++;
                    }
                    GameController.onRanking(players);
                }
                else{
                    content = packet.reader().readUTF();
                    byte type = packet.reader().readByte();
                    byte fee = packet.reader().readByte();
                    controller.onClanRequest(content,type,fee);
                }
            }
            // Shared by both branches of the ranking test.
            return;

            case 5: {
                ChatMessage message = new ChatMessage();
                message.senderId = packet.reader().readInt();
                message.senderName = packet.reader().readUTF();
                message.text = packet.reader().readUTF();
                GameController.onChatMessage(message);
                return;
            }

            case 44:
            	list = new Vector();
                // News entries are title, content and author, read until the reader is empty; each
                // content is also printed to the console.
                while (packet.reader().available() > 0) {
                    NewsItem news = new NewsItem();
                    news.title = packet.reader().readUTF();
                    news.content = packet.reader().readUTF();
                    System.out.println(news.content);
                    news.author = packet.reader().readUTF();
                    list.addElement(news);
                }
                GameController.onNewsList(list);
                return;

            case 12: {
                PlayerInfo newPlayer = new PlayerInfo();
                byte seat = packet.reader().readByte();
                newPlayer.id = packet.reader().readInt();
                newPlayer.setName(packet.reader().readUTF());
                newPlayer.setMoney(packet.reader().readInt());
                newPlayer.avatar.id = packet.reader().readShort();
                newPlayer.levelInfo.level = packet.reader().readByte();
                newPlayer.levelInfo.percent = packet.reader().readByte();
                newPlayer.refresh();
                newPlayer.clan.id = packet.reader().readShort();
                newPlayer.clan.flag = packet.reader().readByte();
                // A joining player starts not ready, with slot -1, and the seat byte is passed
                // separately to onPlayerJoined.
                newPlayer.ready = false;
                newPlayer.slot = -1;
                GameController.onPlayerJoined(seat, newPlayer);
                return;
            }

            case 55: {
            	// A negative count makes the array allocation throw, and the catch below drops the
            	// message.
            	byte num = packet.reader().readByte();
                String[] messages = new String[num];
                for (int i = 0; i < messages.length; i++) {
                    messages[i] = packet.reader().readUTF();
                }
                // Replaces the whole message array held by MessageList.
                MessageList.getInstance().messages = messages;
                return;
            }
            }

		} catch (Exception exception) {
				// Fields already applied before the failure stay applied; for example, command 3
				// may leave myInfo partly filled.
				exception.printStackTrace();
		}
    }

}
