/** An avatar, clan badge or item image, by id. */
public final class ImageInfo {

    /**
     * The key under which GameController stores and looks up the decoded image.
     */
    public int id;
    public int type;
    public int flag;

}
