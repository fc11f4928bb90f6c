package com.fenteria.mystyle.ui.controler;

/**
 *
 * 录音状态接口，由具体的状态进行实现
 *
 */
public interface RecorderStateInterface {
    //开始录音
    public void record();
    //重新录音
    public void reStartRecord();
    //暂停录音
    public void recordPause();
    //停止录音
    public void recordStop();
    //开始回放
    public void playBack();
    //暂停回放
    public void playBackPause();
    //继续回放
    public void playBackResume();
    //取消保存
    public void cancel();
    //点击保存
    public void save();
}
