package com.obtazo.library.lifecycle;

/**
 * Reports whether another page of data can still be loaded.
 */
public interface HasMoreData {
    boolean hasMoreData();
}
