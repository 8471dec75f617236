/** An item of the shop, an avatar or a clan icon. */
public final class AvatarItem {

    public ImageInfo image = new ImageInfo();
    public String name;
    public int price;
    public String priceText;
    public int duration;
    public int quantity;

    /**
     * Keeps priceText in step with price, so 15000 gives "15.000$"; showList shows priceText only
     * after this has run.
     */
    public final void setPrice(int price) {
        this.price = price;
        priceText = MainCanvas.formatMoney(price) + "$";
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

}
