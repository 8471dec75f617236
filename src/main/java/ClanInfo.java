/**
 * A clan as the server describes it; levelInfo starts null and must be filled before onClanInfo
 * shows it.
 */
public final class ClanInfo {

    public String name;
    public String displayName;
    public String description;
    public String leaderName;
    public int memberCount;
    public int money;
    public LevelInfo levelInfo;
    public String notice;
    public ImageInfo icon = new ImageInfo();

}
