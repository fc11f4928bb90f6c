/*
 * Switches between three record modes: 0, 1 and 2, which the code's own comments call ordinary, MV
 * and chorus recording. Choosing the current mode does nothing. Otherwise the old mode goes to
 * lastRecordMode and the new mode and its radio icon are set. Then either a confirm dialog
 * answered by owner.recordDialogListener is shown while recording is active, or finishToMixer runs
 * at once.
 */
package com.fenteria.mystyle.ui.controler;

import android.view.View;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.utils.DialogUtils;

class RecordModeClickListener2 implements View.OnClickListener {
	final MixRecordController owner;
	
	RecordModeClickListener2(MixRecordController owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1: // 普通录制
			if (owner.recordMode != 0) {
				owner.lastRecordMode = owner.recordMode;
				owner.recordMode = 0;
				owner.updateRadioIcons(owner.radioA);
				// The mode and icon change before the dialog appears, so they already show the new
				// choice while the user decides.
				if (owner.isRecordingActive()) {
					DialogUtils.showConfirmDialog("是否切换到普通录制模式\n切换将取消当前录制", owner.recordDialogListener, owner.activity);
				} else {
					owner.finishToMixer();
				}
			}
			break;
		case R.id.imageView2: // MV录制
			if (owner.recordMode != 1) {
				owner.lastRecordMode = owner.recordMode;
				owner.recordMode = 1;
				owner.updateRadioIcons(owner.radioB);
				if (owner.isRecordingActive()) {
					DialogUtils.showConfirmDialog("是否切换到MV录制模式\n切换将取消当前录制", owner.recordDialogListener, owner.activity);
				} else {
					owner.finishToMixer();
				}
			}
			break;
		case R.id.imageView3: // 合唱
			if (owner.recordMode != 2) {
				owner.lastRecordMode = owner.recordMode;
				owner.recordMode = 2;
				owner.updateRadioIcons(owner.radioC);
				
				if (owner.isRecordingActive()) {
					DialogUtils.showConfirmDialog("是否切换到合唱模式\n切换将取消当前录制", owner.recordDialogListener, owner.activity);
				} else {
					owner.finishToMixer();
				}
			}
			break;
		}
	}
}
