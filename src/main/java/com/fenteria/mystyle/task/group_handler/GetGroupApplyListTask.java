/*
 * Loads pages of ImGroupApply items from groupHandler/getGroupApplyList, using a PullRefreshView
 * passed to the base class. Parsing and paging come from BaseLoadMoreRequest; this class supplies
 * only the URL, the request fields, and the retry and progress flags set in init.
 */
package com.fenteria.mystyle.task.group_handler;

import com.fenteria.im.model.ImGroupApply;
import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.lifecycle.PullRefreshView;

import java.util.ArrayList;

public final class GetGroupApplyListTask extends BaseLoadMoreRequest<ImGroupApply> {

	public static final class GetGroupApplyListRequest extends LoadMoreRequest {

		public String playeruid;
		public String groupuid;

		/**
		 * The uid argument fills playeruid.
		 */
		public GetGroupApplyListRequest(String uid, String groupUid) {
			this.playeruid = uid;
			this.groupuid = groupUid;
		}

	}

	public GetGroupApplyListTask(PullRefreshView pullRefreshView, GetGroupApplyListRequest request,
			DataCallback<ArrayList<ImGroupApply>> callback) {
		super(pullRefreshView, request, callback);
	}

	@Override
	protected void init() {
		retryEnabled = true;
		showProgress = true;
	}

	@Override
	protected String getUrl() {
		return "groupHandler/getGroupApplyList";
	}

}
