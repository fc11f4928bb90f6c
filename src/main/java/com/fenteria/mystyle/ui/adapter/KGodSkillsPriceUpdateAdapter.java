package com.fenteria.mystyle.ui.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.kshen.SKillModel;
import com.obtazo.library.abs.AbsAdapter;

import java.util.List;

/**
 * One price row per skill of the K-god: the skill's name, its price in yuan in an edit field and
 * the unit. Every edited price is kept in skillMap by row position, in fen as the skills carry
 * them, so the screen sends only the prices that changed.
 */
public final class KGodSkillsPriceUpdateAdapter extends AbsAdapter<SKillModel> {

	/**
	 * Row position to the edited price in fen. A row whose field is emptied or does not hold a
	 * number drops out.
	 */
	public final SparseIntArray skillMap = new SparseIntArray();

	@Override
	public void setList(List<SKillModel> list) {
		skillMap.clear();
		super.setList(list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_kgod_skill_price, null);
		}
		SKillModel skill = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_skill_name)).setText(skill.name);
		((TextView) convertView.findViewById(R.id.tv_unit)).setText("元/" + skill.unitType);
		EditText priceEdit = (EditText) convertView.findViewById(R.id.et_price);
		Object oldWatcher = priceEdit.getTag();
		if (oldWatcher instanceof TextWatcher) {
			priceEdit.removeTextChangedListener((TextWatcher) oldWatcher);
		}
		int price = skillMap.get(position, skill.price);
		priceEdit.setText(price % 100 == 0 ? String.valueOf(price / 100) : String.valueOf(price / 100.0));
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					skillMap.put(position, (int) Math.round(Double.parseDouble(s.toString().trim()) * 100));
				} catch (NumberFormatException e) {
					skillMap.delete(position);
				}
			}
		};
		priceEdit.addTextChangedListener(watcher);
		priceEdit.setTag(watcher);
		return convertView;
	}
}
