package com.evvavo.store.ui;

import android.content.Context;

/**
 * What a detail screen knows of one store item: the ids it was opened with, the fields of the
 * detail JSON and the state of its install button (0 download, 1 downloading, 2 install, 3 open).
 */
public class ProductInfo {
    private String cid;
    private String localId;
    private String tableName;
    private String contentType;
    private String autoDownload;
    private String displayFlag;
    private String size;
    private String downloadCount;
    private String detailUrl;
    private String appType;
    private String iconUrl;
    private String title;
    private String packageName;
    private String[] imageUrls;
    private int status;

    public ProductInfo(Context context) {
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getAutoDownload() {
        return autoDownload;
    }

    public void setAutoDownload(String autoDownload) {
        this.autoDownload = autoDownload;
    }

    public String getDisplayFlag() {
        return displayFlag;
    }

    public void setDisplayFlag(String displayFlag) {
        this.displayFlag = displayFlag;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }

    public int getImageCount() {
        return imageUrls == null ? 0 : imageUrls.length;
    }

    public String getImageUrl(int index) {
        return imageUrls[index];
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
