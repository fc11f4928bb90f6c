/*
 * Moves a panel view taken from a LyricView, a handle that turns with it, and a separate target
 * view between docking sides inside a bounds rectangle. A move to a new side records it and ends
 * any running animations. For top, left and right it then resizes the panel and animates panel and
 * handle together in one set and the target in another. The rotations are 0, 90 and -90 degrees,
 * over the same duration. Asking for the side already held does nothing.
 */
package com.fenteria.mystyle.ui.controler;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenteria.lyric.LyricView;
import com.obtazo.library.util.DisplayUtil;

public class PanelLayoutAnimator {

	/**
	 * The panel is the LyricView's own view. The handle rotates with the panel, and the target
	 * moves as its own group.
	 */
	private View target, panel, handle;
	/**
	 * Area the views are placed in; it is held by reference, not copied.
	 */
	private Rect bounds;
	/**
	 * Length of every animation in milliseconds.
	 */
	private int duration = 250;

	/**
	 * Kept across moves so the next move can end an unfinished animation before building new ones.
	 */
	private AnimatorSet panelAnimSet, controlAnimSet;

	/**
	 * Starts at top, so moveToTop does nothing until another side has been chosen.
	 */
	private DockSide currentSide = DockSide.top;

	public PanelLayoutAnimator(LyricView owner, View target, View handleView, Rect bounds) {
		this.target = target;
		this.panel = owner.getView();
		this.handle = handleView;
		this.bounds = bounds;
		this.panelAnimSet = new AnimatorSet();
		this.controlAnimSet = new AnimatorSet();
	}

	public DockSide getCurrentSide() {
		return currentSide;
	}

	public void moveToTop() {
		if (currentSide != DockSide.top) {
			currentSide = DockSide.top;

			// Ending a running set jumps its views to their end values. The new animators then
			// read settled start positions from getX, getY and getRotation.
			if (panelAnimSet.isRunning()) {
				panelAnimSet.end();
			}
			if (controlAnimSet.isRunning()) {
				controlAnimSet.end();
			}
			if (controlAnimSet.isRunning()) {
				controlAnimSet.end();
			}

			// On top the panel spans the bounds width and is 70dp tall, with 5dp side margins.
			RelativeLayout.LayoutParams sides = new RelativeLayout.LayoutParams(bounds.width(),
					DisplayUtil.dpToPxInt(70));
			sides.leftMargin = DisplayUtil.dpToPxInt(5);
			sides.rightMargin = DisplayUtil.dpToPxInt(5);
			panel.setLayoutParams(sides);
			panel.requestLayout();

			// The handle starts from the panel's angle, not its own, so both turn back to 0 from
			// the same value.
			ObjectAnimator handleRotation = ObjectAnimator.ofFloat(handle, View.ROTATION, panel.getRotation(), 0);
			handleRotation.setDuration(duration);

			ObjectAnimator panelRotation = ObjectAnimator.ofFloat(panel, View.ROTATION, panel.getRotation(), 0);
			panelRotation.setDuration(duration);

			ObjectAnimator panelX = ObjectAnimator.ofFloat(panel, View.X, panel.getX(),
					panel.getPaddingLeft() + DisplayUtil.dpToPxInt(5));
			panelX.setDuration(duration);

			// Rests the panel's bottom on the bottom edge of the bounds. For example, top 200,
			// height 600 and panel height 140 give y = 200 + 600 - 140 = 660.
			ObjectAnimator panelY = ObjectAnimator.ofFloat(panel, View.Y, panel.getY(), bounds.top + bounds.height()
					- panel.getHeight());
			panelY.setDuration(duration);

			panelAnimSet.play(panelX).with(panelY).with(panelRotation).with(handleRotation);
			panelAnimSet.start();

			ObjectAnimator targetRotation = ObjectAnimator.ofFloat(target, View.ROTATION, target.getRotation(), 0);
			targetRotation.setDuration(duration);

			// The target ends right-aligned within the bounds width, less its right padding. Its y
			// is bounds.top plus its own height and top padding.
			ObjectAnimator targetX = ObjectAnimator.ofFloat(target, View.X, target.getX(),
					bounds.width() - target.getWidth() - target.getPaddingRight());
			targetX.setDuration(duration);

			ObjectAnimator targetY = ObjectAnimator.ofFloat(target, View.Y, target.getY(), bounds.top
					+ target.getHeight() + target.getPaddingTop());
			targetY.setDuration(duration);

			controlAnimSet.play(targetRotation).with(targetX).with(targetY);
			controlAnimSet.start();
		}
	}

