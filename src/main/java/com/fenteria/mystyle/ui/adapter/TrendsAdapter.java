/*
 * Binds a feed of trends into a list where each row's layout follows the trend's type: text,
 * shared, song and two image layouts, plus an optional sign-in header and a bare TextView for
 * other types. getItemViewType maps trendsType to a view type, getView inflates the matching
 * layout once and fills author, date, counters and content, and every clickable child stores its
 * list position as its tag. onClick reads that position back and opens the login, chorus,
 * composition, profile or image screen depending on which child was tapped.
 */
package com.fenteria.mystyle.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.Trend;
import com.fenteria.mystyle.ui.FenteriaImageActivity;
import com.fenteria.mystyle.ui.composition.CompositionActivity;
import com.fenteria.mystyle.ui.song.WhoSangAcitivity;
import com.fenteria.mystyle.ui.user.LoginMainActivity;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.ImageSize;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.fenteria.mystyle.utils.StringUtils;
import com.fenteria.mystyle.utils.TimeFormatter;
import com.obtazo.library.abs.BaseListAdapter;

import java.util.ArrayList;

public final class TrendsAdapter extends BaseListAdapter<Trend> implements View.OnClickListener {
	
	@Override
	public int getViewTypeCount() {
		// View type 4 comes only from the header and 5 never occurs, since trendsType 4 and 5 are
		// caught before the default branch.
		return 8;
	}
	
