/*
 * Shows a paged list of comments on one work and lets the signed-in user post a comment, reply to
 * one, or delete one. onCreate finds the views and wires the listeners, then passes the launch
 * intent to onNewIntent. onNewIntent reads the extras, resets reply state and loads page 0 through
 * the FindComment4ReplyTask held in replyTask. Tapping a row stores a reply target, and onText
 * submits the text as a plain comment or as a reply. insertComment places a new comment in the
 * adapter and, if someone else owns the target, sends a notification through MessageSender. When
 * both hide calls return false, back press returns up to six top-level comments, the change count
 * and the ranking flag.
 */
package com.fenteria.mystyle.ui.composition;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenteria.im.message.MessageSender;
import com.fenteria.im.model.ActionType;
import com.fenteria.im.model.NotificationType;
import com.fenteria.im.view.ImInputListener;
import com.fenteria.im.view.ImInputView;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Comments;
import com.fenteria.mystyle.model.CompositionDetailEntity;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.commentHandler.FindComment4ReplyTask;
import com.fenteria.mystyle.task.composition_handler.AddCommentTask;
import com.fenteria.mystyle.task.composition_handler.DeleteCommentTask;
import com.fenteria.mystyle.ui.adapter.CommentsAdapter;
import com.fenteria.mystyle.utils.DialogUtils;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表和发表评论，带分页加载，点击评论可以回复
 */

public final class CommentsList2Activity extends AbsBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, ImInputListener {
	ReFreshListView listView;
	ImInputView inputView;
	CommentsAdapter adapter;
	FindComment4ReplyTask replyTask; // 获取评论列表的后台任务
	private CompositionDetailEntity composition;
	private String targetUid; // 当前作品UID
	/**
	 * Set from the "comuid" extra and used as the owner UID in add requests, the ranking intent,
	 * notifications and the back-press result.
	 */
	private String commentOwnerUid = "";
	/**
	 * An empty replyToId makes the next submission a plain comment; onItemClick fills all three,
	 * while long click and page loads clear replyToId.
	 */
	private String replyToId = "", replyPlayerUid = "", replyPlayerNickName = "";
	/**
	 * changeCount grows by one for each insertComment that passes its null checks, and is handed
	 * back to the caller on back press.
	 */
	int longClickedPosition = 0, changeCount = 0;
	/**
	 * Adapter position of the row last tapped for reply; insertComment reads the replied comment
	 * from it, and onPressEnd scrolls to it when it is above zero.
	 */
	private int replyPosition = 0;
	int foundIndex;
	/**
	 * When false, the ranking button is shown and a blank header is added above the list; it turns
	 * true once a ranking entry comes back.
	 */
	private boolean hasRanking = true;
	private View rankingButton;
	private TextView viewButton;
	private FrameLayout headerView;
	Player player;
	/**
	 * Player handed to the notification: the author of the replied comment for replies, or the
	 * extras' player for plain comments.
	 */
	private Player targetPlayer;

	/**
	 * Also run from onCreate, so the views must already exist; each call rereads the extras and
	 * resets reply and count state, restarting the screen for whatever work the intent names.
	 */
	@Override
	protected void onNewIntent(android.content.Intent intent) {
		super.onNewIntent(intent);
		commentOwnerUid = intent.getStringExtra("comuid");
		targetUid = intent.getStringExtra("uid"); // 当前作品UID
		hasRanking = intent.getBooleanExtra("hasRanking", true);
		player = (Player) intent.getSerializableExtra("player");
		composition = (CompositionDetailEntity) intent
				.getSerializableExtra("composition");
		if (hasRanking) {
			rankingButton.setVisibility(View.GONE);
		} else {
			rankingButton.setVisibility(View.VISIBLE);
			// Removing the previous blank header keeps repeated intents from stacking headers; the
			// new one is 40 dp plus one pixel tall.
			if (headerView != null) {
				listView.removeHeaderView(headerView);
			}
			headerView = new FrameLayout(this);
			headerView.setPadding(0,
					DisplayUtil.dpToPxInt(40.0F) + 1, 0,
					0);
			listView.addHeaderView(headerView);
		}
		longClickedPosition = replyPosition = changeCount = 0;
		replyToId = replyPlayerUid = replyPlayerNickName = "";
		// Clearing the task makes loadCommentPage build a new request with the new targetUid
		// instead of reusing the old one.
		replyTask = null;
		loadCommentPage(0);
		rankingButton.postDelayed(new CommentsRefreshRunnable(this), 20);
	};

	Runnable openFoundRunnable = new ItemClickRunnable(this);

