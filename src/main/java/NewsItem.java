/**
 * One news entry; onNewsList joins every entry's title, content and author into a single message.
 */
public final class NewsItem {

    public String title;
    public String content;
    public String author;

}
