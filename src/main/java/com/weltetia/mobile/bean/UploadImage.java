/*
 * One slot in an image picker list. The boolean constructor makes the add-image button slot, and
 * the Uri constructor makes a picked image that starts out uploading. The file, status and url are
 * then set through setters as the upload progresses.
 */
package com.weltetia.mobile.bean;

import android.net.Uri;

import java.io.File;

/**
 * 上传中的图片 status 0:失败 1:完成 2:上传中
 */
public class UploadImage {

    private Uri uri;

    private File file;

    private int status;

    /**
     * null until setUrl is called.
     */
    private String url;

    private boolean addImage;

    /**
     * @param addImage 是否为添加图片的按钮
     */
    public UploadImage(boolean addImage) {
        // status stays 0 here, which the existing numbering reads as failed, so check isAddImage
        // before reading status.
        this.addImage = addImage;
    }

    public UploadImage(Uri uri) {
        this.uri = uri;
        // Starts in status 2, uploading, so a newly picked image shows as in progress until
        // setStatus changes it to 0 or 1.
        this.status = 2;
    }

    public Uri getUri() {
        return uri;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isAddImage() {
        return addImage;
    }
}
