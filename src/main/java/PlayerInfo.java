/**
 * A player as the lists and the table show them. The setters store a value together with its
 * display text, so writing name or money directly leaves displayName or moneyText stale. refresh
 * rebuilds levelText from levelInfo and must follow any change to it.
 */
public final class PlayerInfo {

    public int id;
    public String name;
    public String displayName;
    public int money;
    public String moneyText;
    public String levelText;
    public ImageInfo avatar = new ImageInfo();
    public ImageInfo clan = new ImageInfo();
    public LevelInfo levelInfo = new LevelInfo();
    public boolean leader;
    public boolean ready;
    public int points;
    public int contribution;
    public int slot;

    public final void setName(String name) {
        this.name = name;
        displayName = Fonts.format(name);
    }

    public final void setMoney(int money) {
        this.money = money;
        moneyText = MainCanvas.formatMoney(money) + "$";
    }

    public final void refresh() {
        levelText = levelInfo.level + "+" + levelInfo.percent + "%";
    }

}
