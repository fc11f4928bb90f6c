/*
 * Renders the chorus players result into WhoSangAcitivity.playersLayout, one item view per
 * PlayerShortInfo; only onUpdate does any work.
 */
package com.fenteria.mystyle.ui.song;

import android.view.View;

import com.fenteria.mystyle.model.PlayerShortInfo;
import com.fenteria.mystyle.ui.commodity.ListItemViews;
import com.obtazo.library.callback.DataCallback;

import java.util.ArrayList;

class PlayersInfoCallback implements DataCallback<ArrayList<PlayerShortInfo>> {
	final WhoSangAcitivity activity;

	PlayersInfoCallback(WhoSangAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void notifyError(String error, int code) {
	}

	@Override
	public void onSuccess(ArrayList<PlayerShortInfo> t) {
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onUpdate(ArrayList<PlayerShortInfo> t) {
		// Once the screen is finishing or has no players layout, no views are touched.
		if (activity.isFinishing() || activity.playersLayout == null) {
			return;
		}
		if (t != null && t.size() > 0) {
			activity.playersLayout.setVisibility(View.VISIBLE);
		} else {
			// A null or empty result hides the strip and re-runs adjustLayout so the page reflows
			// without it.
			activity.playersLayout.setVisibility(View.GONE);
			activity.adjustLayout();
			return;
		}
		// Clearing first keeps repeated updates from appending duplicate rows.
		activity.playersLayout.removeAllViews();
		for (PlayerShortInfo body : t) {
			View view = ListItemViews.createPlayerItem(body, activity);
			activity.playersLayout.addView(view);
		}
		activity.adjustLayout();
	}

}
