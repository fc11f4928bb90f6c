/*
 * Receives the finished voice recording file and its length from the record callback.
 */
package com.fenteria.im.view;

import java.io.File;

public interface OnRecordFinishListener {
    public void onFile(File file, int length);
}