	public void moveToLeft() {
		if (currentSide != DockSide.left) {

			currentSide = DockSide.left;

			if (panelAnimSet.isRunning()) {
				panelAnimSet.end();
			}
			if (controlAnimSet.isRunning()) {
				controlAnimSet.end();
			}
			// On a side the panel is turned 90 degrees, so its length becomes the bounds height
			// and it lies along the vertical edge.
			RelativeLayout.LayoutParams sides = new RelativeLayout.LayoutParams(bounds.height(),
					DisplayUtil.dpToPxInt(70));
			panel.setLayoutParams(sides);
			sides.leftMargin = DisplayUtil.dpToPxInt(5);
			sides.rightMargin = DisplayUtil.dpToPxInt(5);
			panel.requestLayout();

			ObjectAnimator handleRotation = ObjectAnimator.ofFloat(handle, View.ROTATION, panel.getRotation(), 90);
			handleRotation.setDuration(duration);

			ObjectAnimator panelRotation = ObjectAnimator.ofFloat(panel, View.ROTATION, panel.getRotation(), 90);
			panelRotation.setDuration(duration);

			// Rotation uses the default pivot at the view's centre, so the turned panel is only
			// panelHeight wide around its centre. With bounds height 600 and panel height 140, x
			// is -300 + 70 = -230. That puts the centre at 70 and the turned left edge at 0.
			ObjectAnimator panelX = ObjectAnimator.ofFloat(panel, View.X, panel.getX(), -bounds.height() / 2
					+ panel.getHeight() / 2);
			panelX.setDuration(duration);

			// Centres the panel vertically in the bounds. With top 200, height 600 and panel
			// height 140, y is 200 + 300 - 70 = 430.
			ObjectAnimator panelY = ObjectAnimator.ofFloat(panel, View.Y, panel.getY(), bounds.top + bounds.height()
					/ 2 - panel.getHeight() / 2);
			panelY.setDuration(duration);

			panelAnimSet.play(panelX).with(panelY).with(panelRotation).with(handleRotation);
			panelAnimSet.start();

			ObjectAnimator targetRotation = ObjectAnimator.ofFloat(target, View.ROTATION, target.getRotation(), 90);
			targetRotation.setDuration(duration);

			// After turning, the target's horizontal extent is its height, centred at x + width/2.
			// This x puts its right edge 10dp inside the bounds width.
			ObjectAnimator targetX = ObjectAnimator.ofFloat(target, View.X, target.getX(),
					bounds.width() - target.getWidth() / 2 - target.getHeight() / 2 - DisplayUtil.dpToPxInt(10));
			targetX.setDuration(duration);

			ObjectAnimator targetY = ObjectAnimator.ofFloat(target, View.Y, target.getY(), bounds.height()
					- target.getHeight() - DisplayUtil.dpToPxInt(10));
			targetY.setDuration(duration);

			controlAnimSet.play(targetRotation).with(targetX).with(targetY);
			controlAnimSet.start();
		}
	}

	public void moveToDown() {
		if (currentSide != DockSide.down) {
			currentSide = DockSide.down;

		}
	}

	public void moveToRight() {
		if (currentSide != DockSide.right) {
			currentSide = DockSide.right;

			if (panelAnimSet.isRunning()) {
				panelAnimSet.end();
			}
			if (controlAnimSet.isRunning()) {
				controlAnimSet.end();
			}

			RelativeLayout.LayoutParams sides = new RelativeLayout.LayoutParams(bounds.height(),
					DisplayUtil.dpToPxInt(70));
			sides.leftMargin = DisplayUtil.dpToPxInt(5);
			sides.rightMargin = DisplayUtil.dpToPxInt(5);

			panel.setLayoutParams(sides);
			panel.requestLayout();

			// The right side mirrors the left with a -90 degree turn.
			ObjectAnimator handleRotation = ObjectAnimator.ofFloat(handle, View.ROTATION, panel.getRotation(), -90);
			handleRotation.setDuration(duration);

			ObjectAnimator panelRotation = ObjectAnimator.ofFloat(panel, View.ROTATION, panel.getRotation(), -90);
			panelRotation.setDuration(duration);

			// Puts the turned panel's right edge at x = bounds.height(). With 600 and 140, x is
			// 230 and the turned panel spans 460 to 600.
			ObjectAnimator panelX = ObjectAnimator.ofFloat(panel, View.X, panel.getX(), bounds.height() / 2
					- panel.getHeight() / 2);
			panelX.setDuration(duration);

			ObjectAnimator panelY = ObjectAnimator.ofFloat(panel, View.Y, panel.getY(), bounds.top + bounds.height()
					/ 2 - panel.getHeight() / 2);
			panelY.setDuration(duration);

			panelAnimSet.play(panelX).with(panelY).with(panelRotation).with(handleRotation);

			panelAnimSet.start();

			ObjectAnimator targetRotation = ObjectAnimator.ofFloat(target, View.ROTATION, target.getRotation(), -90);
			targetRotation.setDuration(duration);

			// The turned target is as wide as its height and centred at x + width/2. This x places
			// its left edge 10dp from x 0.
			ObjectAnimator targetX = ObjectAnimator.ofFloat(target, View.X, target.getX(), -target.getWidth() / 2
					+ target.getHeight() / 2 + DisplayUtil.dpToPxInt(10));
			targetX.setDuration(duration);

			ObjectAnimator targetY = ObjectAnimator.ofFloat(target, View.Y, target.getY(), bounds.top
					+ target.getWidth() / 2 + DisplayUtil.dpToPxInt(10));

			targetY.setDuration(duration);

			controlAnimSet.play(targetRotation).with(targetX).with(targetY);
			controlAnimSet.start();

		}
	}

}
