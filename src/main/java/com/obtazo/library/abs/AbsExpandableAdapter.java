package com.obtazo.library.abs;

/**
 * ExpandableDataAdapter under the name the song screens use: groups of T, children from
 * getChildren.
 */
public abstract class AbsExpandableAdapter<T, K extends BaseModel2> extends ExpandableDataAdapter<T, K> {
}
