package prank.editor.deletedatarecovery.model;

/**
 * One promoted app of an app-link list: its name, icon address and store link.
 */
public class AppInfo {
    private final String name;
    private final String iconUrl;
    private final String url;

    public AppInfo(String name, String iconUrl, String url) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }
}
