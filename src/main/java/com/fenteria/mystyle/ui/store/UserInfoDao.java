/*
 * Persists the logged-in user in table_userinfo and mirrors it in AppConfig. saveLoginUser marks
 * the session valid and sets the in-memory user first, then writes the row with all fields and
 * closes its DAO. For a non-empty uid it then starts GetKissCountTask with no callback. logout
 * reverses the flags and clears the table, and getLoginUser and getFirstUser return the first
 * stored row or null.
 */
package com.fenteria.mystyle.ui.store;

import android.util.Log;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.abs.AbsDBModelList;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.user_handler.GetKissCountTask;

import java.util.List;

public final class UserInfoDao extends AbsDBModelList<UserInfo> {

	public static void saveLoginUser(UserInfo loginUser) {

		// AppConfig is updated before the database write, so the in-memory user is set even if the
		// save fails.
		AppConfig.sessionValid = true;
		AppConfig.setUserInfo(loginUser);

		UserInfoDao userInfoDao = new UserInfoDao();
		boolean flag = userInfoDao.save(loginUser, false);
		userInfoDao.close();
		if (flag) {
			Log.i("SaveNativeUser", "success");
		}

		if (AppConfig.getUserInfo() != null
				&& !AppConfig.getUserInfo().uid.isEmpty()) {
			GetKissCountTask.KissCountRequest request = new GetKissCountTask.KissCountRequest();
			request.playerId = AppConfig.getUserInfo().uid;
			GetKissCountTask task = new GetKissCountTask(MApplication.getInstance(), request, null);
			task.execute();
		}
	}

	public static void saveSessionKey(String sessionkey) {

		UserInfoDao userInfoDao = new UserInfoDao();
		userInfoDao.saveValue("sessionkey", sessionkey);
		userInfoDao.close();
	}

	/**
	 * 获取用户信息
	 */
	public static UserInfo getLoginUser() {

		UserInfo userInfo = new UserInfoDao().getFirstUser();

		return userInfo;
	}

	@Override
	protected String getTableName() {
		return "table_userinfo";
	}

	public void logout() {
		AppConfig.sessionValid = false;
		AppConfig.setUserInfo(null);
		this.clearAll();
		Log.i("LoginOut", "success");
	}

	public UserInfo getFirstUser() {

		List<UserInfo> list = super.findAll();

		if (list == null || list.size() == 0) {
			return null;
		}

		return list.get(0);
	}
}
