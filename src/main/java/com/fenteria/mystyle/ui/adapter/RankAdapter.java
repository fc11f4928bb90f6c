/*
 * Shows each rank entry as a row with a formatted date and a sentence naming the work, the board
 * it reached and its place. Inflated rows are reused through a holder kept in the view's tag.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.RankEntity;
import com.fenteria.mystyle.utils.TimeFormatter;
import com.obtazo.library.abs.BaseListAdapter;

public final class RankAdapter extends BaseListAdapter<RankEntity> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.list_row_n, null);
			holder = new RankViewHolder(this);
			holder.rankText = (TextView) convertView.findViewById(R.id.title);
			holder.dateText = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(holder);
		} else {
			holder = (RankViewHolder) convertView.getTag();
		}
		final RankEntity entity = getItemAt(position);

		holder.dateText.setText(TimeFormatter.formatTimestamp(Long.valueOf(entity.lastDate)));

		StringBuilder builder = new StringBuilder();
		builder.append("作品《");
		builder.append(entity.compositionName);
		builder.append("》排到");
		// A non-empty city names a city board; otherwise the rank name is used. For example, name
		// "Moon", city "Hangzhou" and maxValue 3 give 作品《Moon》排到Hangzhou榜第3名.
		builder.append(entity.city.length() > 0 ? entity.city + "榜" : entity.rankName);
		// 第几名
		builder.append("第");
		builder.append(entity.maxValue);
		builder.append("名");
		holder.rankText.setText(builder.toString());
		return convertView;
	}
}
