/*
 * Numeric wheel adapter that appends a fixed suffix to every item label, with text size 18 and a
 * sans-serif typeface.
 */
package com.fenteria.mystyle.ui.user;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.mystyle.widget.NumericWheelAdapter;

/**在滚轮添加后缀*/
class SuffixWheelAdapter extends NumericWheelAdapter{

	String suffix;
	final DateChoiceDialogActivity dialog;
	
	public SuffixWheelAdapter(DateChoiceDialogActivity dialog,Context context, int min, int max,String suffix) {
		super(context, min, max);
		this.dialog=dialog;
		this.setTextSize(18);
		this.suffix=suffix;
	}
	
	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		return super.getItem(index, convertView, parent);
	}

	@Override
	public CharSequence getItemText(int index) {
		// If the parent text is "12" and the suffix is "月", the wheel shows "12月".
		return super.getItemText(index)+this.suffix;
	}
	
	@Override
	protected void configureTextView(TextView textView) {
	       // The parent's setup runs first, so the typeface set here wins.
	       super.configureTextView(textView);
	       textView.setTypeface(Typeface.SANS_SERIF);
	}
}
