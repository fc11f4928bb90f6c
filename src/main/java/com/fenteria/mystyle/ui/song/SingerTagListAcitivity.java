/*
 * Lists the singer tags of a box, filled by BoxGetSingerTagsTask, and opens the singer list for
 * the tapped tag. As in the singer list, a source extra of 1 (the default) closes the screen at
 * once, and the load runs only for source above 1 with a signed-in user.
 */
package com.fenteria.mystyle.ui.song;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.SongTagsEntity;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.box_handler.song.BoxGetSingerTagsTask;
import com.fenteria.mystyle.ui.adapter.SongTagListAdapter;
import com.obtazo.library.widget.ReFreshListView;

public final class SingerTagListAcitivity extends FenteriaActivity implements AdapterView.OnItemClickListener {
	private ReFreshListView listView;
	private final SongTagListAdapter adapter = new SongTagListAdapter();
	private int source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_songtagslist);
		initView();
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
			listView.setOnItemClickListener(this);
			setTitle("歌手分类");
		}
	}

	private void startTask() {
		if (source > 1) {
			UserInfo userinfp = Constants.getUser();
			if (userinfp != null) {
				String groupId = getIntent().getStringExtra("groupId"), boxId = getIntent().getStringExtra("boxId");
				new BoxGetSingerTagsTask(listView, new BoxGetSingerTagsTask.BoxGetSingerTagsRequest(groupId, userinfp.uid, boxId, source)).start();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SongTagsEntity songtag = adapter.getItem(position);
		Intent intent = new Intent(this, SingerListNewAcitivity.class);
		// Forwards whatever extras arrived, such as groupId and boxId, with the tag's code and
		// name added as tagCode and title, which SingerListNewAcitivity reads. It is started
		// without a request code, so its result is not handled here.
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
			bundle.putInt("source", source);
		}
		bundle.putString("tagCode", songtag.code);
		bundle.putString("title", songtag.name);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
