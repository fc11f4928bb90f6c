/*
 * Asks albumHandler/getRecommandSongs for background songs to suggest for an album. It reads
 * items.list and wraps each element in a SongsEntity in the server's order.
 */
package com.fenteria.mystyle.task.album;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.model.SongsEntity;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取相册推荐背景音乐
 */
public final class GetRecommandSongsTask extends FenteriaTask<ArrayList<SongsEntity>> {

	public GetRecommandSongsTask(Context context, FenteriaRequest request,
			OnTaskCompleteListener<ArrayList<SongsEntity>> listener) {
		super(context, request, listener);
	}

	@Override
	protected String getApiMethodName() {
		return "albumHandler/getRecommandSongs";
	}

	@Override
	protected ArrayList<SongsEntity> praseJson(JSONObject json) throws Throwable {
		// The list is created before parsing, so the result is never null.
		ArrayList<SongsEntity> data = new ArrayList<SongsEntity>();
		JSONObject items = json.optJSONObject("items");
		// A missing items object or list leaves the list empty rather than raising an error.
		JSONArray array = items == null ? null : items.optJSONArray("list");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// Each element goes to the SongsEntity constructor unchanged.
				data.add(new SongsEntity(array.optJSONObject(i)));
			}
		}
		return data;
	}
}
