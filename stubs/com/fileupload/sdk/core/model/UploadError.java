// Stand-in for the file-upload SDK: why an upload failed.
package com.fileupload.sdk.core.model;

public class UploadError {

    private final int code;
    private final String message;

    public UploadError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "UploadError{code=" + code + ", message=" + message + "}";
    }
}
