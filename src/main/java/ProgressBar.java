import javax.microedition.lcdui.Graphics;

public final class ProgressBar {

    private static ProgressBar instance;


    private int range = 0;

    private int height;
   
    private int thumbOffset;

    private int scrollPercent;

    private int thumbPercent = 100;

    private static boolean disabled = false;

    public static boolean visible = false;

    public static ProgressBar getInstance() {
        if (instance == null) {
            instance = new ProgressBar();
        }
        return instance;
    }

    /**
     * Thumb size is viewHeight as a percent of total, at least 2. Example: viewHeight 100 and
     * total 400 give 25% and range 300. Current 150 then gives 50% and offset 50 * 75 / 100 = 37.
     */
    public final void reset(int viewHeight, int total, int current) {
        height = viewHeight;
        thumbPercent = 100;
        range = total - viewHeight;
        if (total > viewHeight) {
            thumbPercent = viewHeight * 100 / total;
            // minimum progress bar size
            if (thumbPercent < 2) {
                thumbPercent = 2;
            }
            scrollPercent = current * 100 / range;
            int v = viewHeight - viewHeight * thumbPercent / 100;
            thumbOffset = scrollPercent * v / 100;
        }
        // When the whole list fits, nothing is drawn and setCurrent does nothing.
        disabled = total <= viewHeight;
    }

    public final void setCurrent(int current) {
        if (disabled) return;
        scrollPercent = current * 100 / range;
        int v = height - height * thumbPercent / 100;
        thumbOffset = scrollPercent * v / 100;   
        // The offset is capped at height - 3 so the thumb stays inside the bar.
        if (thumbOffset > height - 3) {
            thumbOffset = height - 3;
        }
    }

    public final void draw(Graphics g, int x, int y) {
        if (disabled || !visible) return;
        g.setClip(x, y, 4, height);
        // draw the bar
        g.setColor(0x3ab648);
        // The bar is 4 pixels wide, starts 1 pixel below its offset, and is 2 pixels shorter than
        // the thumb share.
        g.fillRect(x, y + 1 + thumbOffset, 4, height * thumbPercent / 100 - 2);                  
    }
}
