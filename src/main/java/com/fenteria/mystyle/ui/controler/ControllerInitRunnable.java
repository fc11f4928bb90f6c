/*
 * Builds the owner's panel animator from the current on-screen geometry. Its bounds run from the
 * bottom edge of the panel view down to the top of the handle view, across the panel's width.
 */
package com.fenteria.mystyle.ui.controler;

import android.graphics.Rect;
import android.view.View;

class ControllerInitRunnable implements Runnable {
	
	final MixRecordController owner;
	final View panel;
	final View handle;
	
	ControllerInitRunnable(MixRecordController owner, View panel, View handle) {
		this.owner = owner;
		this.panel = panel;
		this.handle = handle;
	}

	@Override
	public void run() {
        // Positions and sizes read here are zero until the views are laid out. The floor calls
        // round the float coordinates down to whole pixels.
        int top = (int) Math.floor(panel.getY() + panel.getHeight());
        int width = panel.getWidth();
        int bottom = (int) Math.floor(handle.getY());
        owner.panelAnimator = new PanelLayoutAnimator(owner.lyricView, owner.controlsGroup, owner.effectButtonTop, 
        		new Rect(0, top, width, bottom));
	}

}
