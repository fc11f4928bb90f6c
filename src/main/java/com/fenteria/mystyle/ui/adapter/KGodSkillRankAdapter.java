/*
 * Ranks players in a list whose first three entries get a podium layout. Row 0 shows item 0 alone,
 * row 1 puts items 1 and 2 side by side, and each later row shows one item, so row r past 1 maps
 * to list index r + 1. The double row binds two inner holders through the single-player path with
 * view type -1, and its halves take their own clicks. Every other row goes through the list's item
 * click, and each click opens the player's profile.
 */
package com.fenteria.mystyle.ui.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.PlayerShort;
import com.fenteria.mystyle.ui.kgod.KGodInfoNewActivity;
import com.fenteria.mystyle.utils.FileUtil;
import com.fenteria.mystyle.utils.StringUtil;
import com.fenteria.mystyle.view.KShenTagLayout;
import com.obtazo.library.abs.AbsHolderAdapter;
import com.obtazo.library.util.DateUtil;
import com.obtazo.library.util.DistanceUtil;
import com.obtazo.library.widget.RoundImageView;
import com.umeng.socialize.utils.Log;

public class KGodSkillRankAdapter extends AbsHolderAdapter<PlayerShort, KGodSkillRankAdapter.Holder> implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * The current user's uid, used to show a zero distance on that user's own entry; it is null
	 * when no user is set.
	 */
	private String uid;

	public KGodSkillRankAdapter() {
		setUserId();
	}

	/**
	 * Re-reads the current user, so calling it again picks up a change of user; views change on
	 * the next bind.
	 */
	public void setUserId() {
		uid = Constants.getUser() == null ? null : Constants.getUser().uid;
	}

	@Override
	public int getCount() {
		// Items 1 and 2 share one row, so one row is dropped once there are at least three items.
		// Five players give 4 rows; two players give 2 rows, with the right half of row 1 hidden.
		int count = super.getCount();
		if (count > 2) {// 第二、三个共用一行
			count--;
		}
		return count;
	}

	@Override
	protected Holder onCreateHolder(ViewGroup viewGroup, View view, int viewType) {
		Holder holder = null;
		switch (viewType) {
		case 1:// 双个
			holder = new DoubleHolder(viewType, view);
			break;
		default:
			holder = super.onCreateHolder(viewGroup, view, viewType);
			break;
		}
		return holder;
	}

	@Override
	protected void onHolderCreated(Holder holder, View rootView, int viewType) {
		switch (viewType) {
		case 0:
		// Type 0 rows and both halves of the double row hide the score text and make the avatar
		// square.
		case -1:
			// 初始化 头像大小
			holder.txtSign.setVisibility(View.INVISIBLE);
			// The listener waits for a draw pass in which the avatar has a width, then removes
			// itself and sets the height to that width. Returning false cancels that pass so the
			// next one uses the new size.
			holder.imgeHead.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					if (holder.imgeHead.getWidth() > 0) {
						holder.imgeHead.getViewTreeObserver().removeOnPreDrawListener(this);
						android.view.ViewGroup.LayoutParams lp = holder.imgeHead.getLayoutParams();
						lp.height = holder.imgeHead.getWidth();
						holder.imgeHead.requestLayout();
					}
					return false;
				}
			});
			break;
		case 1:// 双个
			// Each half gets its own holder and the same avatar setup as a single row. The margins
			// between the two avatars are halved, and the string tags tell onClick which half was
			// tapped.
			DoubleHolder dHolder = (DoubleHolder) holder;
			View childAt = ((ViewGroup) rootView).getChildAt(0);
			dHolder.holder1 = new Holder(viewType, childAt);
			onHolderCreated(dHolder.holder1, childAt, -1);
			RelativeLayout.LayoutParams lpRight = (RelativeLayout.LayoutParams) dHolder.holder1.imgeHead
					.getLayoutParams();
			lpRight.rightMargin = lpRight.rightMargin >> 1;
			childAt.setTag("child1");
			childAt.setOnClickListener(this);

			childAt = ((ViewGroup) rootView).getChildAt(1);
			dHolder.holder2 = new Holder(viewType, childAt);
			onHolderCreated(dHolder.holder2, childAt, -1);
			RelativeLayout.LayoutParams lpLeft = (RelativeLayout.LayoutParams) dHolder.holder2.imgeHead
					.getLayoutParams();
			lpLeft.leftMargin = lpLeft.leftMargin >> 1;
			childAt.setTag("child2");
			childAt.setOnClickListener(this);
			break;
		}
	}

	@Override
	protected void onGetView(PlayerShort item, Holder holder, ViewGroup parent, View convertView, int position,
			int viewType, boolean isViewNewCreated) {
		switch (viewType) {
		default:
			loadImage(holder.imgeHead, position, FileUtil.getMediaUrl(item.headImgPath), R.drawable.icon_defaultuser);
			holder.txtName.setText(item.nickName);
			// 在线/离线时间
			holder.txtTime.setText(DateUtil.getOnLine(item.lastLoginTime));
			holder.txt_price.setText(item.price + "元/" + item.unitType);
			// The score is written for every row but is seen only in normal rows, because type 0
			// and -1 holders keep it invisible.
			if (!TextUtils.isEmpty(item.score)) {// 客神得分
				holder.txtSign.setText(item.score);
			} else {
				holder.txtSign.setText("");
			}

			holder.txtInfo.setValue(item.constellation, item.age + "", item.tag, item.gender);

			holder.tv_receive_order.setText("接单" + item.count + "次");

			// Distance and its divider are made visible first, since a recycled row may have
			// hidden them.
			holder.tv_player_distance.setVisibility(View.VISIBLE);
			holder.line_1.setVisibility(View.VISIBLE);

			// The user's own entry shows 0m. Otherwise a preset distance string is parsed as a
			// number, or else the distance is computed from the player's coordinates; if that
			// yields nothing, the distance and divider are hidden.
			if (uid != null && item.uid.equals(uid)) {
				holder.tv_player_distance.setText("0m");
			} else if (!StringUtil.isEmpty(item.distance)) {
				holder.tv_player_distance.setText(DistanceUtil.getDistanceString(Double.valueOf(item.distance)));
			} else {
				String dis = DistanceUtil.getDistanceString(item.latitude, item.longitude);
				if (!TextUtils.isEmpty(dis)) {
					holder.tv_player_distance.setText(dis);
				} else {
					holder.tv_player_distance.setVisibility(View.GONE);
					holder.line_1.setVisibility(View.GONE);
				}
			}

			break;
		case 1:// 双个
			// The halves use list indices 1 and 2 directly rather than the row position. With only
			// two players, the right half is hidden and disabled.
			DoubleHolder dHolder = (DoubleHolder) holder;
			// 第一个
			onGetView(getItem(1), dHolder.holder1, parent, dHolder.holder1.rootView, position, -1, isViewNewCreated);
			// 第二个
			if (getList().size() > 2) {
				dHolder.holder2.rootView.setVisibility(View.VISIBLE);
				dHolder.holder2.rootView.setEnabled(true);
				onGetView(getList().get(2), dHolder.holder2, parent, dHolder.holder2.rootView, position, -1,
						isViewNewCreated);
			} else {
				dHolder.holder2.rootView.setVisibility(View.INVISIBLE);
				dHolder.holder2.rootView.setEnabled(false);
			}
			break;
		}
	}

	@Override
	protected View onCreateView(ViewGroup parent, int viewType) {
		View view;
		switch (viewType) {
		case 0:
			view = View.inflate(parent.getContext(), R.layout.item_kgod_skill_rank_top_1, null);
			break;
		case 1:// 双个
			view = View.inflate(parent.getContext(), R.layout.item_kgod_skill_rank_top_2, null);
			break;
		default:
			view = View.inflate(parent.getContext(), R.layout.item_kgod_skill_rank, null);
		}
		return view;
	}

	@Override
	public PlayerShort getItem(int position) {
		// Rows 0 and 1 map to indices 0 and 1, and later rows skip index 2, which row 1 reads
		// directly: row 2 gives index 3 and row 3 gives index 4.
		return super.getItem(position > 1 ? position + 1 : position);
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * 0 类型为一个头像的item，用来显示第一个接单达人 1类型为两个头像的item，用来显示第二个和第三个接单达人 2 类型为普通的item用来显示其它接单达人
	 */
	@Override
	public int getItemViewType(int position) {
		switch (position) {
		case 0:
			return 0;
		case 1:
			return 1;
		default:
			return 2;
		}
	}

	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		// The tags are set in onHolderCreated. The second half checks the list size because it can
		// be present but disabled.
		switch (tag) {
		case "child1":
			handleClick(v, 1, getList().get(1));
			break;
		case "child2":
			if (getList().size() > 2) {
				handleClick(v, 2, getList().get(2));
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 1 is skipped because its halves handle their own clicks; other positions go through
		// getItem's index shift.
		if (position != 1) {
			handleClick(view, position, getItem(position));
		}
	}

	/*
	 * 只取得数据实体类的对象，然后调到客神个人信息
	 */
	private void handleClick(View view, int position, PlayerShort playerShort) {
		Log.i("nero", "handleClick:" + position);
		// 此处把用户的ID传过去，客神个人信息界面取到用户的id然后进行加载
		Intent intent = new Intent(view.getContext(), KGodInfoNewActivity.class);
		intent.putExtra("uid", playerShort.playerId);
		view.getContext().startActivity(intent);
	}

	public static class Holder extends AbsHolderAdapter.AbsHolder {
		public RoundImageView imgeHead;
		public TextView txtName, tv_player_distance, txtTime,

		tv_receive_order, txtSign, txt_price;
		public KShenTagLayout txtInfo;
		View line_1;

		public Holder(int viewType, View rootView) {
			super(viewType, rootView);
			imgeHead = (RoundImageView) rootView.findViewById(R.id.imgHead);
			txtName = (TextView) rootView.findViewById(R.id.txtName);
			tv_player_distance = (TextView) rootView.findViewById(R.id.tv_player_distance);
			txtTime = (TextView) rootView.findViewById(R.id.txtTime);
			tv_receive_order = (TextView) rootView.findViewById(R.id.tv_receive_order);
			txtInfo = (KShenTagLayout) rootView.findViewById(R.id.txtInfo);
			txtSign = (TextView) rootView.findViewById(R.id.txtSign);
			txt_price = (TextView) rootView.findViewById(R.id.txt_price);
			line_1 = rootView.findViewById(R.id.line_1);
		}
	}

	/**
	 * The double row's holder; holder1 and holder2 are built from its first and second child in
	 * onHolderCreated and are bound separately.
	 */
	public static final class DoubleHolder extends Holder {
		public Holder holder1, holder2;

		public DoubleHolder(int viewType, View rootView) {
			super(viewType, rootView);
		}
	}
}
