/*
 * Receives the index of the clicked MainTitleView item, where 0 is the fixed first title.
 */
package com.fenteria.mystyle.view;

public interface OnTitleClickListener {
	void onTitleClick(int index);
}
