/*
 * Hears a screen saving its state to a Bundle and restoring it.
 */
package com.obtazo.library.interfaces;

import android.os.Bundle;

public interface OnInstanceStateListener {

	void onSaveInstanceState(Bundle outState);

	void onRestoreInstanceState(Bundle savedInstanceState);
}
