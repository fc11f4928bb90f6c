/*
 * Lists up to 50 songs for one singer or one tag, chosen by the "type" and "key" extras that
 * SingersListAcitivity and SongTagsListAcitivity put into the launching intent. onCreate routes
 * its own intent through onNewIntent, so the first launch and later re-deliveries load the same
 * way. With the "ktvBox" flag, the adapter receives the extras and a row tap only logs the song
 * name. Otherwise a tap opens WhoSangAcitivity for that song.
 */
package com.fenteria.mystyle.ui.song;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.task.song_handler.GetSongsBySingerTask;
import com.fenteria.mystyle.task.song_handler.GetSongsBySingerTask.GetSongsBySingerRequest;
import com.fenteria.mystyle.task.song_handler.GetSongsByTagTask;
import com.fenteria.mystyle.task.song_handler.GetSongsByTagTask.GetSongsByTagRequest;
import com.fenteria.mystyle.ui.adapter.SongListAdapter;
import com.obtazo.library.widget.ReFreshListView;

public final class SongListAcitivity extends AbsBaseActivity implements OnItemClickListener {
	private ReFreshListView songList;
	private SongListAdapter adapter;
	private SortMode listType;
	private String key;
	private boolean isKtvBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_song_list);

		isKtvBox = getIntent().getExtras().getBoolean("ktvBox");
		initViews();
		onNewIntent(getIntent());

	}

	private void initViews() {
		songList = (ReFreshListView) findViewById(android.R.id.list);

		((TextView) findViewById(R.id.txt_top_title)).setText("歌曲列表");

		songList.setAdapter(adapter = new SongListAdapter(this, isKtvBox));
		songList.setOnItemClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent without "type" keeps the current list type and key and loads nothing.
		if (intent.getExtras().containsKey("type")) {
			listType = (SortMode) intent.getExtras().getSerializable("type");
			key = intent.getExtras().getString("key");
			loadSongs();
		}
		if (isKtvBox) {
			// getIntent() is the activity's current intent, not the one passed in.
			adapter.setArguments(this.getIntent().getExtras());
		}
	}

	private void loadSongs() {
		// Any mode other than tag, including a null type, falls through to the singer query.
		if (listType == SortMode.tag) {
			GetSongsByTagTask songTask = new GetSongsByTagTask(songList, new GetSongsByTagRequest(key, 0, 50));
			songTask.execute();
		} else {
			GetSongsBySingerTask songTask = new GetSongsBySingerTask(songList, new GetSongsBySingerRequest(key, 0, 50));
			songTask.execute();

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Logs the short name of every tapped row, whatever the mode.
		Log.i("morgan",((SongsEntity) songList.getAbsAdapter().getItemAt(position)).getShortSongName());
		if (isKtvBox) {
			
		}else{
			if (songList != null && songList.getAbsAdapter() != null) {

				SongsEntity select = (SongsEntity) songList.getAbsAdapter().getItemAt(position);
				Intent re = new Intent(this, WhoSangAcitivity.class);
				re.putExtra("song", select);
				startActivity(re);
			}
		}
	}

}
