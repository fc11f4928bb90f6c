/*
 * Callbacks for AudioRecorder: only onFinish must be implemented; the rest do nothing by default,
 * except onError, which shows the message through ToastUtils.show2.
 */
package com.obtazo.library.image;

import com.obtazo.library.util.ToastUtils;

import java.io.File;

public abstract class RecordListener {
    public void onStart() {
    }

    /**
     * 录音完成的回调
     *
     * @param file     录音文件
     * @param duration 时长
     */
    public abstract void onFinish(File file, int duration);

    public void onError(String error) {
        ToastUtils.show2(error);
    }

    public void onCancel() {
    }

    public void onTick(int second) {
    }

    public void onAmplitude(int amplitude) {
    }
}
