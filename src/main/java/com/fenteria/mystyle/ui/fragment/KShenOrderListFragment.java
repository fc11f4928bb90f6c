/*
 * A RelativeLayout page that shows one order list, for either the Accept or the Yue request type.
 * setType or onSelect picks the type and calls startTask. startTask builds a fresh
 * KGodOrderAdapter and starts the matching list task from offset 0 against the ReFreshListView. On
 * completion it switches between showing the list and showing the empty-state prompt made of
 * tv_info and tv_btn. Each startTask stamps lasttime, which limits onSelect to one reload per
 * minute. An item click opens the detail screen for a result, an OK result refreshes the list, and
 * the prompt button either opens the apply page or broadcasts a scroll request.
 */
package com.fenteria.mystyle.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.kshen.KGodOrderDetailModel;
import com.fenteria.mystyle.task.kshen_handler.GetKGodOrderListTask;
import com.fenteria.mystyle.task.kshen_handler.GetPlayerOrderListTask;
import com.fenteria.mystyle.ui.adapter.KGodOrderAdapter;
import com.fenteria.mystyle.ui.kgod.KGodWebViewActivity;
import com.fenteria.mystyle.ui.kgod.KShenOrderDetailActivity;
import com.fenteria.mystyle.ui.kgod.KShenViewPagerActivity;
import com.fenteria.mystyle.utils.Util;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.DipUtil;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;

