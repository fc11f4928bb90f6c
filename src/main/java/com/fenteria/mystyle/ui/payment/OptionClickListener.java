/*
 * Callback that receives the list position of a tapped payment option row.
 */
package com.fenteria.mystyle.ui.payment;

public interface OptionClickListener {

	void onOptionClicked(int position);

}
