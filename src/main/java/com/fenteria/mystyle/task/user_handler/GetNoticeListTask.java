/*
 * Pulls notices newer than a given time from userHandler/getNoticeList, stores them through
 * NoticeDao and reports whether any arrived. The reply's "time" value is saved in preferences
 * under "last_notice_time_string".
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.model.Notice;
import com.fenteria.mystyle.ui.store.NoticeDao;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.PreferenceUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetNoticeListTask extends
		BaseResponseRequest<Boolean> {

	public static final class GetNoticeListRequest extends FenteriaRequest {

		public String time;

		public GetNoticeListRequest(String time) {
			this.time = time;
		}
	}

	/**
	 * Saves the time before the list is read, so it is updated even when the list is empty.
	 * Notices with useFlag 0 go to addNotice and all others go to saveNotice with false. The DAO
	 * is opened and closed only for a non-empty list. The method returns true for any non-empty
	 * list and false otherwise, because isRefresh never changes: three notices give true, none
	 * give false.
	 */
	protected Boolean parseItemArray(JSONObject json) {
		boolean isRefresh = false;
		JSONObject reJSONObject = json.optJSONObject("items");
		PreferenceUtils.putString("last_notice_time_string",
				reJSONObject.optString("time"));
		JSONArray resultArray = reJSONObject.optJSONArray("list");
		int arraylen = resultArray.length();
		if (arraylen > 0) {
			NoticeDao noticeDao = new NoticeDao();
			for (int i = 0; i < arraylen; i++) {
				JSONObject noticejSon = resultArray.optJSONObject(i);
				Notice notice = new Notice(noticejSon);
				if (notice.useFlag == 0) {
					noticeDao.addNotice(notice);
				} else {
					noticeDao.saveNotice(notice, false);
				}
			}
			noticeDao.close();
		}
		return arraylen > 0 ? true : isRefresh;
	}

	@Override
	protected String getUrl() {
		return "userHandler/getNoticeList";
	}

	public GetNoticeListTask(Context context, GetNoticeListRequest request,
			DataCallback<Boolean> callback) {
		super(context, request, callback);
	}

	@Override
	protected Serializable parseJson(JSONObject jsonObject) {
		return parseItemArray(jsonObject);
	}
}