	@Override
	public int getItemViewType(int position) {
		int viewType = 0;
		// With the inherited header flag set, position 0 is the sign-in row.
		if (header && position == 0) {
			viewType = 4;
		} else {
			// trendsType 4 and 5 share layouts 0 and 1, types 0 to 3 and 6 keep their own number,
			// and 7 or above collapse to 7; e.g. trendsType 9 gives view type 7 and trendsType 5
			// gives 1.
			switch (getItemAt(position).trendsType) {
			case 4: viewType = 0; break;
			case 5: viewType = 1; break;
			default:
				viewType = getItemAt(position).trendsType < 7 ? getItemAt(position).trendsType : 7;
				break;
			}
		}
		return viewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		
		// Type 7 rows get an empty TextView with nothing bound.
		if (viewType > 6) {
			if (convertView == null) {
				convertView = new TextView(parent.getContext());
			}
		} else if (viewType == 4) {
			if (convertView == null) {
				// The sign-in view is wired once; onClick catches it by id before reading any tag.
				convertView = View.inflate(parent.getContext(), R.layout.action_sign_in, null);
				convertView.findViewById(R.id.sign_in).setOnClickListener(this);
			}
		} else {
			
			TrendHolder holder;
			if (convertView == null) {
				holder = new TrendHolder();
				// Types 0, 1 and 6 show a title with a clickable content area; types 2 and 3 show
				// a clickable cover image instead.
				if (viewType == 0 || viewType == 1 || viewType == 6) {
					if (viewType == 0) {
						convertView = View.inflate(parent.getContext(), R.layout.list_item_trends_text, null);
					} else if (viewType == 6) {
						convertView = View.inflate(parent.getContext(), R.layout.list_item_trend_song, null);
					} else {
						convertView = View.inflate(parent.getContext(), R.layout.list_item_trend_share, null);
					}
					holder.titleText = (TextView)convertView.findViewById(R.id.txt_title);
					holder.mediaIcon = (ImageView)convertView.findViewById(R.id.img_forward);
					holder.contentView = convertView.findViewById(R.id.trends_img_path);
					if (viewType == 6) {
						// Only the song layout has a chorus count, so this field stays null in
						// every other holder.
						holder.chorusCountText = (TextView)convertView.findViewById(R.id.txt_num);
					}
					holder.contentView.setOnClickListener(this);
				} else {
					if (viewType == 2) {
						convertView = View.inflate(parent.getContext(), R.layout.list_item_trend_image2, null);
					} else { 
						convertView = View.inflate(parent.getContext(), R.layout.list_item_trend_image, null);
					}
					holder.trendImage = (ImageView)convertView.findViewById(R.id.cell_cover);
					holder.trendImage.setOnClickListener(this);
				}
				holder.headImage = (ImageView)convertView.findViewById(R.id.trends_head_img);
				holder.nickNameText = (TextView)convertView.findViewById(R.id.trends_nick_name);
				holder.createDateText = (TextView)convertView.findViewById(R.id.trends_create_date);
				
				holder.browseCountText = (TextView)convertView.findViewById(R.id.txt_browse);
				holder.giftCountText = (TextView)convertView.findViewById(R.id.txt_gift);
				holder.shareCountText = (TextView)convertView.findViewById(R.id.txt_forward);
				holder.commentCountText = (TextView)convertView.findViewById(R.id.txt_comment);
				holder.praiseCountText = (TextView)convertView.findViewById(R.id.txt_love);
				holder.descText = (TextView)convertView.findViewById(R.id.trends_desc);
				holder.statsView = convertView.findViewById(R.id.above_info_wrapper);
				holder.headImage.setOnClickListener(this);
				
				// Types 1, 3 and 6 also show a second user block, whose header view opens a
				// profile.
				if (viewType == 1 || viewType == 3 || viewType == 6) {
					holder.originalHeadImage = (ImageView)convertView.findViewById(R.id.img_video_snapshot);
					holder.originalNickName = (TextView)convertView.findViewById(R.id.trends_user_name);
					holder.shareDescText = (TextView)convertView.findViewById(R.id.trends_info);
					holder.originalUserView = convertView.findViewById(R.id.trends_head_img2);
					holder.originalUserView.setOnClickListener(this);
				}
				convertView.setTag(R.id.holder, holder);
			} else {
				holder = (TrendHolder)convertView.getTag(R.id.holder);
			}
			
			Trend trend = getItemAt(position);
			Player userInfo = null;
			if (viewType == 1 || viewType == 3 ||viewType == 6) {
				userInfo = trend.trendsPlayerVo;
			} else {
				userInfo = trend.playerVo;
			}
			// Reset on every bind because a type 6 row hides the stats and shows the chorus count,
			// and the view may be reused for another trend.
			holder.statsView.setVisibility(View.VISIBLE);
			if (holder.chorusCountText != null) holder.chorusCountText.setVisibility(View.GONE);
			// 用户基本信息
			holder.headImage.setTag(position);
			if (viewType != 6) {
				String userImgPath = ImageUrlUtils.thumbnailUrl(userInfo.headImgPath);
				loadImage(holder.headImage, position, userImgPath, R.drawable.icon_head_default);
			} else {
				// Song rows prefer the trend's own image as the head picture and fall back to
				// trendsPlayerVo's head image when it is null or empty.
				if (trend.trendsImg !=null && trend.trendsImg.length()>0) {
					String userImgPath = ImageUrlUtils.thumbnailUrl(trend.trendsImg);
					loadImage(holder.headImage, position, userImgPath, R.drawable.icon_head_default);
				} else {
					loadImage(holder.headImage, position, ImageUrlUtils.thumbnailUrl(userInfo.headImgPath), R.drawable.icon_head_default);
				}
			}
			holder.createDateText.setText(TimeFormatter.formatTimestamp(trend.createDate.getTime()));
			holder.nickNameText.setText(userInfo.nickName);
			// 统计信息
			holder.browseCountText.setText(String.valueOf(trend.browseCount));
			holder.giftCountText.setText(String.valueOf(trend.giftCount));
			holder.shareCountText.setText(String.valueOf(trend.shareCount));
			holder.commentCountText.setText(String.valueOf(trend.commentCount));
			holder.praiseCountText.setText(String.valueOf(trend.praiseCount));
			// Image rows always show a caption, using a fixed default when the description is
			// empty, and load the normal-size trend image; the other rows hide the description
			// when empty and highlight its tags otherwise.
			if (viewType != 0 && viewType != 1 && viewType != 6) {
				if (trend.trendsDesc == null || trend.trendsDesc.isEmpty()) {
					holder.descText.setText("上传了一张照片。");
				} else {
					holder.descText.setText(trend.trendsDesc);
				}
				holder.trendImage.setTag(position);
				String pathBigImage = ImageUrlUtils.buildSizedImageUrl(trend.trendsImg, ImageSize.normal);
				loadImage(holder.trendImage, position, pathBigImage);
			} else {
				if (trend.trendsDesc == null || trend.trendsDesc.isEmpty()) {
					holder.descText.setVisibility(View.GONE);
				} else {
					holder.descText.setVisibility(View.VISIBLE);
					holder.descText.setText(StringUtils.highlightTags(trend.trendsDesc));
				}
				holder.titleText.setText(trend.trendsTitle);
				// The media icon follows the raw trendsType, not the view type: trendsType 4 shows
				// it on a type 0 row while trendsType 0 on the same layout hides it.
				if (trend.trendsType == 4 || trend.trendsType == 5) {
					holder.mediaIcon.setVisibility(View.VISIBLE);
				} else {
					holder.mediaIcon.setVisibility(View.GONE);
				}
				holder.contentView.setTag(position);
			}
			if (viewType == 1 || viewType == 3 || viewType == 6) {
				// Song rows show trendsPlayerVo's head in the second block and types 1 and 3 show
				// playerVo's, while all three use playerVo's nickname.
				if (viewType == 6) {
					loadImage(holder.originalHeadImage, position, ImageUrlUtils.thumbnailUrl(trend.trendsPlayerVo.headImgPath), R.drawable.icon_head_default);
				} else {
					loadImage(holder.originalHeadImage, position, ImageUrlUtils.thumbnailUrl(trend.playerVo.headImgPath), R.drawable.icon_head_default);
				}
				holder.originalNickName.setText(trend.playerVo.nickName);
				holder.originalUserView.setTag(position);
				if (trend.shareDesc == null || trend.shareDesc.isEmpty()) {
					holder.shareDescText.setText("转发支持我的偶像!!!");
				} else {
					holder.shareDescText.setText(trend.shareDesc);
				}
				
				if (viewType == 6) {
					// For song rows this fixed text replaces the share description set just above,
					// and the chorus count, taken from browseCount, replaces the stats bar.
					holder.shareDescText.setText("发起了一首新的合唱。");
					if (holder.chorusCountText != null) {
						holder.chorusCountText.setVisibility(View.VISIBLE);
						holder.statsView.setVisibility(View.GONE);
						holder.chorusCountText.setText("已有"+trend.browseCount+"人合唱过");
					}
				}
			}
		}
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Sign-in is checked first because its view carries no integer tag; every other clickable
		// child holds its list position.
		if (v.getId() == R.id.sign_in) {
			Context ctx = v.getContext();
			ctx.startActivity(new Intent(ctx, LoginMainActivity.class));
			return;
		}
		
		int index = (Integer)v.getTag();
		Trend trend = getItemAt(index);
		
		 switch(v.getId()) {
		 case R.id.trends_img_path:
			 // Song trends open the chorus list only when chorus data is present; otherwise the
			 // tap does nothing.
			 if (trend.trendsType == 6) {
				 if (trend.chorus!=null) {
					 Intent intent = new Intent(v.getContext(), WhoSangAcitivity.class);
					 intent.putExtra("chorus",trend.chorus );
					 intent.putExtra("flag", true);
					 v.getContext().startActivity(intent);
				 }
				 return;
			 }
			// Other content taps open CompositionActivity with a one-item list built from the
			// trend id, with media type "1" for trendsType 4 or 5 and "0" otherwise.
			CompositionList composition = new CompositionList();
			composition.uid = trend.trendsId;
			if (trend.trendsType == 4 || trend.trendsType == 5) {
				composition.mediaType = "1";
			} else {
				composition.mediaType = "0";
			}
			ArrayList<CompositionList> list = new ArrayList<CompositionList>();
			list.add(composition);
			Intent intent = new Intent(v.getContext(), CompositionActivity.class);
			intent.putExtra("list", list);
			intent.putExtra("index", 0);
			v.getContext().startActivity(intent);
			break;
						 
		case R.id.trends_head_img: // 用户头像
			int type = getItemViewType(index);
			Player userInfo = null;
			// Types 1, 3 and 6 open trendsPlayerVo here; every other type opens playerVo.
			if (type == 1 || type == 3 || type == 6) {
				userInfo = trend.trendsPlayerVo;
			} else {
				userInfo = trend.playerVo;
			}
			// The intent variable declared in the first case stays in scope for the later cases,
			// so they assign it without redeclaring.
			intent = new Intent(v.getContext(), PersonalInfoActivity.class);
			intent.putExtra("uid", userInfo.uid);
			v.getContext().startActivity(intent);
			break;
			
		case R.id.cell_cover: // 图片类
			intent = new Intent(v.getContext(), FenteriaImageActivity.class);
			// The flag clears the image activity from the task when the task is reset.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			// Both a normal-size URL and the absolute full-size URL of the same trend image are
			// passed.
			String pathNormal = ImageUrlUtils.buildSizedImageUrl(trend.trendsImg, ImageSize.normal);
			intent.putExtra("image", pathNormal);
			String pathFull = ImageUrlUtils.ensureAbsoluteUrl(trend.trendsImg);
			intent.putExtra("image_big", pathFull);
			v.getContext().startActivity(intent);
			break;
			
		case R.id.trends_head_img2: // 用户头像2
			intent = new Intent(v.getContext(), PersonalInfoActivity.class);
			// The second user block always opens playerVo's profile, matching the nickname shown
			// there.
			intent.putExtra("uid", trend.playerVo.uid);
			v.getContext().startActivity(intent);
			break;
			
		 }
	}
}
