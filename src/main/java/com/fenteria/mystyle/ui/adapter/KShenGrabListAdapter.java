/*
 * Binds each grab record to a row whose views are cached in a holder kept as the row tag. The head
 * URL is resolved by FileUtil.getMediaUrl and loaded with icon_defaultuser as placeholder.
 * Constellation, tag, sex and an age computed from the birth time go to the tag layout.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.kshen.KGodGrabModel;
import com.fenteria.mystyle.utils.FileUtil;
import com.fenteria.mystyle.utils.FormatUtils;
import com.fenteria.mystyle.view.KShenTagLayout;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.widget.RoundImageView;

/**
 * The K-gods who grabbed the user's published order: head, name, tags, signature, price per unit
 * (already in yuan) and how many orders each has taken.
 */
public final class KShenGrabListAdapter extends AbsAdapter<KGodGrabModel> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_kshen_grab, null);
			holder = new Holder();
			holder.headView = (RoundImageView) convertView.findViewById(R.id.iv_round_head);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tagLayout = (KShenTagLayout) convertView.findViewById(R.id.txtInfo);
			holder.signView = (TextView) convertView.findViewById(R.id.tv_sign);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
			holder.countView = (TextView) convertView.findViewById(R.id.tv_receive_order);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		KGodGrabModel grab = getItem(position);
		loadImage(holder.headView, position, FileUtil.getMediaUrl(grab.kgodHeadImg), R.drawable.icon_defaultuser);
		holder.nameView.setText(grab.kgodName);
		// The age is concatenated with an empty string because setValue takes it as text, in the
		// order constellation, age, tag, sex.
		holder.tagLayout.setValue(grab.constellation, FormatUtils.getAge(grab.bornTime) + "", grab.kgodTag, grab.sex);
		holder.signView.setText(grab.kgodSignature);
		// The price is shown as it comes, unlike the skill list, which divides fen by 100; e.g.
		// price 30 with unit 局 reads "30元/局".
		holder.priceView.setText(grab.price + "元/" + grab.unitType);
		// Example: totalCount 5 reads "接单5次".
		holder.countView.setText("接单" + grab.totalCount + "次");
		return convertView;
	}

	/**
	 * Built once per inflated row and read back from the tag on reuse.
	 */
	private static final class Holder {
		RoundImageView headView;
		TextView nameView, signView, priceView, countView;
		KShenTagLayout tagLayout;
	}
}
