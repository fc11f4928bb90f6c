/*
 * Pages through the songs a box has cached. The caller supplies the full address, and
 * LoadMoreRefreshTask handles paging and parsing into SongsEntity, since no praseJson is
 * overridden here.
 */
package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.abs.LoadMoreRefreshTask;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.SongsEntity;
import com.obtazo.library.interfaces.LoadMoreRefreshable;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

/**
 * 获取点唱机已缓存(可离线点播)的歌曲；地址由调用方给出(局域网或网络)
 */
public final class GetCachedVodListTask extends LoadMoreRefreshTask<SongsEntity> {

	/**
	 * 完整的请求地址，调用方在start前设置
	 */
	public String url;

	public GetCachedVodListTask(LoadMoreRefreshable listView, GetCachedVodListRequest request,
			OnTaskCompleteListener<ArrayList<SongsEntity>> listener) {
		super(listView, request, listener);
	}

	@Override
	protected String getApiMethodName() {
		// Returns null while url is unset, because the constructor does not assign it.
		return url;
	}

	public static final class GetCachedVodListRequest extends LoadMoreRequest {
		public String groupId;
		public String playerId;
		public String boxId;

		/**
		 * The three ids are all Strings in the order group, player, box, so swapped arguments
		 * still compile.
		 */
		public GetCachedVodListRequest(String groupId, String playerId, String boxId) {
			super();
			this.groupId = groupId;
			this.playerId = playerId;
			this.boxId = boxId;
		}
	}
}
