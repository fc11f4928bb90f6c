package com.obtazo.library.callback;

/**
 * DataCallback under the name the store and gift screens use.
 */
public interface LoadCallback<T> extends DataCallback<T> {
}
