/*
 * Contract for objects that save their state as a Parcelable and restore it from one.
 */
package com.obtazo.library.lifecycle;

import android.os.Parcelable;

/**
 * 状态保存接口，实现<code>onSaveInstanceState()</code>和<code>
 * onRestoreInstanceState(Parcelable)</code>
 */
public interface StateSaver {
    Parcelable onSaveInstanceState();
    void onRestoreInstanceState(Parcelable state);
}
