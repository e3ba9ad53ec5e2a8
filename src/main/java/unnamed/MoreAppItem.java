/*
 * Immutable holder for one entry: all three values are fixed at construction and are read back
 * unchanged by MoreAppsAdapter.
 */
package unnamed;

/**
 * One entry of the "more apps" list: its icon URL, its title and its store link.
 */
public class MoreAppItem {
    private final String iconUrl;
    private final String title;
    private final String link;

    public MoreAppItem(String iconUrl, String title, String link) {
        this.iconUrl = iconUrl;
        this.title = title;
        this.link = link;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
