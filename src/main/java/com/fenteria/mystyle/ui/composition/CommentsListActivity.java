/*
 * Shows the comments on one composition, pages through them with pull-to-refresh and load-more,
 * and lets the user post comments, reply to them and delete them. onCreate sets up the views and
 * listeners and then routes the launch intent through onNewIntent, which resets all
 * per-composition state and starts the first page load. One FindCommonByCompositionTask serves
 * every page: onUpdate replaces the adapter contents and onSuccess appends to them. Replies rely
 * on onItemClick having stored the target comment's uid, author and position, which onText,
 * addNewComment and onPressEnd then read. On back, the net comment change and up to six top-level
 * comments go back to the caller as the result.
 */
package com.fenteria.mystyle.ui.composition;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.composition_handler.AddCommentTask;
import com.fenteria.mystyle.task.composition_handler.AddCommentTask.AddCommentRequet;
import com.fenteria.mystyle.task.composition_handler.DeleteCommentTask;
import com.fenteria.mystyle.task.composition_handler.DeleteCommentTask.DeleteCommentRequet;
import com.fenteria.mystyle.task.composition_handler.FindCommonByCompositionTask;
import com.fenteria.mystyle.task.composition_handler.FindCommonByCompositionTask.FindCommonByCompositionRequest;
import com.fenteria.mystyle.task.composition_handler.GetPlayerCompositionRankingTask;
import com.fenteria.mystyle.task.composition_handler.GetPlayerCompositionRankingTask.GetPlayerCompositionRankingRequest;
import com.fenteria.mystyle.ui.adapter.CommentsAdapter;
import com.fenteria.mystyle.utils.DialogUtils;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.callback.OnLoadMoreListener;
import com.obtazo.library.callback.OnRefreshListener;
import com.obtazo.library.lifecycle.LoadMoreView;
import com.obtazo.library.lifecycle.RefreshableView;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表
 */
public final class CommentsListActivity extends AbsBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, ImInputListener,OnLoadMoreListener, OnRefreshListener,DataCallback{
	
	ReFreshListView listView;
	CommentsAdapter commentAdapter;
	/**
	 * Built on the first loadComments after each new intent and reused for every later page; its
	 * helper, cast to LoadMoreRequest, holds the start offset and page size.
	 */
	FindCommonByCompositionTask commentTask;
	private ImInputView inputView;
	/** 添加 作品 评论  */
	View addRankingView;
	/** 当前作品 */
	private String compositionUid = "", replyCommentUid = "",replyPlayerUid="",replyNickName="";
	/** 记录长按的项 */
	int longPressPosition = 0;
	/**
	 * Adapter index of the comment being replied to; addNewComment inserts the reply near it and
	 * onPressEnd scrolls back to it.
	 */
	private int replyPosition = 0;
	/** 评论个数变化，用来修改作品评论个数 */
	int changeCount = 0;
	/**
	 * Uid of a comment to scroll to once the first page arrives; it is cleared on any later load
	 * so that a refresh does not jump again.
	 */
	private String scrollToUid = null;
	/** 当前作品 */
	private CompositionDetailEntity compositionDetail;
	/** 添加 作品 评论 展示 */
	boolean hasRanking = true;
	
	/**
	 * Recipient of the notification that addNewComment sends: the author of the comment replied
	 * to, or the composition owner for a top-level comment.
	 */
	private Player targetPlayer;//被评论的作品主人信息
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		scrollToUid = null;
		compositionUid = intent.getStringExtra("comuid");
		compositionDetail=(CompositionDetailEntity)intent.getSerializableExtra("composition");
		if(intent.getStringExtra("commentUid")!=null){
			scrollToUid=intent.getStringExtra("commentUid");
		}
		
		// 判断 作品 评论 是否评论
		addRankingView.setVisibility(View.GONE);
		