	/**
	 * initViews, then bindListeners, then onNewIntent; the last one touches rankingButton and
	 * listView, so this order must hold.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		initViews();
		bindListeners();
		onNewIntent(getIntent());
	}

	private void initViews() {
		inputView = (ImInputView) findViewById(R.id.inputView);
		listView = (ReFreshListView) findViewById(android.R.id.list);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setOnSizeChangedListener(null);

		adapter = new CommentsAdapter();
		listView.setAdapter(adapter);
		((TextView) findViewById(R.id.title)).setText("评论");
		inputView.setHint("输入信息...");
		inputView.setKeepInputOpen(false);
		inputView.setNeedPhoto(false);
		inputView.setNeedVoice(false);
		inputView.addClickableView(listView);

		rankingButton = findViewById(R.id.qq_friends); // 添加我的排名按钮
		viewButton = (TextView) findViewById(R.id.tv_right);
		viewButton.setText("查看");
	}

	private void bindListeners() {
		inputView.setOnSubmitListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		rankingButton.setOnClickListener(this);
		viewButton.setOnClickListener(this);
	}

	/** 插入新评论项到当前列表中 */
	void insertComment(Comments comments) {
		// Nothing is inserted for a null comment or when no user is signed in.
		if (comments == null)
			return;
		UserInfo userInfo = AppConfig.getUserInfo();
		if (userInfo == null)
			return;
		if (comments.player == null || comments.player.uid == null
				|| comments.player.uid.isEmpty()) { // 只给UID，给用户的昵称和头像赋值
			comments.player = new Player();
			comments.player.uid = userInfo.uid;
		}
		// Nickname and avatar always come from the signed-in user, whose comment this is.
		comments.player.nickName = userInfo.nickName;
		comments.player.headImgPath = userInfo.headImgPath;
		changeCount++;
		// Defaults for a plain comment: the work's author is notified about this comment. The
		// reply branch below overrides both values.
		String receiverId = composition.playerId, receiverComUid = comments.uid;
		String content = "";
		if (replyToId.length() > 0) { // 回复
			receiverComUid = comments.refComment.uid;
			content = "回复了你在作品《" + composition.songName + "》中的评论";
			Comments replyComments = adapter.getItemAt(replyPosition); // 获取到被回复的对象
			if (replyComments.player != null
					&& replyComments.player.uid != null) {
				receiverId = replyComments.player.uid;
				targetPlayer = replyComments.player;
			}
			if (comments.replyPlayer == null
					|| comments.replyPlayer.uid == null
					|| comments.replyPlayer.uid.isEmpty()) { // 只给UID，给被回复者的昵称赋值
				comments.replyPlayer = new Player();
				comments.replyPlayer.uid = replyComments.player.uid;
			}
			comments.replyPlayer.nickName = replyComments.player.nickName;

			// Starts at the tapped row. The loop moves it to the last row whose refComment points
			// at the same top comment, so the reply lands at the end of that thread. For example,
			// a top comment at 2 with replies at 3 and 4 gives insertPos 4, and the new row goes
			// at 5.
			int insertPos = replyPosition;
			List<Comments> items = adapter.getItems();
			String topUid = ""; // (资源)评论的最顶层评论UID，即UID为此内容的才会被插入到下面
			if (replyComments.commentType.intValue() == 1) { // (资源)评论直接回复

				topUid = replyComments.uid;
			} else if (replyComments.refComment != null
					&& replyComments.refComment.uid != null
					&& !replyComments.refComment.uid.isEmpty()) { // 取被回复评论所引用的顶层评论UID
				topUid = replyComments.refComment.uid;
			}
			if (topUid.length() > 0 && items != null && items.size() > 0) {
				for (int i = 0; i < items.size(); i++) {
					Comments item = items.get(i);
					if (item == null || item.refComment == null) {
						continue;
					}
					if (topUid.equals(item.refComment.uid)) { // 顶层评论的回复
						insertPos = i;
					}
				}
			}
			adapter.addItem(insertPos + 1, comments);
			// 执行自动滚动
			listView.setSelectionFromTop(insertPos + 1
					+ listView.getHeaderViewsCount(),
					listView.getBlankHeaderHeight());
		} else {
			content = "评论了你的作品 《" + composition.songName + "》"; // 纯评论, 放到列表的顶部
			adapter.addItem(0, comments);
			replyPosition = 0;
			// The postfix increment passes the count before adding one and leaves the paging
			// request one higher for the new top row. With a count of 10, the adapter gets 10 and
			// the request holds 11.
			adapter.setFixedCount(((LoadMoreRequest) replyTask.helper).count++);
			listView.setSelection(listView.getHeaderViewsCount());
			targetPlayer = player;
		}
		if (!userInfo.uid.equals(receiverId)) { // - 不能给自己发出评论通知
			JSONObject json = new JSONObject();
			try {
				// The comment text and the summary sentence are joined by the "_*#_" marker into
				// one content field.
				json.put("content", comments.comment + "_*#_" + content);
				json.put("uid", receiverComUid);
			} catch (JSONException e) {
			}
			MessageSender
					.startSendService(NotificationType.comment_composition2,
							commentOwnerUid, json.toString(), null,
							userInfo.uid, userInfo.nickName,
							userInfo.headImgPath,
							ActionType.toCode(ActionType.comment), content
									+ ":" + comments.comment, targetPlayer);
		}
	}

