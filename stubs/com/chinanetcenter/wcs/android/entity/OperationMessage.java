// Stand-in for the ChinaNetCenter WCS SDK: why an upload failed.
package com.chinanetcenter.wcs.android.entity;

public class OperationMessage {

    private final int status;
    private final String message;

    public OperationMessage(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "OperationMessage{status=" + status + ", message=" + message + "}";
    }
}
