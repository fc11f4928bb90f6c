/*
 * Names the actions of in-app broadcasts about new IM messages and related events, and builds
 * IntentFilter objects that group these actions by the kind of component listening. Every getter
 * creates a fresh filter, so each registration gets its own object. A receiver only gets an action
 * that its filter lists. That is why actions such as ACTION_NEW_P2P_MESSAGE sit in several
 * filters: one broadcast then reaches the chat list, the chat screen and the main screen together.
 * Senders must put these exact constants in the Intent action for a match.
 */
package com.fenteria.im.broadcastReceiver;

import android.content.IntentFilter;

public final class ImBroadcastAction {

	/**
	 * Listed only in getChatFilter, as are ACTION_NEW_KTV_BOX_MESSAGE and ACTION_SEND_MESSAGE.
	 */
	public static final String ACTION_NEW_LIVE_MESSAGE = "action_new_live_message";

	public static final String ACTION_NEW_P2P_MESSAGE = "action_new_p2p_message";

	public static final String ACTION_NEW_GROUP_MESSAGE = "action_new_group_message";

	public static final String ACTION_NEW_KTV_BOX_MESSAGE = "action_new_ktv_box_message";

	public static final String ACTION_NEW_SYSTEM_MESSAGE = "action_new_system_message";

	public static final String ACTION_NEW_USEREVENT_MESSAGE = "action_new_userevent_message";

	public static final String ACTION_NEW_YUECHANG_MESSAGE = "action_new_yuechang_message";

	public static final String ACTION_NEW_ROOM_MESSAGE = "action_new_room_message";

	/**
	 * The two expression actions are listed only in getExpressionFilter, so a listener must
	 * register that filter to see them.
	 */
	public static final String ACTION_EXPRESSION_RESUME = "action_expression_resume";

	public static final String ACTION_EXPRESSION_PAUSE = "action_expression_pause";

	public static final String ACTION_SEND_MESSAGE = "action_send_message";

	public static final String ACTION_USER_LOGOUT = "action_user_logout";

	public static final String ACTION_NEW_CHAT = "action_new_chat";

	public static final String ACTION_NEW_FOCUS = "action_new_focus";

	/**
	 * Assistant, yuechang, relationship and group-notice messages appear only in
	 * getImNoticeFilter, not in the chat list or chat filters.
	 */
	public static final String ACTION_NEW_ASSISTANT_MESSAGE = "action_new_assistant_message";

	public static final String ACTION_NEW_RELATION_SHIP_MESSAGE = "action_new_relation_ship_message";
	public static final String ACTION_NEW_GROUP_NOTICE_MESSAGE = "action_new_group_notice_message";

	public static final String ACTION_SEND_MESSAGE_RESULT = "action_send_message_result";

	/**
	 * 群排名变化广播
	 */
	public static final String ACTION_GROUP_RANK_CHANGED = "action_group_rank_changed";

	/**
	 * 城市切换广播
	 */
	public static final String ACTION_CITY_RESET = "action_city_reset";

	/**
	 * 退出群成广播
	 */
	public static final String ACTION_GROUP_QUIT = "action_group_quit";

	/**
	 * 外面拉的直播
	 */
	public static final String ACTION_REQUEST_LIVE_OUTSIDE = "action_request_live_outside";

	/**
	 * 刷新发起的约唱单列表
	 */
	public static final String ACTION_REFRESH_YUE_ODER = "action_refresh_yue_order";

	/**
	 * 接受约唱单，刷新接受的约唱单列表
	 */
	public static final String ACTION_REFRSEH_ACCPET_ORDER = "action_refresh_accept_order";

	/**
	 * The gold and diamond actions are listed only in getApplicationFilter.
	 */
	public static final String ACTION_RECEIVE_GOLD = "action_receive_gold";

	public static final String ACTION_RECEIVE_DIAMOND = "action_receive_diamond";

	/**
	 * 群主变更广播
	 */
	public static final String ACTION_GROUP_MASTER_CHANGED = "action_group_master_changed";

	public static final String ACTION_RONGYUN_CONNECT_SUCCESS = "aciton_rongyun_connect_success";

	public static final String ACTION_SHARE_COMPOSTION_SUCCESS = "action_share_compostion_success";

