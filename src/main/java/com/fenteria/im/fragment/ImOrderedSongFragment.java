/*
 * Shows a KTV room's queue of ordered songs and lets the user move a song to the top, delete,
 * start, switch or replay it. The list comes from GetVodListTask, and the fragment reposts itself
 * on the main handler so the list refreshes every 30 seconds while its activity is alive. Tapping
 * or long-pressing a row stores the song and opens a menu whose items depend on whether it is
 * playing. The choice becomes an OperaCommandTask, or an OperaCommandV2Task when isFamily is set.
 * The list request and the V2 commands try a local box URL from BoxIpController first and fall
 * back to AppConfig.boxUrl.
 */
package com.fenteria.im.fragment;

import com.fenteria.mystyle.config.AppConfig;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.fenteria.im.adapter.ImOrderedSongAdapter;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.box.BoxCommandBodyForOperate;
import com.fenteria.mystyle.model.box.BoxCommandBodyForOperateType;
import com.fenteria.mystyle.model.box.OperaCommand;
import com.fenteria.mystyle.model.box.VodList;
import com.fenteria.mystyle.task.box_handler.GetVodListTask;
import com.fenteria.mystyle.task.box_handler.OperaCommandTask;
import com.fenteria.mystyle.task.box_handler.OperaCommandV2Task;
import com.fenteria.mystyle.ui.viewmanager.BoxIpController;
import com.obtazo.library.abs.AbsFragment;
import com.obtazo.library.dialog.ContextMenuDialog;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.MainHandlerUtil;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;

import org.apache.http.util.TextUtils;

/**
 * 已点歌曲
 */
public final class ImOrderedSongFragment extends AbsFragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, Runnable {

	private ReFreshListView listView;

	/**
	 * Song from the latest tap; every command built by changeOperCmd targets it.
	 */
	private VodList song;

	private String boxId;

	private String groupId;

	private String roomName;

	/**
	 * Null until the first onStart builds it; run only refreshes the list once it exists.
	 */
	private GetVodListTask getVodListTask;

	private UserInfo user;

	@Override
	protected int getViewId() {
		return R.layout.fragment_song_ordered_layout;
	}

	private final ImOrderedSongAdapter adapter = new ImOrderedSongAdapter();
	private int source = 1;
	/**
	 * Kept from onAttach so run and the failure callback can check that the activity is not
	 * finishing.
	 */
	private Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	protected void init() {
		listView = (ReFreshListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		user = Constants.getUser();
		// init requires arguments; the id strings and the isFamily flag are all read from them.
		Bundle bundle = getArguments();
		boxId = bundle.getString("boxId");
		groupId = bundle.getString("groupId");
		roomName = bundle.getString("roomName");
		ktvId = bundle.getString("ktvId");
		isFamily = bundle.getBoolean("isFamily");
		adapter.roomName = roomName;
		adapter.ktvId = ktvId;
	}

	private String ktvId;

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	private boolean isFamily;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		song = adapter.getItem(position);
		// Status "1" is stored as tag 1 and anything else as 0, keyed by a drawable id, so
		// onCreateMenuDialog can read it back from the same view.
		if ("1".equals(song.status)) {
			view.setTag(R.drawable.icon_live_close, 1);
		} else {
			view.setTag(R.drawable.icon_live_close, 0);
		}
		showMenuDialog(view, (Integer) view.getTag(R.drawable.icon_live_close));
	}

	@Override
	public void onCreateMenuDialog(ContextMenuDialog dialog, View v) {
		super.onCreateMenuDialog(dialog, v);
		int status = (Integer) v.getTag(R.drawable.icon_live_close);
		// Tag 0 offers top, delete and start now; tag 1 offers switch song and sing again, with
		// item ids counting from 0 in each set.
		switch (status) {
		// 其它演唱
		case 0:
			dialog.add(0, 0, "置顶");
			dialog.add(0, 1, "删除");
			dialog.add(0, 2, "立刻开始");
			break;
		// 正在演唱
		case 1:
			dialog.add(0, 0, "切歌");
			dialog.add(0, 1, "重唱");
			break;
		default:
			break;
		}
	}

