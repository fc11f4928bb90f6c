/*
 * An EditText that touch cannot focus, and whose context menu actions can be handed to a listener.
 */
package com.fenteria.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public final class ImExpressionEditText extends EditText {

	private OnTextContextMenuItemListener textContextMenuListener;

	public ImExpressionEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ImExpressionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImExpressionEditText(Context context) {
		super(context);
		init();
	}
	private void init() {
		// Touching the field does not give it focus.
		setFocusableInTouchMode(false);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		// A set listener replaces the default handling completely, and its return value is passed
		// back unchanged.
		if(textContextMenuListener != null) {
			return textContextMenuListener.onTextContextMenuItem(id);
		} else {
			return super.onTextContextMenuItem(id);
		}
	}

	public void setOnTextContextMenuItemListener(OnTextContextMenuItemListener textContextMenuListener) {
		this.textContextMenuListener = textContextMenuListener;
	}

}