	/** 供同包的回调插入新评论 */
	static void insertComment(CommentsList2Activity activity, Comments comments) {
		activity.insertComment(comments);
	}

	/** 供同包的回调删除评论 */
	static void deleteComment(CommentsList2Activity activity, String uid) {
		activity.deleteComment(uid);
	}

	@Override
	public void onIndex(int index) {
	}

	/**
	 * The login prompt comes first. With a reply target the text goes out as type "2", referencing
	 * replyToId and replyPlayerUid; otherwise it goes out as type "1" with empty references.
	 */
	@Override
	public void onText(String text) {
		if (DialogUtils.showLoginIfNeeded(this)) {
			return;
		}

		if (replyToId.length() > 0) {
			submitComment(text, "2", replyToId, replyPlayerUid);
		} else {
			submitComment(text, "1", "", "");
		}
	}

	@Override
	public void onCancel() {
		if (DialogUtils.showLoginIfNeeded(this)) {
			return;
		}
	}

	@Override
	public void onPressStart() {
	}

	/**
	 * Scrolls the replied row back into view below the blank header; position 0, which is also set
	 * after a plain comment, is left alone.
	 */
	@Override
	public void onPressEnd() {
		if (replyPosition > 0) {
			listView.stopFling();
			listView.smoothScrollToPositionFromTop(
					replyPosition + listView.getHeaderViewsCount(),
					listView.getBlankHeaderHeight());
		}
	}

	@Override
	public void onReset() {
	}