		longPressPosition = 0;
		replyPosition = 0;
		changeCount = 0;
		replyCommentUid = "";
		replyPlayerUid="";
		replyNickName="";
		// Dropping the old task makes loadComments build a new one for the new compositionUid; it
		// also keeps scrollToUid, since only reuse of an existing task clears it.
		commentTask = null;
		loadComments(0);
		// The ranking lookup needs a logged-in user; with none, the add-ranking entry stays
		// hidden.
		if(AppConfig.getUserInfo() == null){
			addRankingView.setVisibility(View.GONE);
		}else{
			loadPlayerRanking(AppConfig.getUserInfo().uid,compositionUid);
		}
		
	}

	@Override
	public void notifyError(String error, int flag) {
		onComplete();
		if (listView != null) {
			// endRefresh ends a running pull-to-refresh.
			listView.endRefresh();
			listView.loadMoreComplete();
		}
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onUpdate(Object object) {
		setComments((ArrayList<Comments>) object);
	}

	@Override
	public void onSuccess(Object object) {
		appendComments((ArrayList<Comments>) object);
	}
	
	private void initViews() {
		inputView = (ImInputView) findViewById(R.id.im_input_view);
		listView = (ReFreshListView) findViewById(android.R.id.list);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setOnSizeChangedListener(null);
		listView.setAdapter(commentAdapter = new CommentsAdapter());
		((TextView) findViewById(R.id.txt_play_title)).setText("评论");
		
		inputView.setHint("输入信息...");
		inputView.setKeepInputOpen(false);
		inputView.setNeedPhoto(false);
		inputView.setNeedVoice(false);
		inputView.addClickableView(listView);

		addRankingView = findViewById(R.id.addRankingView);
	}
	
	private void bindListeners() {
		inputView.setOnSubmitListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		addRankingView.setOnClickListener(this);
	}

	/**
	 * An empty composition uid makes this a no-op. Otherwise it sets the page start and refreshes
	 * the shared task, and it cancels any pending reply because the list is about to be replaced.
	 */
	private void loadComments(int start) {
		if (compositionUid == null || compositionUid.length() == 0)
			return;
		if (commentTask == null) {
			commentTask = new FindCommonByCompositionTask(this, new FindCommonByCompositionRequest(compositionUid), this);
			commentTask.dialogY = DisplayUtil.dpToPxInt(50);
		} else {
			scrollToUid = null;
		}
		((LoadMoreRequest) commentTask.helper).start = start;
		commentTask.refresh();
		
		replyCommentUid = "";
		inputView.setHint("输入信息...");
	}
	
    /**
     * Replaces the whole list with the new page. If scrollToUid matches a loaded comment, it
     * schedules a delayed tap on that row, which sets up a reply to it.
     */
    public void setComments(ArrayList<Comments> list) {
		
		commentAdapter.replaceAll(list);
		commentAdapter.setFixedCount(((LoadMoreRequest) commentTask.helper).count);
		// 定位到指定的评论
		if(scrollToUid!=null && !scrollToUid.isEmpty()){
			int scroll = -1;
			int len = list.size();
			for (int i = 0; i < len; i++) {
				if(scrollToUid.equals(list.get(i).uid)){
					scroll = i;
					break;
				}
			}				
			if (scroll > -1) {
				// The 1500 ms delay gives the list time to lay out the new rows before the
				// runnable acts on the index.
				getWindow().getDecorView().postDelayed(new CommentsListItemClickRunnable(this,scroll), 1500);
		    }
		}
		if (listView != null) {
			// A full page suggests more may exist: with a page size of 20, getting 20 rows keeps
			// load-more on and getting 12 turns it off.
			listView.setHasMore(list.size() >= ((LoadMoreRequest) commentTask.helper).count);
			listView.refreshComplete();
		}
	}

	/**
	 * Existing uids are joined as ",a1,b2". An incoming "b2" is skipped because ",b2," is found in
	 * that string with a trailing comma.
	 */
	public void appendComments(ArrayList<Comments> list) {
		if (isFinishing())
			return;
		int oldCount = commentAdapter.getCount2();
		// The fixed count grows by one page size from the current size, e.g. 20 shown plus a page
		// of 20 gives 40.
		commentAdapter.setFixedCount(((LoadMoreRequest) commentTask.helper).count + oldCount);
		ArrayList<Comments> items = (ArrayList<Comments>) commentAdapter.getItems();
		Iterator<Comments> iterator = items.iterator();
		// 已有评论的uid，用来过滤重复项
		String uids = "";
		while (iterator.hasNext()) {
			uids = uids + "," + iterator.next().uid;
		}
		for (Comments comments : list) {
			if (!(uids + ",").contains("," + comments.uid + ",")) {
				items.add(comments);
			}
		}
		commentAdapter.replaceAll(items);
		if (listView != null) {
			listView.setHasMore(list.size() >= ((LoadMoreRequest) commentTask.helper).count);
			listView.loadMoreComplete();
		}
	}

	@Override
	public void onRefresh(RefreshableView refreshableView) {
		loadComments(0);
	}

	@Override
	public void onLoadMore(LoadMoreView loadMoreView) {
		((LoadMoreRequest) commentTask.helper).start = commentAdapter.getCount2();
		commentTask.load(true);		
	}

	@Override
	public void onIndex(int index) {
		if(index==0){
			replyPlayerUid="";
			replyNickName="";
			replyCommentUid = "";
			inputView.setHint("输入信息...");
			replyPosition=0;
		}
	}

	@Override
	public void onText(String content) {
		if (!DialogUtils.needLogin(CommentsListActivity.this)) {
			if (replyCommentUid.length() > 0) {
				sendComment(content, "2", replyCommentUid,replyPlayerUid);
			} else {
				sendComment(content, "1", "","");
			}
		}
	}

	@Override
	public void onCancel() {
		if(DialogUtils.needLogin(CommentsListActivity.this)){
			
		}
	}

	@Override
	public void onPressStart() {
	}
	
	@Override
	public void onPressEnd() {
		// Scrolls the replied-to row back into view under the blank header; position 0 is skipped,
		// so the first row does not scroll.
		if (replyPosition > 0 ) {
			listView.stopFling();
			listView.smoothScrollToPositionFromTop(replyPosition + listView.getHeaderViewsCount(), listView.getBlankHeaderHeight());
		}
	}

	@Override
	public void onReset() {
	}

	/**
	 * 发表评论
	 * @param comment 评论内容
	 * @param commentType 评论类型（回复，评论）
	 * @param refId 回复id
	 * @param replyPlayer 回复用户id
	 */
	private void sendComment(String comment, String commentType, String refId,String replyPlayer) {
		AddCommentRequet commentRequet=new AddCommentRequet();
		commentRequet.uid=compositionUid;
		commentRequet.playId=AppConfig.getUserInfo().uid;
		commentRequet.comment=comment;
		commentRequet.commentType=commentType;
		commentRequet.refId=refId;
		commentRequet.replyPlayer=replyPlayer;
		new AddCommentTask(this, commentRequet, addCommentListener).refresh();
	}
	
	/** 发表 作品 评论 回调监听 */
	private DataCallback<Comments> addCommentListener=new DataCallback<Comments>() {
		
		@Override
		public void onUpdate(Comments commentResult) {
			addNewComment( commentResult);
			// ImInputView clears the text itself when it sends, and keeps no waiting state.
		}	
		
		@Override
		public void onSuccess(Comments object) {
			
		}

		@Override
		public void notifyError(String error, int flag) {
			onComplete();
		}

		@Override
		public void onComplete() {
		}
	};

	/**
	 * 发表评论 回调  添加信息
	 * @param comments 评论 信息
	 */
	void addNewComment(Comments comments) {
		if (comments == null)
			return;
		UserInfo app=AppConfig.getUserInfo();
		if (app == null)
			return;
		// The server result may lack the author, so the current user's identity and profile fill
		// it in for display.
		if(comments.player==null||comments.player.uid==null||comments.player.uid.isEmpty()){
			comments.player=new Player();
			comments.player.uid=app.uid;
		}
		comments.player.nickName = app.nickName;
		comments.player.headImgPath = app.headImgPath;
			
		
		changeCount++;
		String ownerUid=compositionDetail.playerId;
		String ownerUidRef=comments.uid;
		String notice;
		// replyCommentUid being non-empty means this post is a reply to the comment stored at
		// replyPosition.
		if (replyCommentUid.length() > 0 ) {
			ownerUidRef=comments.refComment.uid;
			notice="回复了你在作品《"+compositionDetail.songName+"》中的评论";
			Comments oldComments = commentAdapter.getItemAt(replyPosition);
			if (oldComments.player != null && oldComments.player.uid != null) {
				ownerUid = oldComments.player.uid;
				targetPlayer=oldComments.player;
			}
			if(comments.replyPlayer==null||comments.replyPlayer.uid==null||comments.replyPlayer.uid.isEmpty()){
				comments.replyPlayer=new Player();
				comments.replyPlayer.uid=oldComments.player.uid;
			}
			
			comments.replyPlayer.nickName=oldComments.player.nickName;
			List<Comments> listUid = commentAdapter.getItems();
			int pos = replyPosition;
			String replyUid;
			// Finds the top-level comment of the thread: the old comment itself if it is type 1,
			// or else the comment it refers to.
			if(oldComments.commentType==1){
				replyUid=oldComments.uid;
			}else if(oldComments.refComment!=null && oldComments.refComment.uid!=null && !oldComments.refComment.uid.isEmpty()){
				replyUid=oldComments.refComment.uid;
			}else{
				replyUid = null;
			}
			// The reply goes after the last row that refers to the same top-level comment. For
			// example, in [A, r1→A, r2→A, B], replying to A scans to index 2 and inserts at 3.
			// With no match it goes right after replyPosition.
			if (replyUid != null && listUid != null && listUid.size() > 0) {
				int size = listUid.size();
				for (int i = 0; i < size; i++) {
					Comments comm = listUid.get(i);
					if(comm != null && comm.refComment != null && replyUid.equals(comm.refComment.uid)){
						pos = i;
					}
				}
			}
			commentAdapter.addItem(pos + 1, comments);				
		} else {
			// A top-level comment goes to the top of the list, and the reply position is reset.
			notice="评论了你的作品 《"+compositionDetail.songName+ "》";
			commentAdapter.addItem(0, comments);
			replyPosition=0;
			commentAdapter.setFixedCount(((LoadMoreRequest) commentTask.helper).count++);
			targetPlayer=new Player(compositionDetail.playerMessages);
		}
		
		// Either way the list jumps to its first data row; without a ranking the top offset is a
		// fixed 40 dp instead of the blank header height.
		if(hasRanking){
			listView.setSelectionFromTop(listView.getHeaderViewsCount(), listView.getBlankHeaderHeight());
		}else{
			listView.setSelectionFromTop(listView.getHeaderViewsCount(), DisplayUtil.dpToPxInt(40));
		}
		
		/** 判断 是否 主人发表  */
		if(!app.uid.equals(ownerUid)){
			JSONObject jsonObject=new JSONObject();
			try {
				// The payload joins the comment text and the notice text with a separator and
				// carries the uid of the thread's top comment.
				jsonObject.put("content",comments.comment+"_*#_"+notice);
				jsonObject.put("uid", ownerUidRef);
			} catch (JSONException e) {
				
			}
			MessageSender.startSendService(NotificationType.comment_composition2, compositionUid,jsonObject.toString(), null, app.uid, app.nickName,
					app.headImgPath, ActionType.toCode(ActionType.comment),notice+":"+comments.comment,targetPlayer);
		}
	}
	
	/**
	 * Does nothing when no user is logged in. The row to remove is the one recorded in
	 * longPressPosition.
	 */
	void deleteComment(String commentUid) {
		UserInfo info = AppConfig.getUserInfo();
		if (info != null) {
			DeleteCommentRequet request=new DeleteCommentRequet(commentUid,AppConfig.getUserInfo().uid);
			new DeleteCommentTask(this, request, deleteCommentListener).refresh();
		}		
	}
	
	private DataCallback<String> deleteCommentListener=new DataCallback<String>(){

		@Override
		public void onUpdate(String result) {
			// Only a result of "1" counts as deleted; the row is removed locally instead of
			// reloading the list.
			if ("1".equals(result)) {
				changeCount--;
				commentAdapter.removeItem(longPressPosition);
			}
		}

		@Override
		public void onSuccess(String object) {
			
		}

		@Override
		public void notifyError(String error, int flag) {
		}

		@Override
		public void onComplete() {
		}
	};
	
	private DialogInterface.OnClickListener deleteClickListener = new CommentsListDeleteClickListener(CommentsListActivity.this);

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (commentAdapter == null) return true;
		Comments com = commentAdapter.getItemAt(position);
		if(com.player==null){
			return true;
		}
		String deleteUid = com.player.uid;
		
		UserInfo info = AppConfig.getUserInfo();
		if (info != null && com.ranking==-1 && (deleteUid.equals(info.uid)|| (compositionDetail!=null && compositionDetail.playerId!=null && compositionDetail.playerId.equals(info.uid)))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			AlertDialog ad = builder.create();
			ad.setMessage("确定要删除吗？");
			ad.setButton(DialogInterface.BUTTON_POSITIVE, "确定", deleteClickListener);
			ad.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", deleteClickListener);
			ad.setCanceledOnTouchOutside(true);
			ad.show();
			// Recorded for deleteCommentListener, which removes this index once the server
			// confirms.
			longPressPosition = position;
			replyCommentUid = "";
			inputView.setHint("输入信息...");
		}	
		// Returning true consumes the long press, so the item click that starts a reply does not
		// also fire.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			if (commentAdapter == null)
				return;
			Comments comments = commentAdapter.getItemAt(position);
			int commentType=comments.commentType;
			this.replyPlayerUid=comments.player.uid;
			this.replyNickName=comments.player.nickName;
			// Replies always attach to the top-level comment, so replying to a reply uses that
			// reply's refComment uid.
			if(commentType==1){
				replyCommentUid = comments.uid;
			}else{
				replyCommentUid = comments.refComment.uid;
			}
			// Long nicknames are cut to 16 characters in the hint, e.g. a 20-character name shows
			// its first 16 and then "...".
			if(replyNickName.length()>16){
				inputView.setHint("回复"+replyNickName.substring(0, 16)+"...");
			}else{
				inputView.setHint("回复"+replyNickName);
			}
			replyPosition = position;
			inputView.showKeyboard();
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && requestCode == R.id.addRankingView){
			hasRanking = true;
			addRankingView.setVisibility(View.GONE);
			if(data != null && data.getSerializableExtra("entity") != null){
				addNewComment((Comments)data.getSerializableExtra("entity"));
			}
			
		}
		

	}
	
	@Override
	public void onBackPressed() {
		if(inputView.hideInputAndPanel()) return;
		if(inputView.hideExtraPanel()) return;
		
		if (inputView == null || commentAdapter == null) {
			return;
		}
		
		if (inputView.hideInputAndPanel())
			return;

		ArrayList<Comments> list = new ArrayList<Comments>();
		List<Comments> comList = commentAdapter.getItems();
		if (comList != null) {
			int length = comList.size();
			// Collects at most six top-level comments, in list order, for the caller to show.
			for (int i = 0; list.size() < 6 && i < length; i++) {
				Comments com = comList.get(i);
				if (com.commentType==1) {
					list.add(com);
				}
			}
		}
		
		Intent intent = new Intent();
		intent.putExtra("result", "true");
		intent.putExtra("comments", list);
		intent.putExtra("changeCount", changeCount);
		intent.putExtra("comuid", compositionUid);
		intent.putExtra("hasRanking", hasRanking);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if(v == addRankingView){
			if (!DialogUtils.needLogin(CommentsListActivity.this)){					
				Intent intent = new Intent(CommentsListActivity.this, AddCompositionRankingActivity.class);
				intent.putExtra("uid", compositionUid);
				startActivityForResult(intent, R.id.addRankingView);
			}
		}
			
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_comment_list);
		initViews();
		bindListeners();
		onNewIntent(getIntent());
	}
	
	/**
	 * Starts a single request for this player's ranking on the composition; the result goes to a
	 * new PlayerRankingListener.
	 */
	private void loadPlayerRanking(String playerUid,String compositionUid){
		GetPlayerCompositionRankingRequest request=new GetPlayerCompositionRankingRequest(playerUid,compositionUid);
		PlayerRankingListener listener = new PlayerRankingListener(this);
		GetPlayerCompositionRankingTask playerRankingTask=new GetPlayerCompositionRankingTask(this, request, listener);
		playerRankingTask.refresh();
		
	}
	
}
