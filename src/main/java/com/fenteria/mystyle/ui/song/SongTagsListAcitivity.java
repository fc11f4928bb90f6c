/*
 * Shows song categories, fetched once as up to 100 tags from offset 0. Tapping a tag opens
 * SongListAcitivity in tag mode, forwarding the incoming extras (such as the ktvBox flag) with the
 * tag's code as the key.
 */
package com.fenteria.mystyle.ui.song;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.SongTagsEntity;
import com.fenteria.mystyle.task.song_handler.SongTagsTask;
import com.fenteria.mystyle.ui.adapter.SongTagAdapter;
import com.obtazo.library.widget.ReFreshListView;

public final class SongTagsListAcitivity extends AbsBaseActivity implements OnItemClickListener {

	private ReFreshListView tagList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_song_tags_list);
		initViews();
		loadTags();
	}

	private void initViews() {
		tagList = (ReFreshListView) findViewById(android.R.id.list);

		tagList.setAdapter(new SongTagAdapter());

		tagList.setOnItemClickListener(this);

		((TextView) findViewById(R.id.txt_top_title)).setText("分类点歌");
	}

	private void loadTags() {
		LoadMoreRequest request = new LoadMoreRequest();
		request.start = 0;
		request.count = 100;
		SongTagsTask tagTask = new SongTagsTask(tagList, request);
		tagTask.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SongTagsEntity select = (SongTagsEntity) tagList.getAbsAdapter().getItemAt(position);
		Intent re = new Intent(this, SongListAcitivity.class);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		// SongListAcitivity reads "type" to pick the tag query and uses "key" as the tag code to
		// look up.
		bundle.putSerializable("type", SortMode.tag);
		bundle.putString("key", select.code);
		re.putExtras(bundle);
		startActivity(re);
	}

}
