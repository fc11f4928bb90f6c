/*
 * Callback that is told which group of an OverScrollExpandableListView changed state.
 */
package com.obtazo.library.widget;

public interface OverScrollExpandableListener {

	void onGroupStateChanged(OverScrollExpandableListView expandableListView, int groupPosition);
}
