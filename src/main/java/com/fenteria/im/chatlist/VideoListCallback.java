/*
 * Receives the box's video list for BoxSongListFragment when it is not in ORDER mode, and casts
 * the data to an ArrayList of VodList. Error codes 12 and 16 close the host activity with
 * RESULT_OK and show a toast. Other error codes are ignored.
 */
package com.fenteria.im.chatlist;

import android.app.Activity;

import com.fenteria.mystyle.model.box.VodList;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtil;

import java.util.ArrayList;

/**
 * 视频列表
 */
class VideoListCallback implements DataCallback {
    final BoxSongListFragment fragment;

    VideoListCallback(BoxSongListFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object object) {
        handleVideoListUpdate((ArrayList<VodList>) object);
    }

    @Override
    public void notifyError(String notice, int code) {

        if (code == 16 || code == 12) {// 与KTV的连接已失效
            // The activity is finished only while it is attached and not already finishing, so a
            // repeated error neither finishes it twice nor shows the toast again.
            if (!(fragment.activity == null || fragment.activity.isFinishing())) {
                fragment.activity.setResult(Activity.RESULT_OK);
                fragment.activity.finish();
                ToastUtil.show2("与KTV的连接已失效");
            }
        }
    }

    @Override
    public void onComplete() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onUpdate(Object object) {
        handleVideoList((ArrayList<VodList>) object);
    }

    public void handleVideoListUpdate(ArrayList<VodList> songs) {
    }

    public void handleVideoList(ArrayList<VodList> songs) {
    }

}
