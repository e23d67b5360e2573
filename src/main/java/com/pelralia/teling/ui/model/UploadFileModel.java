/*
 * Holds a queued file with its name and two flags, isUpload and isSuccess, that the queue sets as
 * the upload goes on; a new instance has a null file and name and both flags false.
 */
package com.pelralia.teling.ui.model;

import java.io.File;

/**
 * One picked feedback image waiting in the upload queue.
 */
public class UploadFileModel {
    private File mFile;
    private String mFileName;
    private boolean isUpload;
    private boolean isSuccess;

    public File getFile() {
        return mFile;
    }

    public void setFile(File file) {
        mFile = file;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
