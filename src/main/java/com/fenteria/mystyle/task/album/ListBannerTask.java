/*
 * Asks albumHandler/listBanner for the album home-page banners. It reads items.list and wraps each
 * element in a BannerModel in the server's order.
 */
package com.fenteria.mystyle.task.album;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.model.photoalbum.BannerModel;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取相册首页横幅
 */
public final class ListBannerTask extends FenteriaTask<ArrayList<BannerModel>> {

	public ListBannerTask(Context context, FenteriaRequest request,
			OnTaskCompleteListener<ArrayList<BannerModel>> listener) {
		super(context, request, listener);
	}

	@Override
	protected String getApiMethodName() {
		return "albumHandler/listBanner";
	}

	@Override
	protected ArrayList<BannerModel> praseJson(JSONObject json) throws Throwable {
		// The list is created before parsing, so callers never receive null.
		ArrayList<BannerModel> data = new ArrayList<BannerModel>();
		JSONObject items = json.optJSONObject("items");
		// A missing items object or list yields an empty list rather than an exception.
		JSONArray array = items == null ? null : items.optJSONArray("list");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// Each element is passed to the BannerModel constructor as is.
				data.add(new BannerModel(array.optJSONObject(i)));
			}
		}
		return data;
	}
}
