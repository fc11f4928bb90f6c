/*
 * Binds skill rows through a holder cached as the row tag. Icons load through the base adapter's
 * loadImage, with default_icon as the fallback.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.kshen.SKillModel;
import com.fenteria.mystyle.utils.FormatUtils;
import com.obtazo.library.abs.AbsAdapter;

/**
 * The skill tab of a K-god's profile: one row per skill with its icon, name, note and price per
 * unit. Prices come in fen and show in yuan.
 */
public final class KGodSkillsAdapter extends AbsAdapter<SKillModel> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_kgod_skills, null);
			holder = new Holder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_skill_name);
			holder.noteView = (TextView) convertView.findViewById(R.id.tv_note);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		SKillModel skill = getItem(position);
		loadImage(holder.iconView, position, skill.getIcon(), R.drawable.default_icon);
		holder.nameView.setText(skill.name);
		holder.noteView.setText(skill.note);
		// Dividing by 100.0 keeps the fraction that integer division would drop. Example: price
		// 1550 fen with unit 小时 gives formtRMB(15.5) followed by "/小时".
		holder.priceView.setText(FormatUtils.formtRMB(skill.price / 100.0) + "/" + skill.unitType);
		return convertView;
	}

	/**
	 * Views of one row, looked up once when the row is inflated.
	 */
	private static final class Holder {
		ImageView iconView;
		TextView nameView, noteView, priceView;
	}
}
