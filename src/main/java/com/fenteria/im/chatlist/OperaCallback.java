/*
 * Reports the result of a box command. onUpdate shows a success or failure toast, and on success
 * it posts the fragment to run after 2 seconds so the list reloads with the change.
 */
package com.fenteria.im.chatlist;

import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.HandlerUtil;
import com.obtazo.library.util.ToastUtil;

class OperaCallback implements DataCallback {
    final BoxSongListFragment fragment;

    OperaCallback(BoxSongListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object object) {
        handleOperaDone((Boolean) object);
    }

    @Override
    public void notifyError(String notice, int code) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onUpdate(Object object) {
        handleOperaResult((Boolean) object);
    }

    public void handleOperaResult(Boolean success) {
        if (success) {
            ToastUtil.showLong("操作成功");
            // 操作成功后再更新列表
            HandlerUtil.postDelayed(fragment, 2000L);
        } else {
            ToastUtil.show2("操作失败");
        }
    }

    public void handleOperaDone(Boolean success) {
    }

}
