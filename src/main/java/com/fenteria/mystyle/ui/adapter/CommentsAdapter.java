/*
 * Shows comments and replies in one list using two row layouts. commentType 1 gives view type 0, a
 * comment row with an avatar and a star rating; any other value gives type 1, a reply row. getView
 * sets each divider from the neighbouring rows' types, so a comment and the replies under it read
 * as one block. Tapping an avatar opens PersonalInfoActivity with the uid stored in that avatar's
 * tag.
 */
package com.fenteria.mystyle.ui.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.im.chat.EmojiHelper;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.Comments;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.fenteria.mystyle.utils.TimeFormatter;
import com.obtazo.library.abs.BaseListAdapter;

/**
 * 点评与回复的Adapter
 *
 */
public final class CommentsAdapter extends BaseListAdapter<Comments> implements
		View.OnClickListener {

	@Override
	public int getItemViewType(int position) {
		Comments entity = getItemAt(position);
		// 1:点评；其他：回复
		return entity.commentType == 1 ? 0 : 1;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the two values returned by getItemViewType, so the list recycles rows only
		// between rows with the same layout.
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int itemViewType = getItemViewType(position);
		CommentViewHolder holder = null;
		if (convertView == null) {
			holder = new CommentViewHolder();
			switch (itemViewType) {
			// 点评
			case 0:
				convertView = View.inflate(parent.getContext(), R.layout.item_composition_detail_comment, null);
				holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
				holder.avatar.setOnClickListener(this);
				holder.rankContainer =  convertView.findViewById(R.id.rank_container);
				holder.stars.add((ImageView) convertView.findViewById(R.id.rank_1));
				holder.stars.add((ImageView) convertView.findViewById(R.id.rank_2));
				holder.stars.add((ImageView) convertView.findViewById(R.id.rank_3));
				holder.stars.add((ImageView) convertView.findViewById(R.id.rank_4));
				holder.stars.add((ImageView) convertView.findViewById(R.id.rank_5));
				holder.rankLabel = (TextView) convertView.findViewById(R.id.rank);
				break;
			// 回复
			case 1:
				convertView = View.inflate(parent.getContext(), R.layout.item_reply_to_player, null);
				// Reply rows leave the avatar and rank fields null, so only the type 0 branch may
				// touch them.
				break;
			default:
				break;
			}
			holder.nickname = (TextView) convertView.findViewById(R.id.name);
			holder.dateView = (TextView) convertView.findViewById(R.id.date);
			holder.contentView = (TextView) convertView.findViewById(R.id.content);
			holder.divider = convertView.findViewById(R.id.divider);
			
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}
		Comments entity = getItemAt(position);
		holder.nickname.setText(entity.player.nickName);
		// eventDate holds a numeric timestamp as a string; a non-numeric value makes
		// Long.parseLong throw NumberFormatException.
		holder.dateView.setText(TimeFormatter.formatTimestamp(Long
				.parseLong(entity.eventDate)));
		switch (itemViewType) {
		case 0:
			holder.contentView.setText(EmojiHelper.parseEmoji(entity.comment));
			// This is the uid that onClick reads when the avatar is tapped.
			holder.avatar.setTag(entity.player.uid);
			// 下一项是回复时，隐藏当前项的分割线
			if (position < getCount() - 1) {
				if (getItemViewType(position + 1) == 1) {
					holder.divider.setVisibility(View.INVISIBLE);
				} else {
					holder.divider.setVisibility(View.VISIBLE);
				}
			} else {
				holder.divider.setVisibility(View.VISIBLE);
			}
			if (entity.ranking > 0) {
				holder.rankContainer.setVisibility(View.VISIBLE);
				// Stars whose index is below ranking are filled. For example, ranking 3 fills
				// stars 0 to 2 and leaves stars 3 and 4 white.
				for (int i = 0; i < holder.stars.size(); i++) {
					if (i < entity.ranking) {
						holder.stars.get(i).setImageResource(R.drawable.star_android);
					} else {
						holder.stars.get(i).setImageResource(R.drawable.star_android_white);
					}
				}
				holder.rankLabel.setText(getRankLabel(entity.ranking));
			} else {
				holder.rankContainer.setVisibility(View.GONE);
			}
			
			String url = ImageUrlUtils.ensureAbsoluteUrl(entity.player.headImgPath);
			loadImage(holder.avatar, position, url, R.drawable.default_portrait);
			break;
		case 1:
			// A missing replyPlayer gives a single space as the name, so the span below still
			// covers one character plus the colon.
			String nickname = entity.replyPlayer  == null ? " " : entity.replyPlayer   .nickName;
			SpannableStringBuilder sb = EmojiHelper.parseEmoji("回复" + nickname + ":" + entity.comment);
			// The span starts after "回复" and ends after the colon. With nickname "Tom", the text
			// "回复Tom:..." is coloured from index 2 up to 6 exclusive, which is "Tom:".
			sb.setSpan(new ForegroundColorSpan(Color.parseColor("#20d4a5")), 2, nickname.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.contentView.setText(sb);
			// 上一项也是回复时，显示当前项的分割线
			if (position > 0) {
				if (getItemViewType(position - 1) == 1) {
					holder.divider.setVisibility(View.VISIBLE);
				} else {
					holder.divider.setVisibility(View.GONE);
				}
			} else {
				holder.divider.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		return convertView;
	}
	/**
	 * Called only with ranking above 0. A ranking of 1 to 5 maps to labels from worst to best, and
	 * anything above 5 falls through to "未评".
	 */
	private String getRankLabel(int ranking) {
		String label = "未评";
		if (ranking > 0 && ranking <= 1) {
			label = "很差";
		} else if (ranking <= 2) {
			label = "较差";
		} else if (ranking <= 3) {
			label = "还行";
		} else if (ranking <= 4) {
			label = "推荐";
		} else if (ranking <= 5) {
			label = "力荐";
		}
		return label;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(v.getContext(), PersonalInfoActivity.class);
		// Only comment-row avatars get this listener and a uid tag in getView.
		intent.putExtra("uid", v.getTag().toString());
		v.getContext().startActivity(intent);
	}

}
