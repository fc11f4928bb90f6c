/*
 * Song-request home screen: a header of entry buttons (singers, tags, clicked songs, local songs,
 * recording) sits above a list of up to 50 recommended songs, with a search button in the top bar.
 * The "ktvBox" extra switches to a reduced mode that hides the clicked, local and record entries,
 * hands the extras to the adapter and leaves row taps to it. The singers, tags and search entries
 * forward this activity's extras, so the mode carries over to the next screen. Returning from the
 * clicked-songs screen with RESULT_OK reloads the recommendations with cacheOnly set.
 */
package com.fenteria.mystyle.ui.song;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.task.song_handler.GetRecommendedSongsTask;
import com.fenteria.mystyle.task.song_handler.GetRecommendedSongsTask.GetRecommendedSongsRequest;
import com.fenteria.mystyle.ui.adapter.SongListAdapter;
import com.fenteria.mystyle.ui.upload.NativeRecordNewActivity;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.widget.ReFreshListView;

public final class SelectSongsActivity extends AbsBaseActivity implements OnClickListener, OnItemClickListener {
	private ReFreshListView songList;
	private SongListAdapter adapter;
	private View tagsButton, clickedButton, singersButton, localButton, recordButton;
	private ImageView searchButton;
	/**
	 * Read in onCreate before initViews, which depends on it; stays false when there are no
	 * extras.
	 */
	private boolean isKtvBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_songs);

		if (getIntent().getExtras() != null) {
			isKtvBox = getIntent().getExtras().getBoolean("ktvBox");
		}
		initViews();
		bindListeners();
		loadRecommendedSongs(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The clicked entry's view id doubles as the request code passed in onClick.
		if (requestCode == R.id.clicked_entry && resultCode == RESULT_OK) {
			loadRecommendedSongs(true);
		}
	}

	@Override
	public void finish() {
		// A caller waiting on a result always receives RESULT_OK, however this screen was left.
		setResult(RESULT_OK);
		super.finish();
	}

	private void initViews() {
		songList = (ReFreshListView) findViewById(R.id.main_listview);
		View headerView = this.getLayoutInflater().inflate(R.layout.header_select_songs, null);
		singersButton = headerView.findViewById(R.id.singers_entry);
		tagsButton = headerView.findViewById(R.id.tags_entry);
		clickedButton = headerView.findViewById(R.id.clicked_entry);
		localButton = headerView.findViewById(R.id.local_entry);
		recordButton = headerView.findViewById(R.id.record_entry);

		((TextView) findViewById(R.id.txt_top_title)).setText("点歌");
		searchButton = (ImageView) findViewById(R.id.img_1);
		searchButton.setImageResource(R.drawable.selected_search_icon);

		songList.addHeaderView(headerView);
		songList.setAdapter(adapter = new SongListAdapter(this, isKtvBox));
		if (isKtvBox) {
			clickedButton.setVisibility(View.GONE);
			localButton.setVisibility(View.GONE);
			recordButton.setVisibility(View.GONE);
			adapter.setArguments(getIntent().getExtras());
		} else {
			songList.setOnItemClickListener(this);
		}

	}

	private void bindListeners() {
		searchButton.setOnClickListener(this);
		singersButton.setOnClickListener(this);
		tagsButton.setOnClickListener(this);
		clickedButton.setOnClickListener(this);
		localButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
	}

	private void loadRecommendedSongs(boolean cacheOnly) {
		// Fetches from offset 0 with a page size of 50, and passes cacheOnly through to the task.
		GetRecommendedSongsTask songTask = new GetRecommendedSongsTask(this, songList, new GetRecommendedSongsRequest(
				0, 50));
		// dialogY is 50 dp converted to pixels for the current screen density.
		songTask.dialogY = DisplayUtil.dpToPxInt(50.0F);
		songTask.cacheOnly = cacheOnly;
		songTask.execute();
	}

	@Override
	public void onClick(View v) {
		Intent re = null;
		switch (v.getId()) {
		case R.id.singers_entry:
			re = new Intent(this, SingersListAcitivity.class);
			if (getIntent().getExtras() != null) {
				re.putExtras(getIntent().getExtras());
			}
			break;
		case R.id.tags_entry:
			re = new Intent(this, SongTagsListAcitivity.class);
			if (getIntent().getExtras() != null) {
				re.putExtras(getIntent().getExtras());
			}
			break;
		case R.id.clicked_entry:
			// Started for a result and returned from directly, so onActivityResult can reload on
			// the way back; no extras are forwarded.
			startActivityForResult(new Intent(this, ClickedSongsListAcitivity.class), v.getId());
			return;
		case R.id.local_entry:
			// The local and record entries do not forward the extras.
			re = new Intent(this, LocalSongsListAcitivity.class);
			break;
		case R.id.img_1:
			re = new Intent(this, SearchMusicActivity.class);
			if (getIntent().getExtras() != null) {
				re.putExtras(getIntent().getExtras());
			}
			break;
		case R.id.record_entry:
			re = new Intent(this, NativeRecordNewActivity.class);
			break;
		default:
			break;
		}
		if (re != null) {
			startActivity(re);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (songList != null && songList.getAbsAdapter() != null) {
			SongsEntity select = (SongsEntity) songList.getAbsAdapter().getItemAt(position);
			// A row whose uid equals this fixed marker string does nothing when tapped.
			if (!select.uid.equals("ffffffffffffffffffffff0")) {
				Intent re = new Intent(this, WhoSangAcitivity.class);
				re.putExtra("song", select);
				startActivity(re);
			}
		}
	}
}
