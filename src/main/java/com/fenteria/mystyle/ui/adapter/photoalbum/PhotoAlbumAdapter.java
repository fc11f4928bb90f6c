/*
 * Lists photo albums as a timeline: each row shows the album's cover, title and share count. The
 * day, the month and a marker appear only on the first of consecutive albums with an identical
 * creation time, and a year header appears where a year other than the current one begins. The
 * delete button asks for confirmation, sends a delete request and, on success, removes that album
 * object from the list. Creation times are read as strings, with the year in characters 0–3, the
 * month in 5–6 and the day in 8–9.
 */
package com.fenteria.mystyle.ui.adapter.photoalbum;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.photoalbum.PhotoAlbumModel;
import com.fenteria.mystyle.task.album.DeleteHomeAlbumTask;
import com.fenteria.mystyle.utils.FileUtil;
import com.fenteria.mystyle.utils.Util;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.DipUtil;

import java.util.Calendar;

/** 影集 */
public class PhotoAlbumAdapter extends AbsAdapter<PhotoAlbumModel> implements View.OnClickListener {

	private int height;
	private String crrentYear;

	public PhotoAlbumAdapter() {
		// The cover height is the screen width minus 97dp, applied to each newly inflated cover
		// container.
		this.height = DipUtil.getScreenWidth() - DipUtil.getIntDip(97f);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		crrentYear = calendar.get(Calendar.YEAR) + "";
	}

	private final class Holder {

		public TextView tv_day;
		public TextView tv_month;
		public TextView tv_count;
		public TextView tv_title;
		public ImageView iv_photo_album_cover;
		public RelativeLayout rl_cover;
		public View iv_hd;
		public View view_delete;
		public View ll_top;
		public TextView tv_year;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(parent.getContext(), R.layout.photo_album_item, null);
			holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
			holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.iv_hd = convertView.findViewById(R.id.iv_hd);

			holder.view_delete = convertView.findViewById(R.id.view_delete);
			// The listener is attached once, and the tag set on every bind tells it which position
			// was tapped.
			holder.view_delete.setOnClickListener(this);

			holder.rl_cover = (RelativeLayout) convertView.findViewById(R.id.rl_cover);
			holder.iv_photo_album_cover = (ImageView) convertView.findViewById(R.id.iv_photo_album_cover);
			holder.rl_cover.getLayoutParams().height = height;
			holder.rl_cover.requestLayout();
			holder.ll_top = convertView.findViewById(R.id.ll_top);
			holder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.view_delete.setTag(position);

		final PhotoAlbumModel photoAlbumModel = this.getItem(position);
		// Hidden by default on each bind because a recycled row may still carry a header from its
		// previous album.
		holder.ll_top.setVisibility(View.GONE);

		String createTime = photoAlbumModel.getCreateTime();
		String lastTime;
		if (position > 0) {
			lastTime = getItem(position - 1).getCreateTime();
		} else {
			lastTime = null;
		}

		// Whole creation-time strings are compared with the previous item's, so two albums with
		// identical times show the date only on the first of them.
		if (!TextUtils.isEmpty(lastTime) && createTime.equals(lastTime)) {
			holder.tv_day.setVisibility(View.GONE);
			holder.tv_month.setVisibility(View.GONE);
			holder.iv_hd.setVisibility(View.GONE);
		} else {

			holder.tv_day.setVisibility(View.VISIBLE);
			holder.tv_month.setVisibility(View.VISIBLE);
			holder.iv_hd.setVisibility(View.VISIBLE);

			String year = createTime.substring(0, 4);
			// A header is shown only for a year that differs from the current year and starts a
			// new run, meaning this is the first row or the previous album's year prefix differs.
			if (!year.equals(crrentYear) && (lastTime == null || !year.equals(lastTime.substring(0, 4)))) {
				holder.ll_top.setVisibility(View.VISIBLE);
				holder.tv_year.setText(year);
			}
		}

		holder.tv_day.setText(createTime.substring(8, 10));
		// The two-digit month is parsed to an integer before it is mapped to text; for example,
		// "03" becomes 3.
		holder.tv_month.setText(PhotoAlbumModel.getMonthStr(Integer.parseInt(createTime.substring(5, 7))));

		// The cover path is turned into a media URL, and list_default_bg serves as the
		// placeholder.
		loadImage(holder.iv_photo_album_cover, position, FileUtil.getMediaUrl(photoAlbumModel.coverPath), R.drawable.list_default_bg);

		holder.tv_title.setText(photoAlbumModel.name);
		holder.tv_count.setText(photoAlbumModel.shareNum + "");
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_delete:
				// The position comes from the tag at click time, so it reflects the row's latest
				// bind.
				final int position = (Integer) v.getTag();
				final PhotoAlbumModel photoAlbumModel = this.getItem(position);
				Util.createAlertDialog(v.getContext(), "影集删除后将不可恢复，确定要删除吗？", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							// Only the positive button deletes; cancelling leaves the list
							// unchanged.
							deleteTask(photoAlbumModel.uid, v.getContext(), position);
						}
					}
				}, "确定", "取消", true, true).show();
				break;

			default:
				break;
		}
	}

	public void deleteTask(String uid, final Context mContext, final int position) {
		// The request carries the album's uid and the current user's uid.
		DeleteHomeAlbumTask.DeleteHomeAlbumRequest mRequest = new DeleteHomeAlbumTask.DeleteHomeAlbumRequest(uid, Constants.getUser().uid);
		// The album is captured now and later found by reference rather than by position, because
		// the list may change while the task runs.
		final PhotoAlbumModel album = getItem(position);
		OnTaskCompleteListener<Boolean> listener = new OnTaskCompleteListener<Boolean>() {

			@Override
			public void onTaskLoadMoreComplete(Boolean result) {

			}

			@Override
			public void onTaskFailed(String error, int errorCode) {

			}

			@Override
			public void onTaskComplete(Boolean result) {
				// Only a true result removes the album; failure and cancellation change nothing
				// here.
				if (result) {
					for (int i = 0; i < getCount(); i++) {
						if (getItem(i) == album) {
							remove(i);
							break;
						}
					}
				}
			}

			@Override
			public void onTaskCancel() {

			}
		};
		DeleteHomeAlbumTask task = new DeleteHomeAlbumTask(mContext, mRequest, listener);
		task.needToast = true;
		task.start();
	}

}
