/*
 * Timer task that posts its AudioRecorder to TaskRunner on each tick, so the recorder's run
 * executes there instead of on the timer thread.
 */
package com.obtazo.library.image;

import com.obtazo.library.util.TaskRunner;

import java.util.TimerTask;

class SamplingTask extends TimerTask {
    final AudioRecorder recorder;

    SamplingTask(final AudioRecorder recorder) {
        super();
        this.recorder = recorder;
    }

    /*
     * 把采样交给 TaskRunner 执行
     */
    @Override
    public void run() {
        TaskRunner.post(recorder);
    }
}
