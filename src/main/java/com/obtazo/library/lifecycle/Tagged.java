package com.obtazo.library.lifecycle;

/**
 * 标记接口
 */
public interface Tagged {
}
