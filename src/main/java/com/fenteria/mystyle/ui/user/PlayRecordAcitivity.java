/*
 * Lists the locally stored play history of compositions with pull-to-refresh and load-more, and
 * lets the user open, delete or clear entries. Each load starts a new RecordLoadThread with a page
 * index: 0 for the first page, or the adapter's getCount2() value for the next one. Deleting takes
 * two steps: a long press stores the row in pendingPosition and shows a confirm dialog. The
 * dialog's positive button then removes that row from both the adapter and CompositionListDao. The
 * static shouldRefresh flag asks for a reload the next time the screen resumes.
 */
package com.fenteria.mystyle.ui.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.ui.adapter.ChorusListAdapter2;
import com.fenteria.mystyle.ui.composition.CompositionActivity;
import com.fenteria.mystyle.ui.store.CompositionListDao;
import com.obtazo.library.callback.OnLoadMoreListener;
import com.obtazo.library.callback.OnRefreshListener;
import com.obtazo.library.lifecycle.LoadMoreView;
import com.obtazo.library.lifecycle.RefreshableView;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;

public final class PlayRecordAcitivity extends AbsBaseActivity implements DialogInterface.OnClickListener,
		android.view.View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		OnLoadMoreListener, OnRefreshListener {

	private final int pageSize = 10;

	/**
	 * Checked and cleared in onResume; because it is static, it can be set without a reference to
	 * this activity.
	 */
	public static boolean shouldRefresh;

	private TextView clearButton;

	/**
	 * 需要删除的列表项索引
	 */
	private int pendingPosition;

	ReFreshListView listView;

	ChorusListAdapter2 adapter;

	private void initViews() {
		listView = (ReFreshListView) findViewById(android.R.id.list);
		clearButton = (TextView) findViewById(R.id.ab_right_btn);
		((TextView) findViewById(R.id.ab_title_tv)).setText("播放记录");
		clearButton.setText("清空");
		listView.setAdapter(adapter = new ChorusListAdapter2());
		listView.finishRefresh();
	}

	/**
	 * Each call starts a new thread with the given page index.
	 */
	private void loadPage(int pageIndex) {
		new RecordLoadThread(this, pageIndex).start();
	}

	/**
	 * 从本地记录中删除选中的作品
	 * 
	 * @param record
	 */
	private void deleteRecord(CompositionList record) {
		// A DAO is opened for this one operation and closed right after. The adapter is refreshed
		// because the caller has already removed the item from its list.
		CompositionListDao dao = new CompositionListDao();
		dao.deleteComposition(record);
		dao.close();
		adapter.notifyDataSetChanged();

	}

	/**
	 * Clears the stored records first, then empties the adapter so the list matches storage.
	 */
	private void clearAll() {
		CompositionListDao dao = new CompositionListDao();
		dao.clearAll();
		dao.close();
		adapter.clearItems();

	}

	private void bindListeners() {
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		clearButton.setOnClickListener(this);
	}

	@Override
	public void onLoadMore(LoadMoreView container) {
		// The adapter's getCount2() value is passed as the page index.
		loadPage(adapter.getCount2());
	}

	@Override
	public void onRefresh(RefreshableView container) {
		loadPage(0);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case AlertDialog.BUTTON_POSITIVE:
			// The row is removed from the adapter's list, and the removed item is then deleted
			// from storage. The negative button falls to default and changes nothing.
			deleteRecord((CompositionList) adapter.getItems().remove(pendingPosition));
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		if (v == clearButton) {
			clearAll();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_record);
		initViews();
		bindListeners();
		// Reuses the new-intent path, so the first page is loaded on create and again whenever a
		// new intent arrives.
		onNewIntent(getIntent());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, CompositionActivity.class);
		intent.putExtra("index", position);
		// The whole loaded list and the tapped index go to CompositionActivity under request code
		// 222.
		intent.putExtra("list", (ArrayList) listView.getAbsAdapter().getItems());
		startActivityForResult(intent, 222);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setMessage("确定要删除吗？");
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", this);
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", this);
		dialog.show();
		// Stored after the dialog is shown and read by the positive button, so a later long press
		// replaces the pending row.
		pendingPosition = position;
		return true;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		loadPage(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before reloading, so one request causes only one reload.
		if (shouldRefresh) {
			shouldRefresh = false;
			loadPage(0);
		}
	}

}
