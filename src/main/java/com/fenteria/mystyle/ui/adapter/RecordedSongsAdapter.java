/*
 * Lists the songs ordered in a KTV box, one row per VodList, with name, singer, view count,
 * duration and download state. Each bind stores the row's SongViewHolder in holders under the
 * song's uid and tags its progress bar with that uid; DownloadCallback uses both to find and check
 * the row. Whether a song is downloaded is read from LocalRecordDao on every bind. The context
 * must be an ImKTVRecordedSongsActivity.
 */
package com.fenteria.mystyle.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.model.box.BoxOperation;
import com.fenteria.mystyle.model.box.VodList;
import com.fenteria.mystyle.task.box_handler.OperaCommandTask;
import com.fenteria.mystyle.task.box_handler.OperaCommandTask.OperaCommandRequest;
import com.fenteria.mystyle.ui.box.ImKTVRecordedSongsActivity;
import com.fenteria.mystyle.ui.store.LocalRecordDao;
import com.obtazo.library.abs.BaseListAdapter;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 已点列表Adapter
 * 
 * 
 */
public final class RecordedSongsAdapter extends BaseListAdapter<VodList> {

	/**
	 * The hosting activity. It is cast to ImKTVRecordedSongsActivity here and in the download and
	 * toggle listeners.
	 */
	Context context;

	/**
	 * Maps each song uid to the holder that last bound it. Entries are only added or replaced, so
	 * a holder reused for another song stays under its old uid as well; this is why readers
	 * compare the progress bar's tag.
	 */
	ConcurrentHashMap<String, SongViewHolder> holders = new ConcurrentHashMap<String, SongViewHolder>();

	public RecordedSongsAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 
	 * 发送互动指令
	 * 
	 * @param operation
	 * @param songId
	 */
	public void sendOperaCommand(BoxOperation operation, String songId) {
		// The box id and group id come from the hosting activity, and the player id comes from the
		// logged-in user.
		OperaCommandRequest request = new OperaCommandRequest();
		request.boxId = ((ImKTVRecordedSongsActivity) context).getBoxId();
		request.groupId = ((ImKTVRecordedSongsActivity) context).getGroupId();
		request.playerId = AppConfig.getUserInfo().uid;
		request.songId = songId;
		// The type sent is the operation's own value.
		request.type = operation.getValue();
		// The result is reported to the user through OperaCallback's toast.
		new OperaCommandTask(context, request, new OperaCallback(this)).start();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SongViewHolder songViewHolder;

		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.inflate_recorded_song_item, null);
			songViewHolder = new SongViewHolder(convertView);
			convertView.setTag(songViewHolder);
		} else {
			songViewHolder = (SongViewHolder) convertView.getTag();
		}

		VodList vod = getItemAt(position);
		// 创建一个隐性标识,用于判断是不是同一个Item
		songViewHolder.progressBar.setTag(vod.uid);
		holders.put(vod.uid, songViewHolder);
		songViewHolder.songName.setText(vod.songName);
		songViewHolder.singerName.setText(vod.singerName);
		songViewHolder.viewCount.setText("" + vod.getViewCount());
		songViewHolder.duration.setText("" + vod.getDurationText());
		// A local record found by uid means the song is downloaded. The DAO is opened and closed
		// for every row bound.
		LocalRecordDao dao = new LocalRecordDao();
		SongsAudioEntity e = dao.findByUid(vod.uid);
		dao.close();
		// 未下载按钮显示
		if (e == null) {
			// With no record, only the download button shows. This also clears any download state
			// left behind by a recycled row.
			songViewHolder.downloadButton.setVisibility(View.VISIBLE);
			songViewHolder.cancelButton.setVisibility(View.INVISIBLE);
			songViewHolder.doneIcon.setVisibility(View.INVISIBLE);
			songViewHolder.progressBar.setVisibility(View.INVISIBLE);
		}
		// 已下载按钮显示
		else {
			// With a record, only the done icon shows, and clicking it sends the record toggle
			// command.
			songViewHolder.downloadButton.setVisibility(View.INVISIBLE);
			songViewHolder.cancelButton.setVisibility(View.INVISIBLE);
			songViewHolder.doneIcon.setVisibility(View.VISIBLE);
			songViewHolder.progressBar.setVisibility(View.INVISIBLE);

		}

		// 开始下载
		songViewHolder.downloadButton.setOnClickListener(new DownloadClickListener(this, vod));

		// 开启或关闭录像
		songViewHolder.doneIcon.setOnClickListener(new ToggleClickListener(this, vod));

		return convertView;
	}

}