	/**
	 * Covers one-to-one and room messages plus the connection-success action, so a listener is
	 * woken both by new messages and when the connection succeeds.
	 */
	public static IntentFilter getImP2PAndHallFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_NEW_P2P_MESSAGE);
		filter.addAction(ACTION_NEW_ROOM_MESSAGE);
		filter.addAction(ACTION_RONGYUN_CONNECT_SUCCESS);
		return filter;
	}

	public static IntentFilter getImGroupFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_NEW_GROUP_MESSAGE);
		return filter;
	}

	public static IntentFilter getImNoticeFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_NEW_USEREVENT_MESSAGE);
		filter.addAction(ACTION_NEW_SYSTEM_MESSAGE);
		filter.addAction(ACTION_NEW_ASSISTANT_MESSAGE);
		filter.addAction(ACTION_NEW_YUECHANG_MESSAGE);
		filter.addAction(ACTION_NEW_RELATION_SHIP_MESSAGE);
		filter.addAction(ACTION_NEW_GROUP_NOTICE_MESSAGE);
		return filter;
	}

	public static IntentFilter getImFriendListFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_NEW_FOCUS);
		return filter;
	}

	/**
	 * Takes the same message actions as getMainFilter, minus logout, city reset and rank change,
	 * and adds ACTION_NEW_CHAT and the connection-success action. The notice-only actions are not
	 * included.
	 */
	public static IntentFilter getImChatListFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_NEW_CHAT);
		filter.addAction(ACTION_NEW_P2P_MESSAGE);// 单聊
		filter.addAction(ACTION_NEW_USEREVENT_MESSAGE);
		filter.addAction(ACTION_NEW_GROUP_MESSAGE);
		filter.addAction(ACTION_NEW_SYSTEM_MESSAGE);
		filter.addAction(ACTION_NEW_ROOM_MESSAGE);
		filter.addAction(ACTION_RONGYUN_CONNECT_SUCCESS);
		return filter;
	}

	/**
	 * The widest filter. Besides the incoming message actions it takes the send request and its
	 * result, logout, live and KTV box messages, and the group quit, outside-live and owner-change
	 * events, so an open chat can react to each.
	 */
	public static IntentFilter getChatFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_SEND_MESSAGE_RESULT);
		filter.addAction(ACTION_NEW_P2P_MESSAGE);
		filter.addAction(ACTION_NEW_USEREVENT_MESSAGE);
		filter.addAction(ACTION_NEW_GROUP_MESSAGE);
		filter.addAction(ACTION_NEW_SYSTEM_MESSAGE);
		filter.addAction(ACTION_NEW_ROOM_MESSAGE);
		filter.addAction(ACTION_SEND_MESSAGE);
		filter.addAction(ACTION_NEW_LIVE_MESSAGE);
		filter.addAction(ACTION_USER_LOGOUT);
		filter.addAction(ACTION_NEW_KTV_BOX_MESSAGE);
		// for group
		filter.addAction(ACTION_GROUP_QUIT);
		filter.addAction(ACTION_REQUEST_LIVE_OUTSIDE);
		filter.addAction(ACTION_GROUP_MASTER_CHANGED);
		return filter;
	}

	public static IntentFilter getExpressionFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_EXPRESSION_RESUME);
		filter.addAction(ACTION_EXPRESSION_PAUSE);
		return filter;
	}

	/**
	 * Pairs logout with the common message actions and the city-reset and group-rank changes.
	 */
	public static IntentFilter getMainFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_USER_LOGOUT);
		filter.addAction(ACTION_NEW_P2P_MESSAGE);
		filter.addAction(ACTION_NEW_USEREVENT_MESSAGE);
		filter.addAction(ACTION_NEW_GROUP_MESSAGE);
		filter.addAction(ACTION_NEW_SYSTEM_MESSAGE);
		filter.addAction(ACTION_NEW_ROOM_MESSAGE);
		filter.addAction(ACTION_CITY_RESET);
		filter.addAction(ACTION_GROUP_RANK_CHANGED);
		return filter;
	}

	/**
	 * Holds only ACTION_GROUP_QUIT, which getChatFilter also lists, so one quit broadcast reaches
	 * both kinds of receiver.
	 */
	public static IntentFilter getRemotererFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_GROUP_QUIT);
		return filter;
	}

	public static IntentFilter getApplicationFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_RECEIVE_GOLD);
		filter.addAction(ACTION_RECEIVE_DIAMOND);
		return filter;
	}

	public static IntentFilter updateShareCompostionCountFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_SHARE_COMPOSTION_SUCCESS);
		return filter;
	}
}
