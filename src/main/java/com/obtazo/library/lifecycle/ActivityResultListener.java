/*
 * Callback that gets an activity result together with the BaseActivity delivering it.
 */
package com.obtazo.library.lifecycle;

import android.content.Intent;

import com.obtazo.library.abs.BaseActivity;

public interface ActivityResultListener {
    void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data);
}
