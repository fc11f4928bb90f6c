/*
 * Adapter contract for paged lists: append a page, replace everything, report a count.
 */
package com.obtazo.library.lifecycle;

import java.util.List;

/**
 * 分页列表Adapter接口
 */
public interface DataListAdapter<T> {
    void addAll(List<T> result);

    void replaceAll(List<T> result);

    int getCount2();
}
