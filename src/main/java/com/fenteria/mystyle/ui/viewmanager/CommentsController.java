/*
 * Runs the comment list and text input shown under a composition's detail header. Pages of
 * comments load through one reused FindCommonByCompositionTask into a CommentByPhotoListAdapter,
 * and new comments or replies go out through AddCommentTask. Tapping a row stores the target
 * comment, its author and its position, so the next text sent becomes a reply. Long-pressing lets
 * the comment's author or the composition's owner delete an unranked comment. After a post
 * succeeds, the new item is inserted locally and, unless the recipient is the current user, a
 * notification message is sent.
 */
package com.fenteria.mystyle.ui.viewmanager;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.fenteria.im.model.ActionType;
import com.fenteria.im.model.NotificationType;
import com.fenteria.im.util.SendMessageUtil;
import com.fenteria.im.view.ImInputListener;
import com.fenteria.im.view.ImInputView;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.Comments;
import com.fenteria.mystyle.model.CompositionDetailEntity;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.composition_handler.AddCommentTask;
import com.fenteria.mystyle.task.composition_handler.DeleteCommentTask;
import com.fenteria.mystyle.task.composition_handler.FindCommonByCompositionTask;
import com.fenteria.mystyle.ui.adapter.CommentByPhotoListAdapter;
import com.fenteria.mystyle.ui.controler.CommonController;
import com.fenteria.mystyle.utils.Util;
import com.obtazo.library.abs.AbsApplication;
import com.obtazo.library.interfaces.LoadMoreable;
import com.obtazo.library.interfaces.Refreshable;
import com.obtazo.library.listener.OnLoadMoreListener;
import com.obtazo.library.listener.OnRefreshListener;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.DipUtil;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentsController implements ImInputListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener,OnTaskCompleteListener<ArrayList<Comments>>,
OnRefreshListener,OnLoadMoreListener{
	private ImInputView imInputView;
	private ReFreshListView listView;
	private CommentByPhotoListAdapter adapter;
	/** 评论的作品 uid */
	private String comuid = "";
	private FindCommonByCompositionTask task;
	/**
	 * Uid of the root comment being answered; an empty string means the next text is posted as a
	 * top-level comment.
	 */
	private String uid = "";
	/**
	 * Author uid of the tapped comment, sent as replyPlayer when a reply is posted.
	 */
	private String userid = "";
	private String nickname = "";
	/**
	 * Adapter position chosen on long press; both the dialog and deleteListener read it later.
	 */
	private int deleteindex = 0;

	private int clickPosition = 0;
	private FenteriaActivity activity;
	private View headerView;
	private CompositionDetailEntity composition;
	/**
	 * Net count of local changes: plus one per posted comment, minus every item removed by a
	 * delete.
	 */
	private int changeCount = 0;
	/**
	 * When non-empty, onTaskComplete taps the row with this uid once the list loads; startTask
	 * clears it on every load after the first.
	 */
	private String commentUid = null;
	/**
	 * Recipient passed to SendMessageUtil, set in refreshComment.
	 */
	private Player player;
	/**
	 * Picks the top offset used after inserting a new comment in refreshComment.
	 */
	private boolean hasRanking = true;
	/**
	 * Plays the out_up_to_bottom animation on the view, with i as its duration in milliseconds.
	 */
	public void out_top_to_bottom(View view,int i) {
	   Animation s = AnimationUtils.loadAnimation(AbsApplication.getInstance(), R.anim.out_up_to_bottom);
	   s.setDuration(i);
	   view.startAnimation(s);
	}
	/**
	 * @param comuid
	 *            作品uid
	 */
	public CommentsController(FenteriaActivity activity,String comuid,View headerView,CompositionDetailEntity composition) {
		this.activity = activity;
		this.headerView = headerView;
		this.comuid = comuid;
		this.composition = composition;
		// Order matters: init finds the views, initListener attaches to them, and only then does
		// the first page load from offset 0.
		init();
		initListener();
		startTask(0);
	}
	private void init(){
		imInputView = (ImInputView) activity.findViewById(R.id.face_input);
		imInputView.setIsComment(true);
		imInputView.setInputLayBackgroundColor(MApplication.getInstance().getResources().getColor(R.color.txtcolor1c1c1d));
		imInputView.setLineBackgroundColor(MApplication.getInstance().getResources().getColor(R.color.txtcolor393a3b));
		
		listView = (ReFreshListView) activity.findViewById(android.R.id.list);
		
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setOnSizeChangedListener(null);
		// The header is added before setAdapter, since older Android ListView versions accept
		// header views only before an adapter is set.
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter = new CommentByPhotoListAdapter(true));
		imInputView.setHint("输入信息...");
		imInputView.setKeepInputOpen(false);
		imInputView.setNeedPhoto(false);
		imInputView.setNeedVoice(false);
		imInputView.addClickableView(listView);
		imInputView.setVisibility(View.VISIBLE);
	}

	private void initListener() {
		imInputView.setOnSubmitListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
	}
	private void startTask(int start) {
		// With no composition uid there is nothing to query, so the task is never created.
		if (comuid == null || comuid.length() == 0 ) {
			return;
		}
		// The task is built once and reused for refresh and load-more, so its request keeps the
		// page size in request.count.
		if (task == null) {
			task = new FindCommonByCompositionTask(activity,
					new FindCommonByCompositionTask.FindCommonByCompositionRequest(comuid), this);
			task.dialogY = DipUtil.getIntDip(50);
		}else{
			commentUid = null;
		}
		// Every call also resets the reply target and the hint, so a reload drops any pending
		// reply.
		task.request.start = start;
		task.start();
		
		// 设置切换评论者的id为空
		uid = "";
		imInputView.setHint("输入信息...");
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		//item切换回复评论的人的id
		CommentByPhotoListAdapter adapter = this.adapter;
		
		// Any exception, for example a reply without a refComment, is swallowed, and fields set
		// before it keep their new values.
		try {
			if (null != adapter) {
				Comments comment = this.adapter.getItem(position);
				int commenttype = comment.commentType;
				userid = comment.player.uid;
				nickname = comment.player.nickName;
				// Type 1 is a top-level comment; a reply answers its root instead, so tapping a
				// reply whose refComment.uid is "A" sets uid to "A".
				if (commenttype ==1) {
					uid = comment.uid;
				} else {
					uid = comment.refComment.uid;
				}
				// Long nicknames are cut to 16 characters plus "..." in the hint.
				if(nickname.length() > 16){
					imInputView.setHint("回复" + nickname.substring(0, 16)+"...");
				}else{
					imInputView.setHint("回复" + nickname);
				}
				
				// onPressEnd uses this to scroll, and refreshComment uses it to find the
				// comment being answered.
				clickPosition = position;
				imInputView.showKeyboard();
			}
		} catch (Exception e) {}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		// 长按转换删除的index。
		if (null != adapter) {
			Comments ment = adapter.getItem(position);
			if(ment.player != null){
				String currentuserid = ment.player.uid;
				UserInfo current_user = Constants.getUser();
				// The dialog opens only for a logged-in user, only on comments whose ranking is
				// -1, and only if that user wrote the comment or owns the composition.
				if (null != current_user
						&& (ment.ranking.intValue()==-1)
						&& (currentuserid.equals(current_user.uid)||(composition!=null&&composition.playerId!=null&&composition.playerId.equals(current_user.uid)))
						) {
					AlertDialog deleteDialog = new AlertDialog.Builder(activity).create();
					deleteDialog.setMessage("确定要删除吗？");
					deleteDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定",listener_back);
					deleteDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", listener_back);
					deleteDialog.setCanceledOnTouchOutside(true);
					deleteDialog.show();
					deleteindex = position;
					// Starting a delete also drops any pending reply target.
					uid = "";
					imInputView.setHint("输入信息...");
				}
			}
			
		}
		// Always returns true to consume the long press, so no item click follows it.
		return true;
	}

	/**
	 * 删除
	 */
	private android.content.DialogInterface.OnClickListener listener_back = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:// "确认"按钮删除评论
				// Reads the comment at deleteindex when the user confirms, and sends its uid to
				// the server; cancel only closes the dialog.
				Comments comment = (Comments) listView.getAbsAdapter().getItem(
						deleteindex);
				String uid = comment.uid;
				deleteCommentTask(uid);// 删除
				break;
			case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
				break;
			default:
				break;
			}
		}
	};

	public boolean onBackPressed() {
		// Returns true only when neither the input nor the extra panel was closed, so
		// the caller should handle back itself. If hideInputAndPanel returns true, hideExtraPanel is
		// not called.
		return !imInputView.hideInputAndPanel()&&!imInputView.hideExtraPanel();
	}

	/*---------------------------Delete Story/Comment-----------------------------------*/
	/** 发表评论 */
	private OnTaskCompleteListener<Comments> addCompleteListener = new OnTaskCompleteListener<Comments>() {
		@Override
		public void onTaskComplete(Comments result) {
			// Only success is handled; when a post fails or is cancelled, the list is left
			// unchanged.
			refreshComment(result);
		}

		@Override
		public void onTaskLoadMoreComplete(Comments result) {}
		@Override
		public void onTaskFailed(String error, int code) {}
		@Override
		public void onTaskCancel() {}
	};
	
	/**
	 * commentType "1" posts a top-level comment with empty refId and replyPlayer; "2" posts a
	 * reply whose refId is the root comment's uid.
	 */
	private void StartAddcommentTask(String comment, String commentType,
			String refId, String replyplayer) {
		AddCommentTask.AddCommentRequet addCommentRequet = new AddCommentTask.AddCommentRequet();
		addCommentRequet.uid = comuid;// 被评论的 作品 Uid
		addCommentRequet.playId = ((UserInfo) Constants
				.getUser()).uid;
		addCommentRequet.comment = comment;// 评论内容
		addCommentRequet.commentType = commentType;
		addCommentRequet.refId = refId;
		addCommentRequet.replyPlayer = replyplayer;
		AddCommentTask task = new AddCommentTask(activity, addCommentRequet, addCompleteListener);
		task.start();
	}
	/** 删除回复评论 */
	private OnTaskCompleteListener<String> deleteListener = new OnTaskCompleteListener<String>() {
		@Override
		public void onTaskComplete(String result) {
			// A result of "1" means the server deleted it. The comment and every reply whose
			// refComment.uid matches it are removed; deleting root A with two replies removes
			// three items and lowers changeCount by three.
			if (result.equals("1")) {//1:删除成功
				Comments comment = adapter.getItem(deleteindex);
				String delete_uid = comment.uid;
				List<Comments> list = adapter.getList();
				List<Comments> list_delete = new ArrayList<Comments>();
				list_delete.add(comment);
				if(list!=null&&list.size()>0){
					for(int i =0;i<list.size();i++){
						Comments item = list.get(i);
						if(item!=null&&item.refComment!=null&&delete_uid.equals(item.refComment.uid)){
							list_delete.add(item);
						}
					}
				}
				changeCount = changeCount - list_delete.size();
				for(int i =0;i<list_delete.size();i++){
					list.remove(list_delete.get(i));
				}
				adapter.setList(list);
				// Only a top-level deletion changes the fixed count, which becomes one less than
				// the page size.
				if(comment!=null&&comment.commentType== 1){
	    			adapter.setFixedCount(task.request.count - 1);	
				}
			}
		}
		@Override
		public void onTaskLoadMoreComplete(String result) {}
		@Override
		public void onTaskFailed(String error, int code) {}
		@Override
		public void onTaskCancel() {}
	};
	private void deleteCommentTask(String uid) {
		// Does nothing while no user is logged in.
		if(Constants.getUser()!=null){
			DeleteCommentTask task = new DeleteCommentTask(activity, new DeleteCommentTask.DeleteCommentRequet(uid,Constants.getUser().uid), deleteListener);
			task.start();
		}
		
	}



	/*------------------------------Input-----------------------------------*/

