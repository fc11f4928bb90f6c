/*
 * Lets a component write its state to a Bundle and read it back.
 */
package com.obtazo.library.lifecycle;

import android.os.Bundle;

public interface BundleStateListener {
    void saveState(Bundle outState);

    void restoreState(Bundle savedState);
}
