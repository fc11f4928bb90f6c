/*
 * Lets a caller add extras to the search intent before it is started.
 */
package com.fenteria.im.view;

import android.content.Intent;

public interface OnGoToSearchListener {
	public void onPrepareIntent(Intent intent);
}
