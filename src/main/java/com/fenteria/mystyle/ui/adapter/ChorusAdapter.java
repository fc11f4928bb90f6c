/*
 * Renders each chorus entry as a row showing its song name and user name, with a single view
 * button that opens the who-sang screen for that entry. Each inflated row is set up once and then
 * reused through a holder stored in the view's tag. On every bind the button's tag is rewritten
 * with the current position, and the shared click handler reads that tag back to find the entry to
 * pass along.
 */
package com.fenteria.mystyle.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.ChorusEntity;
import com.fenteria.mystyle.ui.song.WhoSangAcitivity;
import com.obtazo.library.abs.BaseListAdapter;

public final class ChorusAdapter extends BaseListAdapter<ChorusEntity> implements OnClickListener {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChorusViewHolder holder = null;
		// Setup that is the same for every item happens only here, when a new row is inflated: the
		// button label and icon, the hidden extra button and progress bar, and the click listener.
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.list_row_3_1, null);
			holder = new ChorusViewHolder(this);

			holder.songNameText = (TextView) convertView.findViewById(R.id.text1);
			holder.userNameText = (TextView) convertView.findViewById(R.id.text2);

			holder.extraButton = (Button) convertView.findViewById(R.id.btn_extra);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_progress);
			holder.viewButton = (Button) convertView.findViewById(R.id.btn_view);
			holder.secondaryButton = (Button) convertView.findViewById(R.id.btn_secondary);

			holder.viewButton.setText("查看");
			holder.viewButton.setCompoundDrawablesWithIntrinsicBounds(
					parent.getContext().getResources().getDrawable(R.drawable.icon_common_content), null, null, null);

			holder.secondaryButton.setVisibility(View.GONE);
			holder.viewButton.setVisibility(View.VISIBLE);
			holder.extraButton.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);

			holder.viewButton.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ChorusViewHolder) convertView.getTag();
		}
		// This is set on every bind because a recycled row may have shown another position before.
		holder.viewButton.setTag(position);

		final ChorusEntity entity = this.getItemAt(position);

		holder.songNameText.setText(entity.songName);
		holder.userNameText.setText(entity.name);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The entry is looked up by the position stored on the clicked button and sent under the
		// "chorus" key.
		final ChorusEntity entity = this.getItemAt((Integer) v.getTag());
		Intent intent = new Intent(v.getContext(), WhoSangAcitivity.class);
		intent.putExtra("chorus", entity);
		v.getContext().startActivity(intent);
	}
}
