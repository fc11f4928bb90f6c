/*
 * Handles a tap on a card's share icon. It reads the item at the stored position and asks for
 * confirmation in a dialog whose message depends on isShare. Confirming hands the item to
 * ShareConfirmListener; cancelling does nothing.
 */
package com.fenteria.mystyle.ui.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.fenteria.mystyle.model.CompositionList;

class ShareClickListener implements View.OnClickListener {

	final CompositionCardAdapter adapter;
	final int position;
	final View view;

	ShareClickListener(CompositionCardAdapter adapter, int position, View view) {
		this.adapter = adapter;
		this.position = position;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// The item is looked up at click time, so it is whatever the list holds at that position
		// now.
		CompositionList entity = adapter.getItems().get(position);
		String message = "";
		if (entity.isShare == 0) {
			message = "公开后,您的作品对其他用户可见，是否公开?";
		} else {
			message = "私密后，您的作品将仅个人可见，且会退出排榜，是否私密?";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
		builder.setMessage(message);
		builder.setPositiveButton("确定",
				new ShareConfirmListener(this, entity));
		builder.setNegativeButton("取消", null);
		builder.show();
	}

}
