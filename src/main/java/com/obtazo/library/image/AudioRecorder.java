/*
 * Records the microphone to an AMR-NB temp file in the app cache directory, through one
 * MediaRecorder shared by every instance. start configures and starts the recorder, then schedules
 * a SamplingTask on this Timer every 100 ms; each task posts this object to TaskRunner, and run
 * reports amplitude and each new whole second to the listener. stop ends the recording and reports
 * the file with its length or an error, while cancel stops it without a result; both reset the
 * recorder for the next start.
 */
package com.obtazo.library.image;

import android.media.MediaRecorder;

import com.obtazo.library.abs.BaseApplication;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public final class AudioRecorder extends Timer implements Runnable {
    /**
     * Static, so all instances share it; start creates it lazily and reuses it after each reset.
     */
    public static MediaRecorder recorder;
    /**
     * 录音临时文件
     */
    public File outputFile = new File(getTempPath());

    private long startTime;
    /**
     * Last whole second reported through onTick; start resets it to 0 so ticks begin again at 1.
     */
    private int lastSecond;
    private TimerTask sampler;
    /**
     * 录音机状态:true=正在录音,false=停止了录音
     */
    public boolean recording = false;
    public RecordListener listener;

    /**
     * 录音临时文件地址
     *
     * @return 录音临时文件路径
     */
    private String getTempPath() {
        return BaseApplication.getInstance().getCacheDirPath() + "/record/temp_audio.amr";
    }

    public AudioRecorder(final RecordListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * 开始录音, 若已在录音中则不做任何处理
     */
    public void start() {
        if (!recording) {
            // Set before the recorder exists so a repeated start call is ignored; each failure
            // path below clears it again.
            recording = true;
            if (recorder == null) {
                try {
                    recorder = new MediaRecorder();
                } catch (final Exception e) {
                    recording = false;
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError("出错啦~~");
                    }
                    return;
                }
            }
            startTime = System.currentTimeMillis();
            lastSecond = 0;
            // The path is fixed, so a leftover file from an earlier recording is deleted;
            // otherwise the record directory is created if missing.
            if (outputFile.exists()) {
                outputFile.delete();
            } else {
                if (!outputFile.getParentFile().exists()) {
                    outputFile.getParentFile().mkdirs();
                }
            }
            try {
                // MediaRecorder needs this order: source, output format, encoder, output file,
                // then prepare and start.
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(outputFile.getPath());
                recorder.prepare();
                recorder.start();
            } catch (final Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onError("出错啦~~");
                }
                // cancel stops and resets the half-configured recorder, so the listener gets
                // onCancel right after onError.
                cancel();
                return;
            }
            // Drops any earlier sampler; the new one runs at once and then every 100 ms.
            if (sampler != null) {
                sampler.cancel();
            }
            sampler = new SamplingTask(this);
            schedule(sampler, 0, 100);
            if (listener != null) {
                this.listener.onStart();
            }
        }
    }

    /**
     * 停止录音机, 若此时是在录音中状态则执行停止
     */
    public void stop() {
        if (recording && recorder != null) {
            recording = false;
            try {
                // MediaRecorder.stop throws when no valid audio was captured; that case is
                // reported as a cancel, not as an error or a result.
                recorder.stop();
            } catch (final Exception e) {
                e.printStackTrace();
                recorder.reset();
                if (sampler != null) {
                    sampler.cancel();
                    sampler = null;
                }
                if (listener != null) {
                    listener.onCancel();
                }
                return;
            }
            recorder.reset();
            if (listener != null) {
                // Whole seconds, truncated: 1999 ms gives 1 and is rejected as too short, while
                // 2000 ms gives 2 and goes to onFinish.
                int length = (int) ((System.currentTimeMillis() - startTime) / 1000);
                if (length <= 1) {
                    listener.onError("录音时间太短");
                } else {
                    this.listener.onFinish(getOutputFile(), length);
                }
            }
            if (sampler != null) {
                sampler.cancel();
                sampler = null;
            }
        }
    }

    /**
     * 获取当前录音振幅,范围 0-1
     *
     * @return 当前振幅,如果出现异常返回 0
     */
    public float getAmplitude() {
        float amplitude = 0;
        try {
            // getMaxAmplitude gives the peak since its previous call, at most 32767, so this lands
            // in 0..1; a null recorder or any exception leaves 0.
            amplitude = recorder.getMaxAmplitude() / 32767f;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return amplitude;
    }

    /**
     * 停止录音+停止定时器 恢复初始状态
     */
    @Override
    public void cancel() {
        // Overrides Timer.cancel: stops and resets the recorder only while recording, ignoring a
        // failing stop, and in every case drops the sampler.
        if (recording && recorder != null) {
            recording = false;
            try {
                recorder.stop();
            } catch (final Exception e) {
                e.printStackTrace();
            }
            recorder.reset();
            if (listener != null) {
                listener.onCancel();
            }
        }
        if (sampler != null) {
            sampler.cancel();
            sampler = null;
        }
    }

    /**
     * 获取录音结果
     *
     * @return 录音文件
     */
    public File getOutputFile() {
        return outputFile.exists() ? outputFile : null;
    }

    /*
     * 采样
     */
    @Override
    public void run() {
        if (listener != null) {
            listener.onAmplitude((int) (getAmplitude() * 10000));
            final int second = (int) (System.currentTimeMillis() - startTime) / 1000;
            // Samples arrive every 100 ms, so about ten share each second and onTick fires once
            // per new whole second.
            if (lastSecond != second) {
                lastSecond = second;
                listener.onTick(second);
            }
        }
    }
}