//	接口ImInputListener
	@Override
	public void onCancel() {
		if (Util.needOpenLogin(activity)) {
			return;
		}
	}
	
	@Override
	public void onText(String text) {
		if (Util.needOpenLogin(activity)) {
			return;
		}
		// Text that CommonController.isPass rejects is dropped and the input stays open.
		if (!CommonController.isPass(text)) {
			return;
		}
		// A stored reply target turns the text into a reply addressed to the tapped comment's
		// author.
		if (uid.length() > 0) {
			StartAddcommentTask(text, "2", uid, userid);

		} else {
			StartAddcommentTask(text, "1", "", "");
		}
		imInputView.closeInput();
	}
	@Override
	public void onIndex(int size) {
		// When the input becomes empty, the reply target and clickPosition reset, so the next text
		// posts as a top-level comment.
		if (size == 0) {
			userid = "";
			nickname = "";
			uid = "";
			imInputView.setHint("输入信息...");
			clickPosition = 0;
		}
	}

	@Override
	public void onPressStart() {}

	@Override
	public void onPressEnd() {

		// Scrolls the answered row to the top; header count is added because list positions
		// include headers.
		if (clickPosition > 0) {
			listView.stopFling();
			listView.smoothScrollToPositionFromTop(clickPosition +listView.getHeaderViewsCount(), listView.getBlankHeaderHeight());
		}
	}
	@Override
	public void onReset() {}
	
	
	/*---------------------------Load/RefreshTask-----------------------------------*/
	@Override
	public void onTaskComplete(ArrayList<Comments> result) {
		// A full reload replaces the list, and the fixed count becomes one page.
		adapter.setList(result);
		adapter.setFixedCount(task.request.count);
		if(commentUid!=null&&!commentUid.isEmpty()){
			int position = -1;
			int size = result.size();
			for(int i=0;i<size;i++){
				if(commentUid.equals(result.get(i).uid)){
					position = i;
					break;
				}
			}
			if(position>-1){
				final int itemIndex = position;
				// Waits 1500 ms, then simulates a tap on the matching row, which sets the reply
				// target and opens the keyboard.
				activity.getWindow().getDecorView().postDelayed(new Runnable() {
					@Override
					public void run() {
						onItemClick(null, null, itemIndex, 0);
					}
				}, 1500);
			}
		}
		if(listView != null){
			// More pages are assumed while a page comes back full: with a count of 20, a result of
			// 20 items keeps load-more on.
			listView.setHasMore(result.size() >= task.request.count);
			listView.refreshComplete();
		}
		
	}
	@Override
	public void onTaskLoadMoreComplete(ArrayList<Comments> result) {
		// Results that arrive after the activity is finishing are ignored.
		if(activity==null||activity.isFinishing()){
			return;
		}
		// The fixed count grows by one page size on each load-more.
		adapter.setFixedCount(adapter.getSize() +task.request.count);
		ArrayList<Comments> list =  (ArrayList<Comments>) adapter.getList();
		// Builds ",a,b,..." from the loaded uids. A new item is skipped when ","+uid+"," occurs
		// in it, which avoids duplicates after local inserts have shifted offsets.
		String uids = "";
		for(Comments comments : list){
			uids = uids+","+comments.uid;
		}
		for(Comments comments : result){
			// For held uids a,b the string is ",a,b," and an incoming "b" matches ",b,", so it is
			// skipped.
			if(!(uids+",").contains(","+comments.uid+",")){
				list.add(comments);
			}
		}
		adapter.setList(list);
		if(listView != null){
			listView.setHasMore(result.size() >= task.request.count);
			listView.loadMoreComplete();
		}
	}
	@Override
	public void onTaskFailed(String error, int code) {
		// Both refresh and load-more indicators are stopped, because the failed call may have been
		// either one.
		onTaskCancel();
		if(listView != null){
			// endRefresh ends a running pull-to-refresh.
			listView.endRefresh();
			listView.loadMoreComplete();
		}
	}
	@Override
	public void onTaskCancel() {
		
	}
	@Override
	public void onHeaderRefresh(Refreshable listView) {
		startTask(0);
	}
	@Override
	public void onLoadMore(LoadMoreable listView) {
		// The offset is the number of items already held, so comments inserted locally shift it;
		// onTaskLoadMoreComplete removes the resulting duplicates.
		task.request.start = adapter.getSize();
		task.start(true);
	}
	
	
	
	
	private void refreshComment(Comments result) {
		if(result!=null){
			UserInfo user = Constants.getUser();
			if(user!=null){
				// When the server result has no author, the current user becomes the author so the
				// row can show a name and avatar.
				if(result.player==null||result.player.uid==null||result.player.uid.isEmpty()){
					result.player = new Player();
					result.player.uid = user.uid;
				}
				result.player.nickName = user.nickName;
				result.player.headImgPath = user.headImgPath;
				changeCount ++;
				String toUid = composition.playerId;
				String content;
				String commentid = result.uid;
				// A non-empty uid means this was a reply, and the notification then carries the
				// root comment's uid instead of the new one.
				if(uid.length()>0){
					commentid = result.refComment.uid;
					content = "回复了你在作品《"+composition.songName+"》中的评论";
					// The comment at clickPosition is the one answered, and its author becomes the
					// message recipient.
					Comments clickComment = adapter.getItem(clickPosition);
					if(clickComment.player!=null&&clickComment.player.uid!=null){
						toUid = (clickComment.player.uid);
						player = clickComment.player; 
					}
					if(result.replyPlayer==null||result.replyPlayer.uid==null||result.replyPlayer.uid.isEmpty()){
						result.replyPlayer = new Player();
						result.replyPlayer.uid = clickComment.player.uid;
					}
					result.replyPlayer.nickName = clickComment.player.nickName;
					List<Comments> list = adapter.getList();
					int index = clickPosition;
					String refId = null;
					// The root uid is found from the tapped comment, and the reply is inserted
					// after the last existing reply to that root. With the root at 3 and replies
					// at 4 and 5, index becomes 5 and the reply goes to 6; with no replies, it
					// goes right after the tapped row.
					if(clickComment.commentType == 1){
						refId = clickComment.uid;
					}else{
						if(clickComment.refComment!=null&&clickComment.refComment.uid!=null&&!clickComment.refComment.uid.isEmpty()){
							refId = clickComment.refComment.uid;
						}
					}
					if(refId!=null&&list!=null&&list.size()>0){
						int size = list.size();
						for(int i =0;i<size;i++){
							Comments comment = list.get(i);
							if(comment!=null&&comment.refComment!=null&&refId.equals(comment.refComment.uid)){
								index = i;
							}
						}
					}
					adapter.addItem(index+1, result);
				}else{
					content = "评论了你的作品 《"+composition.songName+"》";
					adapter.addItem(0, result);	
					clickPosition = 0;
	    			// Post-increment passes the old count, then raises request.count; with 20, the
	    			// fixed count is set to 20 and request.count becomes 21.
	    			adapter.setFixedCount(task.request.count++);
	    			// For a top-level comment, the composition's owner is the recipient.
	    			player = new Player(composition.playerMessages);
				}
				
				// Jumps to the first row below the headers, using either the list's blank-header
				// height or a 40dp offset.
				if(hasRanking){
					listView.setSelectionFromTop(listView.getHeaderViewsCount(), listView.getBlankHeaderHeight());
				}else{
					listView.setSelectionFromTop(listView.getHeaderViewsCount(), DipUtil.getIntDip(40));
				}
				
	             // The message body joins the comment text and the description with a marker
	             // string, and it is sent with the composition uid and the comment id.
	             if(!user.uid.equals(toUid)){//不是发给自己的才需要发送消息
	     			JSONObject json = new JSONObject();
	    			try {
	    				json.put("content", result.comment+"_*#_"+content);
	    				json.put("uid", commentid);
	    			} catch (JSONException e) {}
	     			SendMessageUtil.sendUserMessage(NotificationType.comment_composition2, comuid,json.toString()
		            		, null, user.uid, user.nickName, user.headImgPath, ActionType.toCode(ActionType.comment)
		            		, content+":"+result.comment,player);
	            }
			}
		}
		
	}
}
