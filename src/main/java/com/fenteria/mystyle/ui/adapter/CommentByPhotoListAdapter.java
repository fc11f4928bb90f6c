/*
 * Lists comments on a photo and their replies in one flat list, where each item's commentType
 * picks one of two row layouts. One layout is a top-level comment with avatar, star rating and
 * status label; the other is a reply prefixed with the replied-to nickname. The isKTV flag, fixed
 * at construction, swaps both layouts for alternative ones, changes the highlight color and keeps
 * every divider visible. Tapping an avatar opens that poster's personal page, using the uid that
 * getView stores in the avatar's tag.
 */
package com.fenteria.mystyle.ui.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.im.manager.ExpressionManager;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.Comments;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public final class CommentByPhotoListAdapter extends AbsAdapter<Comments> implements View.OnClickListener {
	public boolean isKTV;
	public String color = "#20d4a5";

	private static final class Holder {
		ImageView imageView;

		TextView txt_name, txt_time, txt_content, txt_status;
		View ll_star, line;
		/**
		 * Holds the five star images in order, so index i is star number i+1.
		 */
		List<ImageView> views = new ArrayList<ImageView>();
	}

	public CommentByPhotoListAdapter() {
		isKTV = false;
	}

	public CommentByPhotoListAdapter(boolean isKTV) {
		this.isKTV = isKTV;
		this.color = "#50fcbd";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declaring two view types means the list passes back only a convertView of the same type,
		// so the avatar, stars and status, which exist only in type 0 rows, are non-null when that
		// branch reads them.
		int type = getItemViewType(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			switch (type) {
			case 0:
				if (isKTV==false) {
					convertView = View.inflate(parent.getContext(), R.layout.item_comment, null);
				} else {
					convertView = View.inflate(parent.getContext(), R.layout.item_comment2, null);
				}
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
				holder.imageView.setOnClickListener(this);
				holder.ll_star = convertView.findViewById(R.id.ll_star);

				holder.views.add((ImageView) convertView.findViewById(R.id.img_1));
				holder.views.add((ImageView) convertView.findViewById(R.id.img_2));
				holder.views.add((ImageView) convertView.findViewById(R.id.img_3));
				holder.views.add((ImageView) convertView.findViewById(R.id.img_4));
				holder.views.add((ImageView) convertView.findViewById(R.id.img_5));

				holder.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
				
				break;
			case 1:
				if (isKTV==false) {
					convertView = View.inflate(parent.getContext(), R.layout.item_comment_reply, null);
				} else {
					convertView = View.inflate(parent.getContext(), R.layout.item_comment_reply2, null);
				}
				
				break;
			}
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Comments comments = getItem(position);

		holder.txt_name.setText(comments.player.nickName);
		// eventDate is stored as a numeric string; a non-numeric value makes Long.parseLong throw.
		holder.txt_time.setText(DateUtil.getChatTimeDetail(Long.parseLong(comments.eventDate)));
		switch (type) {
		case 0:
			holder.txt_content.setText(ExpressionManager.parse(comments.comment));

			holder.imageView.setTag(comments.player.uid);
			loadImage(holder.imageView, position, FileUtil.getMediaUrl(comments.player.headImgPath),
					R.drawable.icon_defaultuser);
			if (!isKTV) {
				// A comment directly followed by a reply hides its divider but keeps the space, so
				// the comment and its replies read as one block.
				if (position < getCount() - 1 && getItemViewType(position + 1) == 1) {
					holder.line.setVisibility(View.INVISIBLE);
				} else {
					holder.line.setVisibility(View.VISIBLE);
				}
			}
			else{
				holder.line.setVisibility(View.VISIBLE);
			}
			

			if (comments.ranking>0) {
				holder.ll_star.setVisibility(View.VISIBLE);
				// Stars below the ranking turn orange and the rest white; a ranking of 3 gives
				// three orange stars and two white ones.
				for (int i = 0; i < holder.views.size(); i++) {
					if (i < comments.ranking) {
						holder.views.get(i).setImageResource(R.drawable.comment_star_orange);
					} else {
						holder.views.get(i).setImageResource(R.drawable.comment_star_white);
					}
				}
				holder.txt_status.setText(GetStatus(comments.ranking));
			} else {
				holder.ll_star.setVisibility(View.GONE);
			}

			break;

		case 1:
			String replyNickName;
			if(comments.replyPlayer==null){
				replyNickName = " ";
			}else{
				replyNickName = comments.replyPlayer.nickName;
			}
			SpannableStringBuilder ss=ExpressionManager.parse("回复"+replyNickName+":"+comments.comment);
			// The offsets count the two-character prefix before the name. For the name "Ann",
			// indices 2 to 4 hold the name and 5 the colon, so the span from 2 to 6 colors the
			// name and colon. A missing reply player uses a single space, giving a span from 2 to
			// 4.
			ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)),2, replyNickName.length()+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
			
			holder.txt_content.setText(ss);
			
			if (!isKTV) {
				// A reply shows its divider only when the row before it is also a reply, which
				// separates consecutive replies.
				if (position > 0 && getItemViewType(position - 1) == 1) {
					holder.line.setVisibility(View.VISIBLE);
				} else {
					holder.line.setVisibility(View.GONE);
				}
			}
			else{
				holder.line.setVisibility(View.VISIBLE);
			}

			break;
		}

		return convertView;
	}

	/**
	 * Maps a ranking of 1 to 5 to a rating label by upper bound, so 3 returns the third label;
	 * values above 5 keep the default unrated label. It is called here only when ranking is above
	 * 0.
	 */
	private String GetStatus(int ranking) {
		String statusStr = "未评";
		if (ranking > 0 && ranking <= 1) {
			statusStr = "很差";
		} else if (ranking <= 2) {
			statusStr = "较差";
		} else if (ranking <= 3) {
			statusStr = "还行";
		} else if (ranking <= 4) {
			statusStr = "推荐";
		} else if (ranking <= 5) {
			statusStr = "力荐";
		}
		return statusStr;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Comments comments = getItem(position);
		return (comments.commentType == 1) ? 0 : 1;// 1为评论，其它为回复
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(v.getContext(), PersonalInfoActivity.class);
		intent.putExtra("uid", v.getTag().toString());
		v.getContext().startActivity(intent);
	}
}
