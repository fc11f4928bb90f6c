package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views of TrendsAdapter. Fields of blocks a row type lacks stay null.
 */
final class TrendHolder {
	ImageView headImage, mediaIcon, trendImage, originalHeadImage;
	TextView nickNameText, createDateText, titleText, chorusCountText, descText, shareDescText, originalNickName;
	TextView browseCountText, giftCountText, shareCountText, commentCountText, praiseCountText;
	View contentView, statsView, originalUserView;
}