public class KShenOrderListFragment extends RelativeLayout implements KShenViewPagerActivity.OnKShenMenuSelectedListener,
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ReFreshListView listView;
	/**
	 * Request code passed to startActivityForResult in onItemClick and matched again in
	 * onActivityResult.
	 */
	public static final int REQUEST_CODE = 42498;
	private UserInfo userInfo;
	private TextView tv_info, tv_btn;
	/**
	 * Null until setType runs. setType also stores it as the view tag, which the pager uses with
	 * findViewWithTag to find this page.
	 */
	private RequestType type;

	public static enum RequestType {
		Accept, Yue;
	}

	private KGodOrderAdapter orderListAdapter;
	/**
	 * Time in milliseconds of the last startTask that ran with a logged-in user. Its starting
	 * value of 0 makes the first onSelect always load.
	 */
	private long lasttime = 0;

	public KShenOrderListFragment(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public KShenOrderListFragment(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public KShenOrderListFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public KShenOrderListFragment(Context context) {
		super(context);
		init();
	}

	/**
	 * Each constructor calls this method while type and orderListAdapter are still null, so here
	 * the type-based load and the setAdapter call are skipped. Loading starts later, from setType
	 * or onSelect.
	 */
	private void init() {
		inflate(getContext(), R.layout.layout_kgod_orderlist, this);
		setBackgroundColor(getResources().getColor(R.color.kshen_order_bg));
		listView = (ReFreshListView) findViewById(android.R.id.list);
		listView.setBlankFooterHeight(DipUtil.getIntDip(52.0F));
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_btn = (TextView) findViewById(R.id.tv_btn);
		userInfo = Constants.getUser();
		if (userInfo != null) {
			if (type != null) {
				if (type == RequestType.Accept) {
					onAcceptMenuClicked();
				} else {
					onYueMenuClicked();
				}
			}
		}
		if (orderListAdapter != null) {
			listView.setAdapter(orderListAdapter);
		}
		initListeners();
	}

	private void initListeners() {
		// The button starts hidden. Only an empty result in a startTask completion callback makes
		// it visible.
		tv_btn.setVisibility(View.INVISIBLE);
		tv_info.setOnClickListener(this);
		tv_btn.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onAcceptMenuClicked() {
		tv_info.setVisibility(View.INVISIBLE);
		tv_btn.setVisibility(View.INVISIBLE);
		startTask(RequestType.Accept);
		tv_info.setText("成为K神才可以接单噢，申请成为K神吧！");
		tv_btn.setText("立即成为K神");
	}

	@Override
	public void onYueMenuClicked() {
		tv_info.setVisibility(View.INVISIBLE);
		tv_btn.setVisibility(View.INVISIBLE);
		startTask(RequestType.Yue);
		tv_info.setText("你还没有约过k神呢 去找k神约一次吧～");
		tv_btn.setText("去约K神");
	}

	/**
	 * A null type falls into the else branch and loads as Yue. The tag is set before loading so
	 * the pager can find this page by its type straight away.
	 */
	public void setType(RequestType type) {
		this.type = type;
		this.setTag(type);
		if (type == RequestType.Accept) {
			onAcceptMenuClicked();
		} else {
			onYueMenuClicked();
		}
	}

	/**
	 * Example: if the last load was at time t, a call at t+30000 ms does nothing and a call at
	 * t+61000 ms reloads. With no type set, a user whose isKGod is true gets the Accept list and
	 * any other user gets the Yue list. With no logged-in user, nothing loads.
	 */
	public void onSelect() {
		// Reload only when the last load is more than a minute old
		if ((System.currentTimeMillis() - lasttime) > 60000) {
			if (type == null) {
				userInfo = Constants.getUser();
				if (userInfo != null) {
					if (userInfo.isKGod == true) {
						onAcceptMenuClicked();
					} else {
						onYueMenuClicked();
					}
				}
			} else {
				startTask(type);
			}

		}
	}

	/**
	 * The user is read again on every call. With no logged-in user only the list is made visible,
	 * and lasttime stays as it was. Each call replaces the adapter, so rows from earlier loads are
	 * dropped, and the task always starts from offset 0.
	 */
	public void startTask(RequestType type) {
		listView.setVisibility(View.VISIBLE);
		userInfo = Constants.getUser();
		if (userInfo != null) {
			// The stamp is taken before the request starts, so the one-minute limit counts from
			// when the request starts, not from when it completes.
			lasttime = System.currentTimeMillis();
			switch (type) {
			case Accept:
				orderListAdapter = new KGodOrderAdapter();
				GetKGodOrderListTask.GetKGodOrderListLoadMoreRequest request = new GetKGodOrderListTask.GetKGodOrderListLoadMoreRequest(userInfo.uid);
				request.start = 0;
				GetKGodOrderListTask task = new GetKGodOrderListTask(listView, request,
						new OnTaskCompleteListener<ArrayList<KGodOrderDetailModel>>() {

							@Override
							public void onTaskLoadMoreComplete(ArrayList<KGodOrderDetailModel> result) {
							}

							@Override
							public void onTaskFailed(String error, int code) {

							}

							@Override
							public void onTaskComplete(ArrayList<KGodOrderDetailModel> result) {
								// On an empty Accept result, a KGod user gets a hint about online
								// time with no button. Any other user gets the text and button set
								// in onAcceptMenuClicked. In both cases the list is hidden.
								if (tv_info != null) {
									if (result == null || result.size() == 0) {
										if (userInfo.isKGod == true) {
											tv_info.setText("提高在线时间可以增大被约机会噢~");
											tv_info.setVisibility(View.VISIBLE);
											tv_btn.setVisibility(View.INVISIBLE);
										} else {
											tv_info.setVisibility(View.VISIBLE);
											tv_btn.setVisibility(View.VISIBLE);
										}
										listView.setVisibility(View.INVISIBLE);
									} else {
										tv_info.setVisibility(View.INVISIBLE);
										tv_btn.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.VISIBLE);
									}
								}
							}

							@Override
							public void onTaskCancel() {

							}
						});
				task.start();
				break;
			case Yue:
				orderListAdapter = new KGodOrderAdapter();
				GetPlayerOrderListTask.GetPlayerOrderListLoadMoreRequest yueRequest = new GetPlayerOrderListTask.GetPlayerOrderListLoadMoreRequest(userInfo.uid);
				yueRequest.start = 0;
				GetPlayerOrderListTask yueTask = new GetPlayerOrderListTask(listView, yueRequest,
						new OnTaskCompleteListener<ArrayList<KGodOrderDetailModel>>() {

							@Override
							public void onTaskLoadMoreComplete(ArrayList<KGodOrderDetailModel> result) {
							}

							@Override
							public void onTaskFailed(String error, int code) {

							}

							@Override
							public void onTaskComplete(ArrayList<KGodOrderDetailModel> result) {
								// On an empty Yue result, the prompt and its button replace the
								// list. On a non-empty result, the list shows and the prompt
								// hides.
								if (tv_info != null) {
									if (result == null || result.size() == 0) {
										tv_info.setVisibility(View.VISIBLE);
										tv_btn.setVisibility(View.VISIBLE);
										listView.setVisibility(View.INVISIBLE);
									} else {
										tv_info.setVisibility(View.INVISIBLE);
										tv_btn.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.VISIBLE);
									}
								}
							}

							@Override
							public void onTaskCancel() {

							}
						});
				yueTask.start();
				break;
			default:
				break;
			}
			// The new adapter is attached after the task has started. The completion callbacks
			// only toggle visibility and never touch the adapter.
			listView.setAdapter(orderListAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position goes straight to the adapter's getItem. The type is sent as a
		// Serializable enum extra, so the detail screen knows which list the order came from.
		Intent intent = new Intent(getContext(), KShenOrderDetailActivity.class);
		intent.putExtra("orderId", orderListAdapter.getItem(position).order.uid);
		intent.putExtra("type", type);
		((Activity) getContext()).startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int reslutCode, Intent data) {
		// Only an OK result coming back under this page's request code reloads the list.
		if (requestCode == REQUEST_CODE && reslutCode == Activity.RESULT_OK) {
			listView.refresh();
		}
	}

	@Override
	public void onClick(View v) {
		// The button's role is decided by comparing its current label with the Accept label. The
		// apply page opens only when Util.needOpenLogin returns false. Any other label, such as
		// the Yue label, sends the scroll broadcast with flag set to true.
		if (v.getId() == R.id.tv_btn) {
			if (tv_btn.getText().equals("立即成为K神")) {
				if (!Util.needOpenLogin(getContext())) {
					Intent intent = new Intent(getContext(), KGodWebViewActivity.class);
					intent.putExtra("url", Constants.ApplyKGodUrl);
					getContext().startActivity(intent);
				}
			} else {
				Intent intent = new Intent();
				intent.putExtra("flag", true);
				intent.setAction("action_scroll_viewpager");
				getContext().sendBroadcast(intent);
			}
		}
	}

	/**
	 * Guards against a call arriving before init has found the list view.
	 */
	public void refresh() {
		if (listView != null) {
			listView.refresh();
		}
	}
}
