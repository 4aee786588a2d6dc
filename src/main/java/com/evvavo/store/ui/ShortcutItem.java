package com.evvavo.store.ui;

import android.content.Context;

/**
 * One recommended app of the folder page, as the server lists it ("id" is its local row in
 * "table"; "dd" auto-download and "ig" display flags are passed on to CustomDetailActivity).
 */
public class ShortcutItem {
    private String appName;
    private String id;
    private String autoDownload;
    private String title;
    private String description;
    private String displayFlag;
    private String contentType;
    private String packageName;
    private String tableName;
    private String iconUrl;
    private String cid;

    public ShortcutItem(Context context) {
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAutoDownload() {
        return autoDownload;
    }

    public void setAutoDownload(String autoDownload) {
        this.autoDownload = autoDownload;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDisplayFlag() {
        return displayFlag;
    }

    public void setDisplayFlag(String displayFlag) {
        this.displayFlag = displayFlag;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