	@Override
	public void onClick(View view) {
		// The ranking screen is started with R.id.qq_friends as its request code, which
		// onActivityResult matches.
		if (view == rankingButton) {
			Intent intent = new Intent(this,
					AddCompositionRankingActivity.class);
			intent.putExtra("uid", commentOwnerUid);
			startActivityForResult(intent, R.id.qq_friends);
		} else if (view == viewButton) {
			// Opens the work as a one-item list at index 0 and closes this screen without setting
			// a result.
			CompositionList composition = new CompositionList();
			composition.uid = commentOwnerUid;
			ArrayList<CompositionList> comList = new ArrayList<CompositionList>();
			comList.add(composition);
			Intent intent = new Intent(view.getContext(),
					CompositionActivity.class);
			intent.putExtra("list", comList);
			intent.putExtra("index", 0);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A returned ranking entry is inserted like a new comment. hasRanking turns true and the
		// blank header is removed, since the button is now hidden.
		if (resultCode == RESULT_OK) {
			if (requestCode == R.id.qq_friends) {
				Comments comments = (Comments) data
						.getSerializableExtra("entity");
				if (comments != null) {
					hasRanking = true;
					rankingButton.setVisibility(View.GONE);
					if (headerView != null) {
						listView.removeHeaderView(headerView);
					}
					insertComment(comments);
				}
			}
		}
	};

	/**
	 * The result is built only when every hide call here returns false; otherwise the press ends
	 * after those calls.
	 */
	@Override
	public void onBackPressed() {
		if (!inputView.hideInputAndPanel()) {
			if (!inputView.hideExtraPanel()) {
				if (inputView != null && adapter != null
						&& !inputView.hideInputAndPanel()) {
					List<Comments> allItems = adapter.getItems();
					ArrayList<Comments> items = new ArrayList<Comments>();
					if (allItems != null) {
						int len = allItems.size();
						// Scans from the top and keeps at most six comments with commentType 1,
						// skipping replies; rows typed [1,2,1,1] yield three items.
						for (int i = 0; items.size() < 6 && i < len; i++) {
							Comments comments = allItems.get(i);
							if (comments.commentType.intValue() == 1) {
								items.add(comments);
							}
						}
					}
					Intent intent = new Intent();
					intent.putExtra("result", "true");
					intent.putExtra("comments", items);
					intent.putExtra("changeCount", changeCount);
					intent.putExtra("comuid", commentOwnerUid);
					intent.putExtra("hasRanking", hasRanking);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	}

	private void submitComment(String text, String type, String refId,
			String replayUid) {
		// playId is the signed-in user's uid; onText runs the login check before it calls here.
		AddCommentTask.AddCommentRequet request = new AddCommentTask.AddCommentRequet();
		request.uid = commentOwnerUid;
		request.playId = AppConfig.getUserInfo().uid;
		request.comment = text;
		request.commentType = type;
		request.refId = refId;
		request.replyPlayer = replayUid;
		AddCommentTask task = new AddCommentTask(
				CommentsList2Activity.this, request, addCommentCallback);
		task.dialogY = DisplayUtil.dpToPxInt(50.0F);
		task.refresh();
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (adapter == null)
			return;
		inputView.resetListHeight();
		// The list passes positions with its headers taken off; a header row comes as a negative one.
		if (position < 0)
			return;
		// For a top-level comment (type 1), the reply points at the comment itself; for a reply,
		// it points at its refComment, so each new reply refers to the thread's top comment.
		Comments comments = adapter.getItemAt(position);
		int type = comments.commentType;
		replyPlayerUid = comments.player.uid;
		replyPlayerNickName = comments.player.nickName;
		if (type == 1) {
			replyToId = comments.uid;
		} else {
			replyToId = comments.refComment.uid;
		}
		// Names longer than 16 characters are cut in the hint: a 20-character name shows its first
		// 16 followed by "...".
		if (replyPlayerNickName.length() > 16) {
			inputView.setHint("回复"
					+ replyPlayerNickName.substring(0, 16) + "...");
		} else {
			inputView.setHint("回复" + replyPlayerNickName);
		}
		// Kept so that insertComment and onPressEnd can find the replied row later.
		replyPosition = position;
		inputView.showKeyboard();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Every path returns true, consuming the long press so it is not also handled as a click.
		if (adapter == null)
			return true;
		if (position < 0)
			return true;
		Comments comments = adapter.getItemAt(position);
		if (comments.player == null)
			return true;
		String theUid = comments.player.uid;
		UserInfo userInfo = AppConfig.getUserInfo();
		// Deletion is offered for the user's own comments and for any comment on a work whose
		// playerId is the user's uid.
		if (userInfo != null
				&& (theUid.equals(userInfo.uid) || (composition != null
						&& composition.playerId != null && composition.playerId
							.equals(userInfo.uid)))) { // 自己的评论,或者自己的作品,自己都可以删除
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setMessage("确定要删除吗？");
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定",
					deleteListener);
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
					deleteListener);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			// Records which row the confirmation dialog is about.
			longClickedPosition = position;

			// 长按后取消回复
			replyToId = "";
			inputView.setHint("输入信息...");
		}
		return true;
	}

	private DialogInterface.OnClickListener deleteListener = new CommentsList2DeleteListener(this);

	/**
	 * Sends a delete request for the given comment UID with the signed-in user's uid; if nobody is
	 * signed in, nothing happens.
	 */
	void deleteComment(String uid) {
		UserInfo userInfo = AppConfig.getUserInfo();
		if (userInfo != null) {
			DeleteCommentTask.DeleteCommentRequet request = new DeleteCommentTask.DeleteCommentRequet(
					uid, userInfo.uid);
			new DeleteCommentTask(CommentsList2Activity.this, request,
					deleteCommentCallback).refresh();
		}
	}

	private DataCallback<String> deleteCommentCallback = new CommentsList2DeleteReplyListener(this);

	private void loadCommentPage(int page) {
		// The task and its request are built once per intent for targetUid with type
		// "COMPOSITION", using an empty player uid when nobody is signed in.
		if (replyTask == null) {
			UserInfo userInfo = AppConfig.getUserInfo();
			replyTask = new FindComment4ReplyTask(listView,
					new FindComment4ReplyTask.FindComment4ReplyRequest(
							targetUid, "COMPOSITION", userInfo != null ? userInfo.uid
									: ""), new CommentsLoadCallback(this));
			replyTask.dialogY = DisplayUtil.dpToPxInt(50.0F);
		}
		((LoadMoreRequest) replyTask.helper).start = page;
		// The refresh uses the page number just written into the task's paging request, the same
		// request whose count insertComment raises.
		replyTask.refresh();
		replyToId = ""; // 取消回复
		inputView.setHint("输入信息...");
	}

	private DataCallback<Comments> addCommentCallback = new CommentsList2AddCommentListener(this);

}
