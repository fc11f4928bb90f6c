package com.fenteria.mystyle.ui.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsWebActivity;
import com.fenteria.mystyle.model.KTVBanner;
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsPagerAdapter;
import com.obtazo.library.manager.AsyncImageManager;

import java.util.List;

/**
 * Banner carousel that wraps around: with any banner it reports PAGE_COUNT pages and page n
 * shows banner n % getRealCount(), so the pager can start in the middle and swipe either way.
 * Tapping a banner that has a redirect address opens it in the web page.
 */
public final class KTVBannerAdapter extends AbsPagerAdapter implements View.OnClickListener {

	private static final int PAGE_COUNT = 10000;

	private List<KTVBanner> list;

	public void setList(List<KTVBanner> banners) {
		this.list = banners;
		notifyDataSetChanged();
	}

	/**
	 * The number of banners, 0 with none.
	 */
	public int getRealCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public int getCount() {
		return getRealCount() == 0 ? 0 : PAGE_COUNT;
	}

	public KTVBanner getItem(int position) {
		return list.get(position % list.size());
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(container.getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		KTVBanner banner = getItem(position);
		AsyncImageManager.downloadAsync(imageView, FileUtil.getMediaUrl(banner.picUrl), R.drawable.photo_bg);
		imageView.setTag(banner);
		imageView.setOnClickListener(this);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void onClick(View v) {
		KTVBanner banner = (KTVBanner) v.getTag();
		if (!TextUtils.isEmpty(banner.redirectUrl)) {
			Intent intent = new Intent(v.getContext(), AbsWebActivity.class);
			intent.putExtra("url", banner.redirectUrl);
			intent.putExtra("title", banner.redirectTitle);
			v.getContext().startActivity(intent);
		}
	}
}
