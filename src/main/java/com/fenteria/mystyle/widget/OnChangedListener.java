/*
 * Callback interface with a single method that receives a boolean check state.
 */
package com.fenteria.mystyle.widget;

public interface OnChangedListener {
	public abstract void OnChanged(boolean CheckState);
}
