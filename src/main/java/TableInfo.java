/**
 * One table row in a room's list: seats taken out of the maximum, its bet text, and whether it is
 * locked or playing.
 */
public final class TableInfo {

    public int id;
    public int playerCount;
    public int maxPlayers;
    public boolean locked;
    public boolean playing;
    public int bet;
    public String betText;

}
