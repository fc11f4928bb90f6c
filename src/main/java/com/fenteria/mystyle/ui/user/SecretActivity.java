/*
 * Shows one toggle bound to the isShowArea value of the user stored in AppConfig. A tap sends the
 * opposite value through SetPlayerAreaTask. The value returned in onUpdate sets the toggle and is
 * written back to the stored user.
 */
package com.fenteria.mystyle.ui.user;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.user_handler.SetPlayerAreaTask;
import com.fenteria.mystyle.task.user_handler.SetPlayerAreaTask.SetPlayerAreaRequet;
import com.fenteria.mystyle.utils.DialogUtils;
import com.obtazo.library.callback.DataCallback;

public final class SecretActivity extends AbsBaseActivity implements
		OnClickListener, DataCallback {
	private View areaToggleView;

	private void initViews() {
		areaToggleView = findViewById(R.id.toggle);
		// Selected means isShowArea is 1; any other value shows the toggle unselected.
		areaToggleView.setSelected((AppConfig.getUserInfo().isShowArea == 1));

		areaToggleView.setOnClickListener(this);

	}

	private void submitAreaSetting() {
		if (!DialogUtils.checkLogin(this)) {
			SetPlayerAreaRequet request = new SetPlayerAreaRequet(
					AppConfig.getUserInfo().uid,
					AppConfig.getUserInfo().isShowArea == 1 ? 0 : 1);
			SetPlayerAreaTask task = new SetPlayerAreaTask(this, request, this);
			task.refresh();
		}
	}

	public void onAreaSettingChanged(Integer isShowArea) {
		areaToggleView.setSelected((isShowArea == 1));

		UserInfo userInfo = AppConfig.getUserInfo();
		userInfo.isShowArea = isShowArea;
		// The stored user is updated and saved again, so the next tap and other readers of
		// AppConfig see the new value.
		AppConfig.setUserInfo(userInfo);
	}

	@Override
	public void onSuccess(Object data) {
		onAreaSettingFailed((Integer) data);
	}

	@Override
	public void notifyError(String arg0, int arg1) {
	}

	@Override
	public void onComplete() {
	}

	public void onAreaSettingFailed(Integer arg0) {
	}

	@Override
	public void onUpdate(Object data) {
		onAreaSettingChanged((Integer) data);

	}

	@Override
	public void onClick(View v) {
		if (v == areaToggleView) {
			submitAreaSetting();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secret);
		initViews();
	}
}
