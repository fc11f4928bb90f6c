package com.obtazo.library.interfaces;

import com.obtazo.library.lifecycle.StateSaver;

/**
 * A list whose state (scroll position) a fragment saves and restores.
 */
public interface ListSaveInstanceStateInterface extends StateSaver {
}
