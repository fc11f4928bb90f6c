/*
 * Output stream wrapper that passes every write to the underlying stream, adds the byte count to
 * its entity, and notifies listeners when the whole-number percent changes.
 */
package com.obtazo.library.upload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 统计写入字节数并回调上传进度的输出流
 */
public final class ProgressOutputStream extends FilterOutputStream {
    final ProgressMultipartEntity entity;

    public ProgressOutputStream(ProgressMultipartEntity entity, OutputStream out) {
        super(out);
        this.entity = entity;
    }

    /**
     * The percent is truncated, so 512 of 2048 bytes gives 25; listeners are called only when it
     * differs from the stored percent, so each step is reported once.
     */
    public void notifyProgress() {
        int current_percent = (int) ((double) entity.bytesWritten
                / (double) entity.totalBytes * 100);
        if (current_percent != entity.percent) {
            entity.percent = current_percent;
            if (entity.listeners != null) {
                for (UploadProgressListener listener : entity.listeners) {
                    listener.onProgress(entity.totalBytes, entity.bytesWritten, this.entity.percent);
                }
            }
        }
    }

    @Override
    public void write(int oneByte) throws IOException {
        // The count grows only after the underlying write returns without throwing.
        this.out.write(oneByte);

        this.entity.bytesWritten++;
        this.notifyProgress();
    }

    /**
     * FilterOutputStream's write(byte[]) also reaches this method, so whole-array writes are
     * counted here.
     */
    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        this.out.write(buffer, offset, length);

        this.entity.bytesWritten += length;
        this.notifyProgress();
    }
}
