/**
 * A level and the percent toward the next one, shown as level+percent%: 3 and 40 give "3+40%".
 */
public final class LevelInfo {

    public int level;
    public int percent;

}
