/*
 * Plain holder for the string fields of one launcher entry: package and class name, display text,
 * links, page and cell placement, source, version, category and extra data. It only has setters.
 * Title, description and url are public; the rest are package-private.
 */
package app.launcher;

public class LauncherRecord {
    private String packageName;
    private String className;
    private String title;
    private String description;
    private String url;
    private String iconUrl;
    private String source;
    private String pageType;
    private String pageId;
    private String cellPosition;
    private String versionName;
    private String category;
    private String extra;

    public void setTitle(String value) {
        this.title = value;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public void setUrl(String value) {
        this.url = value;
    }

    /**
     * From here on the setters are package-private, so only classes in app.launcher can call them.
     */
    void setPackageName(String value) {
        this.packageName = value;
    }

    void setClassName(String value) {
        this.className = value;
    }

    void setIconUrl(String value) {
        this.iconUrl = value;
    }

    void setVersionName(String value) {
        this.versionName = value;
    }

    void setSource(String value) {
        this.source = value;
    }

    void setPageType(String value) {
        this.pageType = value;
    }

    void setPageId(String value) {
        this.pageId = value;
    }

    void setCellPosition(String value) {
        this.cellPosition = value;
    }

    void setCategory(String value) {
        this.category = value;
    }

    void setExtra(String value) {
        this.extra = value;
    }
}