	@Override
	public void onMemuDialogItemSelected(View v, CharSequence title, int groupId, int itemId, int position) {
		super.onMemuDialogItemSelected(v, title, groupId, itemId, position);
		// The outer switch on position chooses the command set (0 for top, delete and start; 1 for
		// switch and replay), and the inner one on itemId chooses the command; isFamily sends the
		// BoxCommandBodyForOperateType version, otherwise the OperaCommand one.
		switch (position) {
		case 0:
			switch (itemId) {
			case 0:
				if (isFamily) {
					changeOperCmd(BoxCommandBodyForOperateType.TOP);
				} else {
					changeOperCmd(OperaCommand.TOP);
				}
				break;
			case 1:
				if (isFamily) {
					changeOperCmd(BoxCommandBodyForOperateType.DELETE);
				} else {
					changeOperCmd(OperaCommand.DELETE);
				}
				break;
			case 2:
				if (isFamily) {
					changeOperCmd(BoxCommandBodyForOperateType.START);
				} else {
					changeOperCmd(OperaCommand.START);
				}
				break;
			default:
				break;
			}
			break;
		case 1:
			switch (itemId) {
			case 0:
				if (isFamily) {
					changeOperCmd(BoxCommandBodyForOperateType.NEXT);
				} else {
					changeOperCmd(OperaCommand.CHANGE);
				}
				break;
			case 1:
				if (isFamily) {
					changeOperCmd(BoxCommandBodyForOperateType.REPLAY);
				} else {
					changeOperCmd(OperaCommand.REPEAT);
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSelect() {
		super.onSelect();
		// Forces a refresh only if more than 10 seconds have passed since the last forced one;
		// currentTime starts at 0, so the first selection always refreshes, and a second one 5
		// seconds later does nothing.
		if ((System.currentTimeMillis() - currentTime) > 10000L) {
			currentTime = System.currentTimeMillis();
			MainHandlerUtil.removeCallbacks(this);
			run();
		}
	}

	private long currentTime = 0L;

	@Override
	public void onStart() {
		super.onStart();
		// Clearing pending posts first keeps a single 30-second chain; on the first start the task
		// does not exist yet, so run only schedules the next round and startGetVodListTask does
		// the first load.
		MainHandlerUtil.removeCallbacks(this);
		run();
		startGetVodListTask();
	}

	@Override
	public void run() {
		// Once the activity is gone or finishing nothing is reposted, which ends the refresh
		// chain.
		if (mActivity != null && !mActivity.isFinishing()) {
			MainHandlerUtil.removeCallbacks(this);
			if (getVodListTask != null) {
				listView.refresh();
			}
			MainHandlerUtil.postDelayed(this, 30000L);
		}
	}

	private void startGetVodListTask() {
		String url = null;
		boolean isLocalUrl = false;
		String headerUrl = BoxIpController.getBoxRequestUrl(groupId, true);
		// A local box URL, when available, is preferred over AppConfig.boxUrl.
		if (!TextUtils.isEmpty(headerUrl)) {
			isLocalUrl = true;
			url = headerUrl + "vod/getVodList";
		} else {
			url = AppConfig.boxUrl + "vod/getVodList";
		}
		startGetVodListTask(url, isLocalUrl);
	}

	private void startGetVodListTask(String url, final boolean isLocalUrl) {

		// Built once with a 200-item request; later calls only change the URL and restart it.
		if (null == getVodListTask) {
			GetVodListTask.GetVodListRequest request = new GetVodListTask.GetVodListRequest();
			request.boxId = boxId;
			request.groupId = groupId;
			request.playerId = user.uid;
			request.count = 200;
			getVodListTask = new GetVodListTask(listView, request, new OnTaskCompleteListener<ArrayList<VodList>>() {

				@Override
				public void onTaskComplete(ArrayList<VodList> t) {
					if (!t.isEmpty()) {
						source = t.get(0).source;
						adapter.setSource(source);
					}
				}

				@Override
				public void onTaskLoadMoreComplete(ArrayList<VodList> t) {
				}

				@Override
				public void onTaskFailed(String message, int code) {

					// Error codes 16 and 12 close the host activity with RESULT_OK and show a
					// toast, provided the activity is still alive.
					if ((code == 16 || code == 12)
							&& null != mActivity && !mActivity.isFinishing()) {
						mActivity.setResult(Activity.RESULT_OK);
						mActivity.finish();
						ToastUtil.showErrorToast("与KTV的连接已失效");
					} else {
						// 本地请求失败，改走联网请求
						String urrl = AppConfig.boxUrl + "vod/getVodList";
						// isLocalUrl is the value from the call that built this listener. After a
						// local failure the task's URL is still local, so it retries on
						// AppConfig.boxUrl; if that also fails, the URLs match and no further
						// retry happens.
						if (isLocalUrl && !urrl.equals(getVodListTask.url)) {
							startGetVodListTask(urrl, false);
						}
					}
				}

				@Override
				public void onTaskCancel() {

				}
			});
		}
		getVodListTask.url = url;
		getVodListTask.start();
	}

	public void changeOperCmd(OperaCommand command) {
		OperaCommandTask.OperaCommandRequest request = new OperaCommandTask.OperaCommandRequest();
		request.boxId = boxId;
		request.groupId = groupId;
		request.playerId = user.uid;
		request.songId = song.uid;
		request.type = command.getType();
		request.source = source;
		OperaCommandTask task = new OperaCommandTask(getActivity(), request, new OnTaskCompleteListener<Boolean>() {

			@Override
			public void onTaskLoadMoreComplete(Boolean t) {
			}

			@Override
			public void onTaskFailed(String message, int code) {
			}

			@Override
			public void onTaskComplete(Boolean t) {
				if (t) {
					ToastUtil.showOkToast("操作成功");
					// Refreshes 2 seconds after a successful command; run then clears other
					// pending posts and resumes the 30-second cycle.
					MainHandlerUtil.postDelayed(ImOrderedSongFragment.this, 2000L);
				} else {
					ToastUtil.showErrorToast("操作失败");
				}
			}

			@Override
			public void onTaskCancel() {
			}
		});
		task.start();
	}

	public void changeOperCmd(BoxCommandBodyForOperateType command) {
		String url = null;
		boolean isLocalUrl = false;
		String headerUrl = BoxIpController.getBoxRequestUrl(groupId, true);
		if (!TextUtils.isEmpty(headerUrl)) {
			isLocalUrl = true;
			url = headerUrl + "vod/operaCommandV2";
		} else {
			url = AppConfig.boxUrl + "vod/operaCommandV2";
		}
		OperaCommandV2Task.OperaCommandV2Request request = new OperaCommandV2Task.OperaCommandV2Request();
		request.boxId = boxId;
		request.groupId = groupId;
		request.playerId = user.uid;
		request.headPath = user.headImgPath;
		request.nickName = user.nickName;
		request.operaType = command.getValue();
		// The parameter is the command and the current song, serialized to JSON with Gson.
		request.operaParam = new Gson().toJson(new BoxCommandBodyForOperate(command, song));
		changeOperCmd(request, url, isLocalUrl);
	}

	public void changeOperCmd(final OperaCommandV2Task.OperaCommandV2Request request, final String url,
			final Boolean isLocalUrl) {

		OperaCommandV2Task.changeOperateCmd(getActivity(), request, url, new OnTaskCompleteListener<Boolean>() {

			@Override
			public void onTaskComplete(Boolean t) {
				if (t) {
					ToastUtil.showOkToast("操作成功");
					MainHandlerUtil.postDelayed(ImOrderedSongFragment.this, 2000L);
				} else {
					ToastUtil.showErrorToast("操作失败");
				}
			}

			@Override
			public void onTaskLoadMoreComplete(Boolean t) {
			}

			@Override
			public void onTaskFailed(String message, int code) {
				// Only a local attempt is retried, and the retry passes false, so a failure on
				// AppConfig.boxUrl ends there; other failures show nothing.
				if (isLocalUrl) {
					// 切换到网络请求
					String urrl = AppConfig.boxUrl + "vod/operaCommandV2";
					changeOperCmd(request, urrl, false);
				}
			}

			@Override
			public void onTaskCancel() {
			}
		});

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		onItemClick(parent, view, position, id);
		// Returning true consumes the long press, so the same row does not also get a click.
		return true;
	}
}
