/*
 * Lists ChorusEntity rows in the item_music_list layout with its buttons reconfigured. Only the 查看
 * button stays visible; the sing and download buttons and the progress bar are hidden. Tapping 查看
 * opens WhoSangAcitivity with that row's entity and the Bluetooth-mode flag given to the
 * constructor. One listener, the adapter itself, serves every row and finds the entity from a
 * position tag on the button.
 */
package com.fenteria.mystyle.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.ChorusEntity;
import com.fenteria.mystyle.ui.song.WhoSangAcitivity;
import com.obtazo.library.abs.AbsAdapter;

public final class NativeChorusesListAdapter extends AbsAdapter<ChorusEntity> implements
		View.OnClickListener {

	/**
	 * Read at click time and sent as the PARAM_IS_CAR_BLUETOOTH_MODE_ONLY extra, so changing it
	 * affects later clicks.
	 */
	public boolean mIsBlueToothMode = false;

	public NativeChorusesListAdapter(boolean isBlueToothMode) {
		this.mIsBlueToothMode = isBlueToothMode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_music_list, null);
			holder = new Holder();
			holder.txt_songname = (TextView) convertView.findViewById(R.id.songname);
			holder.txt_singername = (TextView) convertView.findViewById(R.id.singername);
			holder.btn_sing = (TextView) convertView.findViewById(R.id.btn_sing);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			holder.btn_singing = (TextView) convertView.findViewById(R.id.btn_user_sing);
			holder.btn_down = (TextView) convertView.findViewById(R.id.btn_down);
			// Label, icon and visibility never change per item, so they are set once on inflation
			// and recycled rows keep them.
			holder.btn_singing.setText("查看");
			holder.btn_singing.setCompoundDrawablesWithIntrinsicBounds(parent.getContext().getResources().getDrawable(R.drawable.search), null, null, null);
			holder.btn_down.setVisibility(View.GONE);
			holder.btn_singing.setVisibility(View.VISIBLE);
			holder.btn_sing.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.btn_singing.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The tag is refreshed on every bind so a recycled button points at its current position;
		// if it were set only on inflation, a tap would open the entity the row showed first.
		holder.btn_singing.setTag(position);
		ChorusEntity item = getItem(position);
		holder.txt_songname.setText(item.songName);
		holder.txt_singername.setText(item.name);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Unboxes the position tag that getView stored on the button.
		ChorusEntity entity = getItem((Integer) v.getTag());
		Intent intent = new Intent(v.getContext(), WhoSangAcitivity.class);
		intent.putExtra("chorus", entity);
		intent.putExtra("PARAM_IS_CAR_BLUETOOTH_MODE_ONLY", mIsBlueToothMode);
		v.getContext().startActivity(intent);
	}

	private final class Holder {
		TextView txt_songname;
		TextView txt_singername;

		TextView btn_sing;
		TextView btn_singing;
		TextView btn_down;

		ProgressBar progressBar;
	}
}
