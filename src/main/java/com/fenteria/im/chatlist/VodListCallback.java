/*
 * Receives the box's playing and reservation queue for BoxSongListFragment in ORDER mode as an
 * ArrayList of VodList. Error codes 12 and 16 end the host activity with RESULT_OK and a toast,
 * the same rule VideoListCallback applies. Other codes are ignored.
 */
package com.fenteria.im.chatlist;

import android.app.Activity;

import com.fenteria.mystyle.model.box.VodList;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtil;

import java.util.ArrayList;

class VodListCallback implements DataCallback {
    final BoxSongListFragment fragment;

    VodListCallback(BoxSongListFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object object) {
        handleVodListUpdate((ArrayList<VodList>) object);
    }

    @Override
    public void notifyError(String notice, int code) {
        if (code == 16 || code == 12) {// 与KTV的连接已失效
            // Skipped when the fragment has no activity or the activity is already finishing, so
            // errors that arrive after closing have no effect.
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
        handleVodList((ArrayList<VodList>) object);
    }

    public void handleVodListUpdate(ArrayList<VodList> songs) {
    }

    public void handleVodList(ArrayList<VodList> songs) {
    }

}
