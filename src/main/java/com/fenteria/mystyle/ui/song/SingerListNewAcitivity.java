/*
 * Shows the singers under one tag of a box, loaded by BoxGetSingersByTagTask into a refreshable
 * list, and opens a song list for the tapped singer. The source extra drives the screen. Its
 * default of 1 closes the screen at once. Other values build the list, and only values above 1
 * with a signed-in user start the load. The extras received are forwarded to the song list, and an
 * OK result from it closes this screen with OK too, so the result climbs back through the chain.
 */
package com.fenteria.mystyle.ui.song;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.SingersEntity;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.VodSinger;
import com.fenteria.mystyle.task.box_handler.song.BoxGetSingersByTagTask;
import com.fenteria.mystyle.ui.adapter.SingerListAdapter;
import com.obtazo.library.abs.AbsModel;
import com.obtazo.library.widget.ReFreshListView;

public final class SingerListNewAcitivity extends FenteriaActivity implements AdapterView.OnItemClickListener {
	private ReFreshListView listView;
	private final SingerListAdapter adapter = new SingerListAdapter();
	/**
	 * Read once in initView. A value of 1 closes the screen immediately, above 1 loads data, and 0
	 * or below shows the list but never starts a load.
	 */
	private int source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singer_list_new);
		initView();
		initListener();
		startTask();
	}

	private void initView() {
		source = getIntent().getIntExtra("source", 1);
		if (source == 1) {
			setHasFinishAnimation(true);
			finish();
		} else {
			listView = (ReFreshListView) findViewById(android.R.id.list);
			listView.setAdapter(adapter);
			setTitle(getIntent().getStringExtra("title"));
		}
	}

	private void initListener() {
		// the list is only set up when the activity is not finishing right away
		if (listView != null) {
			listView.setOnItemClickListener(this);
		}
	}

	private void startTask() {
		if (source > 1) {
			UserInfo userinfp = Constants.getUser();
			if (userinfp != null) {
				String groupId = getIntent().getStringExtra("groupId"), boxId = getIntent().getStringExtra("boxId"), tagCode = getIntent().getStringExtra("tagCode");
				new BoxGetSingersByTagTask(listView, new BoxGetSingersByTagTask.BoxGetSingersByTagRequest(groupId, userinfp.uid, boxId, tagCode, source)).start();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		// Reuses the incoming extras so values such as groupId, boxId, tagCode and source travel
		// on; only when there were none is a new bundle built, holding source alone.
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
			bundle.putInt("source", source);
		}
		bundle.putSerializable("type", SortMode.singer);
		AbsModel item = adapter.getItem(position);
		// If the item is neither model type, key is not set here and title keeps whatever the
		// incoming extras held.
		if (item instanceof SingersEntity) {
			SingersEntity data = (SingersEntity) item;
			bundle.putString("key", data.uid);
			bundle.putString("title", data.singerName);
		} else if (item instanceof VodSinger) {
			VodSinger singer = (VodSinger) item;
			bundle.putString("key", singer.uid);
			bundle.putString("title", singer.singerName);
		}
		intent = new Intent(this, SongListAcitivity.class);
		intent.putExtras(bundle);
		// Request code 123 is the one onActivityResult waits for before passing RESULT_OK upward.
		startActivityForResult(intent, 123);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK)
			if (requestCode == 123) {
				setHasFinishAnimation(true);
				setResult(Activity.RESULT_OK);
				finish();
			}
	}
}
