/*
 * Lists the device's image folders as albums and opens ImgsActivity for the one the user taps.
 * Albums come from Util.LocalImgFileList. Camera and photos folders get display names, and those
 * names are written back into the model so the next screen's title matches. The clearData extra
 * empties the shared selection first, and the flag extra opens the first album at once. When
 * ImgsActivity returns RESULT_OK, this screen forwards that result and closes too.
 */
package com.fenteria.mystyle.ui.photoalbum.choosepictures;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.utils.choisepictures.FolderAdapter;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.utils.StatusBarUtil;
import com.obtazo.library.widget.OverScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 相册列表界面
 * 
 */
public final class ImgFileListActivity extends FenteriaActivity implements AdapterView.OnItemClickListener
{
	private OverScrollListView listView;
	private List<FileTraversal> locallist;
	/**
	 * From the flag extra; when true, init simulates a tap on the first album.
	 */
	private boolean openDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		StatusBarUtil.StatusBarLightMode(this);
		setContentView(R.layout.imgfilelist2);
		overridePendingTransition(R.anim.in_bottom_to_up, R.anim.hold);

		init();

		listView.setOnItemClickListener(this);
	}

	private void init()
	{
		openDetail = getIntent().getBooleanExtra("flag", false);
		if (getIntent().getBooleanExtra("clearData", false))
		{
			Constants.list_pics.clear();
		}
		((TextView) findViewById(R.id.txtTitle)).setText("照片");
		setBtnTitleRightText("取消");

		listView = (OverScrollListView) findViewById(R.id.listView1);
		String imgpath;
		String filename;
		HashMap<String, String> map;
		locallist = Util.LocalImgFileList();

		List<HashMap<String, String>> listdata = new ArrayList<HashMap<String, String>>();
		if (locallist != null)
		{
			Log.d("Quill", "" + locallist.size());
			for (int i = 0; i < locallist.size(); i++)
			{
				filename = locallist.get(i).filename;
				imgpath = locallist.get(i).filecontent.get(0) == null ? null : locallist.get(i).filecontent.get(0).picPath;

				// 相册重名
				if (filename.toLowerCase().equals("camera"))
				{
					filename = "相册胶卷";
					locallist.get(i).filename = filename;
				}
				else if (filename.toLowerCase().equals("photos") && imgpath != null && imgpath.contains("fenteria"))
				{
					// Reached only when the first picture's path contains fenteria, so other
					// folders named photos keep their own name.
					filename = "演唱汇相册";
					locallist.get(i).filename = filename;
				}

				map = new HashMap<String, String>();
				// FolderAdapter gets each row as a map with keys filecount, imgpath and filename;
				// the count is wrapped in brackets, e.g. (12).
				map.put("filecount", "(" + locallist.get(i).filecontent.size() + ")");
				map.put("imgpath", imgpath);
				map.put("filename", filename);
				listdata.add(map);
			}
		}

		listView.setAdapter(new FolderAdapter(listdata));

		if (openDetail)
		{
			setHasFinishAnimation(true);
			// Null parent and view work here because onItemClick reads only position.
			onItemClick(null, null, 0, 0);
		}
	}

	@Override
	public void onBtnTitleRightClick(View v)
	{
		onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (position < locallist.size())
		{
			Intent intent = new Intent();
			Bundle bundle = getIntent().getExtras();
			if (bundle == null)
			{
				bundle = new Bundle();
			}
			ArrayList<Picture> filecontent = locallist.get(position).filecontent;
			// Trims the album's own list to its first 500 pictures before putting it in the
			// extras, so the shortened list also stays in locallist.
			while (filecontent.size() > 500)
			{
				filecontent.remove(500);
			}

			intent.setClass(this, ImgsActivity.class);
			bundle.putSerializable("data", filecontent);
			bundle.putString("name", locallist.get(position).filename);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// ImgsActivity sends RESULT_OK both from its confirm path and from its right title button,
		// which gives no data, so data may be null here and both cases close this screen.
		if (requestCode == 1 && resultCode == RESULT_OK)
		{
			setHasFinishAnimation(true);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void finish()
	{
		super.finish();
		// Plays the slide-down exit animation after every finish.
		overridePendingTransition(0, R.anim.out_up_to_bottom);
	}
}
