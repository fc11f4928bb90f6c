package com.obtazo.library.lifecycle;

import com.obtazo.library.dialog.OnMenuItemClickListener;

/**
 * 扩展Menu的Listener
 */
public interface ExtendedMenuListener extends OnMenuItemClickListener {
}
