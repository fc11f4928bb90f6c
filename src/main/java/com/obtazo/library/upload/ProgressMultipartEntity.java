/*
 * Multipart request body that counts bytes as they are written and reports the upload percent to
 * registered listeners. writeTo resets the counters, then writes through a ProgressOutputStream,
 * which updates bytesWritten and percent on this entity and calls each listener. The owning
 * DataLoader is held only by a weak reference.
 */
package com.obtazo.library.upload;

import com.obtazo.library.abs.DataLoader;
import com.obtazo.library.image.ConfigRegistry;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

/**
 * 带上传进度回调的http Upload Entity
 */
public final class ProgressMultipartEntity extends MultipartEntity {

    /**
     * Created on the first non-null listener; null listeners are ignored and a listener added
     * twice is kept once.
     */
    volatile Set<UploadProgressListener> listeners;
    public int percent;
    long totalBytes;
    long bytesWritten;
    private WeakReference<DataLoader<?>> requestRef;

    public ProgressMultipartEntity(UploadProgressListener listener, DataLoader<?> request) {
        requestRef = new WeakReference<>(request);
        addListener(listener);
    }

    public DataLoader<?> getRequest() {
        return requestRef != null ? requestRef.get() : null;
    }

    public void addListener(UploadProgressListener listener) {
        if (listener != null) {
            if (listeners == null) {
                listeners = new HashSet<>();
            }
            listeners.add(listener);
        }
    }

    public void addFilePart(String key, FileBody content) {
        super.addPart(key, content);
        // Also registers this entity in ConfigRegistry under the file's path.
        ConfigRegistry.putConfig(content.getFile().getPath(), this);
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        // Counters reset on each write, so writing the body again starts over from 0 percent.
        totalBytes = this.getContentLength();
        bytesWritten = 0;
        percent = 0;
        super.writeTo(new ProgressOutputStream(this, outputStream));
    }
}
