package com.obtazo.library.listener;

import com.obtazo.library.callback.DataCallback;

/**
 * DataCallback under the name the album screens use.
 */
public interface TaskListener<T> extends DataCallback<T> {
}
