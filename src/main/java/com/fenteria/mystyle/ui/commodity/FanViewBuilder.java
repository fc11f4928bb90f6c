/*
 * Builds each fan cell in code, with no layout file: a vertical LinearLayout, centred
 * horizontally, that holds a round avatar and a one-line nickname. Every cell from one builder
 * shares one click listener, and each cell carries its fan's uid in its tag, so the one listener
 * can tell the cells apart.
 */
package com.fenteria.mystyle.ui.commodity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.SuperFans;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.image.ImageLoader;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.widget.RoundImageView;

/**
 * Builds the cells of a work's top-fans rows: the fan's avatar over the nickname. Tapping a cell
 * opens the fan's page.
 */
public final class FanViewBuilder {
	private final Context context;
	/**
	 * This one instance is set on every cell that createView returns, so no listener is made per
	 * cell.
	 */
	private final View.OnClickListener profileClickListener = new ProfileClickListener();

	public FanViewBuilder(Context context) {
		this.context = context;
	}

	public View createView(SuperFans fan) {
		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		// ProfileClickListener turns this tag into the uid extra.
		cell.setTag(fan.uid);
		cell.setOnClickListener(profileClickListener);

		RoundImageView avatar = new RoundImageView(context);
		// 40dp is converted to pixels for the current screen density and used for both sides, so
		// the avatar is square.
		int size = DisplayUtil.dpToPxInt(40.0F);
		cell.addView(avatar, new LinearLayout.LayoutParams(size, size));
		// The head path goes through ImageUrlUtils.ensureAbsoluteUrl before display, with
		// default_avatar passed as the default drawable.
		ImageLoader.display(avatar, ImageUrlUtils.ensureAbsoluteUrl(fan.headPath), R.drawable.default_avatar);

		TextView name = new TextView(context);
		name.setSingleLine(true);
		name.setText(fan.nickName);
		cell.addView(name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return cell;
	}
}
