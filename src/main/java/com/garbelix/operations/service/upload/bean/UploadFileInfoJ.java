package com.garbelix.operations.service.upload.bean;

import com.garbelix.operations.base.picker.PhotoModel;

/**
 * One file to upload: where it is, its name and type, the module it is for, the page item it
 * belongs to and the id the page knows the upload by.
 */
public class UploadFileInfoJ {
    private final String uri;
    private final String name;
    private final String mimeType;
    private String moduleName;
    private String itemId;
    private String uploadId;

    public UploadFileInfoJ(PhotoModel photoModel) {
        this.uri = photoModel.uri;
        this.name = photoModel.name;
        this.mimeType = photoModel.mimeType;
    }

    public String getUri() {
        return uri;
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }
}
