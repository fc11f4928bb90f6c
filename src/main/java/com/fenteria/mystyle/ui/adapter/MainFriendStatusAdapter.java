/*
 * Binds a feed of trends into several row layouts and routes taps to profile, composition, chorus,
 * image-viewer or login screens. getItemViewType derives a layout type from each trend's
 * trendsType, or gives a login header at row 0 when showHead is set. getView inflates and caches a
 * Holder per layout type, then rebinds it on each call. onClick recovers the row from the tapped
 * view's tag and repeats the type test to pick the player. Types 1, 3 and 6 carry an extra player
 * block and take the header player from trendsPlayerVo rather than playerVo.
 */
package com.fenteria.mystyle.ui.adapter;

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
import com.fenteria.mystyle.ui.user.LoginMainActivity2;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.FileUtil;
import com.fenteria.mystyle.utils.StringUtil;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.util.DateUtil;

import java.util.ArrayList;

public final class MainFriendStatusAdapter extends AbsAdapter<Trend> implements View.OnClickListener {
	/**
	 * When true, row 0 shows the login prompt header and getItem(0) is not bound.
	 */
	public boolean showHead;
	
	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, 0 through 7, since the list sizes its
		// recycling pools by this count.
		return 8;
	}

	@Override
	public int getItemViewType(int position) {
		// The header takes type 4, so trend type 4 maps to layout 0 and trend type 5 to layout 1.
		// Trend types 0 to 3 and 6 pass through unchanged, and 7 and above all share type 7.
		if (showHead && position == 0) {
			return 4;
		}
		switch (getItem(position).trendsType) {
		case 4:
			return 0;
		case 5:
			return 1;
		default:
			return getItem(position).trendsType < 7 ? getItem(position).trendsType : 7;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// Type 7 rows get an empty TextView, so they show no content.
		if (type > 6) {
			convertView = convertView == null ? new TextView(parent.getContext()) : convertView;
		} else if (type == 4) {
			// The header is inflated once; its only live view is the login prompt, which onClick
			// handles by id.
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.head_main_friend_status_no_login, null);
				convertView.findViewById(R.id.prompt_login).setOnClickListener(this);
			}
		} else {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				// Composition layouts: 0 uses item_trend_only_composition, 6 uses
				// item_trend_chorus and 1 uses item_trend_composition. In each, compositionLay is
				// tappable.
				if (type == 0 || type == 1 || type == 6) {
					if (type == 0) {
						convertView = View.inflate(parent.getContext(), R.layout.item_trend_only_composition, null);
					} else if (type == 6) {
						convertView = View.inflate(parent.getContext(), R.layout.item_trend_chorus, null);
					} else {
						convertView = View.inflate(parent.getContext(), R.layout.item_trend_composition, null);
					}
					holder.txt_songname = (TextView) convertView.findViewById(R.id.txt_songname);
					holder.img_mv = (ImageView) convertView.findViewById(R.id.img_mv);
					holder.compositionLay = convertView.findViewById(R.id.compositionLay);
					if (type == 6) {
						holder.txt_chorus_count = (TextView) convertView.findViewById(R.id.txt_chorus_count);
					}
					holder.compositionLay.setOnClickListener(this);
				} else {
					// The remaining types get a picture layout whose image opens the full-size
					// viewer.
					if (type == 2) {
						convertView = View.inflate(parent.getContext(), R.layout.item_trend_only_picture, null);
					} else {
						convertView = View.inflate(parent.getContext(), R.layout.item_trend_picture, null);
					}
					holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
					holder.imageView.setOnClickListener(this);
				}
				holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
				holder.txt_playername = (TextView) convertView.findViewById(R.id.txt_playername);
				holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
				holder.txt_play = (TextView) convertView.findViewById(R.id.txt_play);
				holder.txt_gift = (TextView) convertView.findViewById(R.id.txt_gift);
				holder.txt_share = (TextView) convertView.findViewById(R.id.txt_share);
				holder.txt_comment = (TextView) convertView.findViewById(R.id.txt_comment);
				holder.txt_praise_count = (TextView) convertView.findViewById(R.id.txt_praise_count);
				holder.txt_composition_remark = (TextView) convertView.findViewById(R.id.txt_composition_remark);
				holder.rl_sign_bottom = convertView.findViewById(R.id.rl_sign_bottom);
				holder.img_head.setOnClickListener(this);
				
				// Only these types have the player block; for other types img_avatar, txt_name,
				// txt_desc and playerLay stay null.
				if (type == 1 || type == 3 || type == 6) {
					holder.img_avatar = (ImageView)convertView.findViewById(R.id.img_avatar);
					holder.txt_name = (TextView)convertView.findViewById(R.id.txt_name);
					holder.txt_desc = (TextView)convertView.findViewById(R.id.txt_desc);
					holder.playerLay = convertView.findViewById(R.id.playerLay);
					holder.playerLay.setOnClickListener(this);
				}
				convertView.setTag(R.id.content, holder);
			} else {
				holder = (Holder) convertView.getTag(R.id.content);
			}
			
			Trend item = getItem(position);
			Player player = item.playerVo;
			// Types 1, 3 and 6 show trendsPlayerVo in the header, while the player block below
			// uses playerVo.
			if (type == 1 || type == 3 || type == 6) {
				player = item.trendsPlayerVo;
			}
			// These are reset on every bind because the type 6 branch further down hides the
			// bottom bar and shows the chorus count, and this row may have been recycled.
			holder.rl_sign_bottom.setVisibility(View.VISIBLE);
			if (holder.txt_chorus_count != null) {
				holder.txt_chorus_count.setVisibility(View.GONE);
			}
			// Each tappable view stores the row position so that onClick can look up the trend.
			holder.img_head.setTag(Integer.valueOf(position));
			// A chorus row prefers trendsImg for the header picture and falls back to the player's
			// head image when trendsImg is null or empty.
			if (type != 6) {
				loadImage(holder.img_head, position, FileUtil.getMediaUrl(player.headImgPath), R.drawable.icon_defaultuser);
			} else if (item.trendsImg != null && item.trendsImg.length() > 0) {
				loadImage(holder.img_head, position, FileUtil.getMediaUrl(item.trendsImg), R.drawable.icon_defaultuser);
			} else {
				loadImage(holder.img_head, position, FileUtil.getMediaUrl(player.headImgPath), R.drawable.icon_defaultuser);
			}
			if (item.createDate != null) {
				holder.txt_time.setText(DateUtil.getChatTimeDetail(item.createDate.getTime()));
			}
			holder.txt_playername.setText(player.nickName);
			holder.txt_play.setText(String.valueOf(item.browseCount));
			holder.txt_gift.setText(String.valueOf(item.giftCount));
			holder.txt_share.setText(String.valueOf(item.shareCount));
			holder.txt_comment.setText(String.valueOf(item.commentCount));
			holder.txt_praise_count.setText(String.valueOf(item.praiseCount));
			if (type == 0 || type == 1 || type == 6) {
				// Composition remarks go through StringUtil.parseRemark and are hidden when empty.
				// Picture rows instead show the raw description, or a fixed default caption.
				if (item.trendsDesc != null && !item.trendsDesc.isEmpty()) {
					holder.txt_composition_remark.setVisibility(View.VISIBLE);
					holder.txt_composition_remark.setText(StringUtil.parseRemark(item.trendsDesc));
				} else {
					holder.txt_composition_remark.setVisibility(View.GONE);
				}
				holder.txt_songname.setText(item.trendsTitle);
				// img_mv shows for trend types 4 and 5, the same ones onClick opens with mediaType
				// "1".
				if (item.trendsType == 4 || item.trendsType == 5) {
					holder.img_mv.setVisibility(View.VISIBLE);
				} else {
					holder.img_mv.setVisibility(View.GONE);
				}
				holder.compositionLay.setTag(position);
				
			} else {
				if (item.trendsDesc != null && !item.trendsDesc.isEmpty()) {
					holder.txt_composition_remark.setText(item.trendsDesc);
				} else {
					holder.txt_composition_remark.setText("上传了一张照片。");
				}
				
				if (holder.imageView != null) {
					holder.imageView.setTag(position);
					loadImage(holder.imageView, position, FileUtil.getMediaUrl(item.trendsImg, FileUtil.PhotoSize.normal));
				}				
			}
			if (type == 1 || type == 3 || type == 6) {				
				// The chorus row's avatar comes from trendsPlayerVo; types 1 and 3 use playerVo.
				if (type == 6) {
					loadImage(holder.img_avatar, position, FileUtil.getMediaUrl(item.trendsPlayerVo.headImgPath), R.drawable.icon_defaultuser);
				} else {
					loadImage(holder.img_avatar, position, FileUtil.getMediaUrl(item.playerVo.headImgPath), R.drawable.icon_defaultuser);
				}
				if (holder.txt_name != null && item.playerVo != null) {
					holder.txt_name.setText(item.playerVo.nickName);
				}
				if (holder.playerLay != null) {
					holder.playerLay.setTag(position);
				}
				// A fixed fallback text stands in for an empty shareDesc; for type 6 it is then
				// overwritten with a fixed chorus caption.
				if (item.shareDesc != null && !item.shareDesc.isEmpty()) {
					holder.txt_desc.setText(item.shareDesc);
				} else {
					holder.txt_desc.setText("转发支持我的偶像!!!");
				}
				if (type == 6) {
					holder.txt_desc.setText("发起了一首新的合唱。");
					if (holder.txt_chorus_count != null) {
						holder.txt_chorus_count.setVisibility(View.VISIBLE);
						holder.rl_sign_bottom.setVisibility(View.GONE);
						// The chorus count shown is browseCount, and the row's bottom counter bar
						// is hidden in its place.
						holder.txt_chorus_count.setText("已有" + item.browseCount + "人合唱过");
					}
				}
			}
		}
		
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The header prompt carries no position tag, so it is checked before the cast; every other
		// tappable view holds an Integer position set in getView.
		if (v.getId() == R.id.prompt_login) {
			v.getContext().startActivity(new Intent(v.getContext(), LoginMainActivity2.class));
		} else {
			int position = (Integer)v.getTag();
			Trend item = getItem(position);
			
			switch (v.getId()) {
			case R.id.img_head:
				// Recomputing the type picks the same player the header shows.
				int type = getItemViewType(position);
				Player player = item.playerVo;
				if (type == 1 || type == 3 || type == 6) {
					player = item.trendsPlayerVo;
				}
				Intent intent = new Intent(v.getContext(), PersonalInfoActivity.class);
				intent.putExtra("uid", player.uid);
				v.getContext().startActivity(intent);
				break;
			case R.id.playerLay:
				// The player block always opens playerVo's profile.
				intent = new Intent(v.getContext(), PersonalInfoActivity.class);
				intent.putExtra("uid", item.playerVo.uid);
				v.getContext().startActivity(intent);
				break;
			case R.id.compositionLay:
				// A chorus trend opens the chorus screen only when a chorus object is attached;
				// otherwise the tap does nothing.
				if (item.trendsType == 6) {
					if (item.chorus != null) {
						Intent intent1 = new Intent(v.getContext(), WhoSangAcitivity.class);
						intent1.putExtra("chorus", item.chorus);
						intent1.putExtra("flag", true);
						v.getContext().startActivity(intent1);
					} 
				} else {
					// Other compositions open as a one-item list built from trendsId, using the
					// same "list" and "index" extras as MainAdapter; mediaType is "1" for trend
					// types 4 and 5 and "0" otherwise.
					CompositionList composition = new CompositionList();
					composition.uid = item.trendsId;
					if (item.trendsType == 4 || item.trendsType == 5) {
						composition.mediaType = "1";
					} else {
						composition.mediaType = "0";
					}
					ArrayList<CompositionList> compositions = new ArrayList<CompositionList>();
					compositions.add(composition);
					Intent intent2 = new Intent(v.getContext(), CompositionActivity.class);
					intent2.putExtra("list", compositions);
					intent2.putExtra("index", 0);
					v.getContext().startActivity(intent2);
				}
				
				break;
			case R.id.imageView:
				Intent intent2 = new Intent(v.getContext(), FenteriaImageActivity.class);
				// The displayed drawable is handed over through a static field before the viewer
				// starts. The image_big URL is built without the normal size argument that the
				// thumbnail uses.
				intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				intent2.putExtra("image_big", FileUtil.getMediaUrl(item.trendsImg));
				FenteriaImageActivity.drawable = ((ImageView)v).getDrawable();
				v.getContext().startActivity(intent2);
				break;
			}
		}
	}
	
	/**
	 * Which fields are set depends on layout type: txt_songname, img_mv and compositionLay for
	 * types 0, 1 and 6; txt_chorus_count only for 6; imageView for picture types; and the player
	 * block for 1, 3 and 6. The rest stay null.
	 */
	private static final class Holder {
		ImageView img_avatar;
		ImageView img_head;
		ImageView img_mv;
		ImageView imageView;
		TextView txt_songname;
		View compositionLay;
		View playerLay;
		TextView txt_name;
		TextView txt_desc;
		TextView txt_playername;
		TextView txt_time;
		TextView txt_play;
		TextView txt_gift;
		TextView txt_share;
		TextView txt_comment;
		TextView txt_composition_remark;
		TextView txt_praise_count;
		View rl_sign_bottom;
		TextView txt_chorus_count;
	}
}
