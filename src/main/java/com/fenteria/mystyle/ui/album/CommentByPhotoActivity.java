/*
 * Shows the comments on one photo and lets the user comment on the photo, reply to a listed
 * comment, or delete one by long press. onNewIntent reads the photo id and owner from the intent,
 * resets per-photo state and calls reloadComments, whose find task fills the list and reports back
 * to this activity as its DataCallback. Tapping a row stores replyToId and replyPlayerUid, which
 * onText reads to choose comment type "2" over "1"; onIndex(0) and each reload clear the reply
 * target. Back closes input panels first, then finishes with commentCount as the "changeCount"
 * extra.
 */
package com.fenteria.mystyle.ui.album;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenteria.im.view.ImInputListener;
import com.fenteria.im.view.ImInputView;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Comments;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.composition_handler.AddCommentTask;
import com.fenteria.mystyle.task.composition_handler.AddCommentTask.AddCommentRequet;
import com.fenteria.mystyle.task.composition_handler.DeleteCommentTask;
import com.fenteria.mystyle.task.composition_handler.DeleteCommentTask.DeleteCommentRequet;
import com.fenteria.mystyle.task.composition_handler.FindCommonByPhotoTask;
import com.fenteria.mystyle.task.composition_handler.FindCommonByPhotoTask.FindCommonByPhotoRequest;
import com.fenteria.mystyle.ui.adapter.CommentsAdapter;
import com.fenteria.mystyle.utils.DialogUtils;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.util.ToastUtils;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;

public final class CommentByPhotoActivity extends AbsBaseActivity implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ImInputListener,
        DataCallback {
    /**
     * Also the target view of the find task; its header count and blank header height are used
     * when scrolling back to a selected row.
     */
    private ReFreshListView listView;
    private ImInputView inputView;
    /**
     * 评论适配器
     */
    CommentsAdapter adapter;
    /**
     * Built lazily by reloadComments and reused for later reloads; onNewIntent sets it to null so
     * a new photoId gets a new request.
     */
    @SuppressWarnings("rawtypes")
    private FindCommonByPhotoTask findTask;
    /**
     * 相片id
     */
    String photoId;
    /**
     * 相片主人的id
     */
    String playerUid;
    /**
     * 昵称
     */
    String nickName;
    /**
     * 头像地址
     */
    String headImgPath;
    /**
     * 用户信息
     */
    Player player;
    /**
     * 回复评论时的id
     */
    String replyToId = "";
    /**
     * 回复谁的评论
     */
    String replyPlayerUid = "";
    /**
     * 删除评论时，选中的位置
     */
    private int deletePosition = 0;
    /**
     * 选中评论，以便自定滚动到选中
     */
    int selectedPosition = 0;
    /**
     * 评论数量的变化
     */
    int commentCount = 0;
    /**
     * 提交评论回掉
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private DataCallback<Comments> addCommentCallback = new CommentByPhotoSubmitCallback(this);

    /**
     * 删除评论回调
     */
    @SuppressWarnings("rawtypes")
    private DataCallback<String> deleteCommentCallback = new CommentByPhotoDeleteCallback(this);

    // 以下为方法区域......................................................................................................................
    // 以下为方法区域......................................................................................................................
    // 以下为方法区域......................................................................................................................
    // 以下为方法区域......................................................................................................................
    // 以下为方法区域......................................................................................................................

    /**
     * 发表评论或回复评论
     * 
     * @param cmt
     *            内容
     * @param commentType
     *            评论类别，=1为评论图片；=2为回复评论
     * @param replyId
     *            回复的评论id；如果此参数为空，则表示评论图片；如果不为空则为回复评论id
     * @param replyPlayerUid
     *            回复（的）
     */
    @SuppressWarnings("unchecked")
    private void sendComment(String cmt, String commentType, String replyId, String replyPlayerUid) {
        // onText reaches here only after DialogUtils.needLogin(this) returned false.
        AddCommentRequet req = new AddCommentRequet();
        req.photoId = photoId;
        req.playId = AppConfig.getUserInfo().uid;
        req.comment = cmt;
        req.commentType = commentType;
        req.refId = replyId;
        req.replyPlayer = replyPlayerUid;
        // The outcome goes to addCommentCallback, a CommentByPhotoSubmitCallback that holds this
        // activity.
        AddCommentTask task = new AddCommentTask(this, req, addCommentCallback);
        task.dialogY = DisplayUtil.dpToPxInt(50);
        task.refresh();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        TextView tv_nick = (TextView) findViewById(R.id.activity_title_textview);
        listView = (ReFreshListView) findViewById(android.R.id.list);

        tv_nick.setText("相片评论");
        adapter = new CommentsAdapter();
        listView.setAdapter(adapter);
        ((TextView) findViewById(R.id.activity_title_textview)).setText("评论");
        inputView = (ImInputView) findViewById(R.id.im_inputView);
        inputView.setHint("输入信息...");
        inputView.setKeepInputOpen(false);
        // 不需要图片和语音
        inputView.setNeedPhoto(false);
        inputView.setNeedVoice(false);
        inputView.addClickableView(listView);
    }

    /**
     * 删除评论
     */
    @SuppressWarnings("unchecked")
    private void deleteComment(String commentId) {
        // Without a logged-in user no request is sent and the row stays in the list.
        if (AppConfig.getUserInfo() != null) {
            new DeleteCommentTask(this, new DeleteCommentRequet(commentId, AppConfig.getUserInfo().uid), deleteCommentCallback).refresh();
        }
    }

    /**
     * Sends the input view's submit events and the list's tap and long-press events to this
     * activity; it reads inputView and listView, so it has to run after initViews.
     */
    private void bindListeners() {
        inputView.setOnSubmitListener(this);
        inputView.setOnSubmitListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    /**
     * 重新加载留言列表
     */
    @SuppressWarnings("unchecked")
    final void reloadComments() {
        // The request carries photoId, so the task is rebuilt only after findTask was nulled, as
        // onNewIntent does for each new photo.
        if (findTask == null) {
            FindCommonByPhotoRequest req = new FindCommonByPhotoRequest(photoId);
            findTask = new FindCommonByPhotoTask(listView, req, this);
            findTask.dialogY = DisplayUtil.dpToPxInt(50);
        }
        ((LoadMoreRequest) findTask.helper).start = 0;
        findTask.refresh();
        // replyPlayerUid is left as it was, but onText passes it on only when replyToId is
        // non-empty, so clearing replyToId alone makes the next text a photo comment.
        replyToId = "";// 重置为空不是回复
        inputView.setHint("输入信息...");
    }

    // 以下为事件区域......................................................................................................................
    // 以下为事件区域......................................................................................................................
    // 以下为事件区域......................................................................................................................
    // 以下为事件区域......................................................................................................................
    // 以下为事件区域......................................................................................................................
    @Override
    public void onIndex(int index) {
        // Only index 0 is acted on; it drops the reply target and the selected row, so the next
        // submit comments on the photo and onPressEnd no longer scrolls.
        if (index == 0) {
            // 评论图片
            replyPlayerUid = "";
            replyToId = "";
            nickName = "";
            inputView.setHint("输入信息...");
            selectedPosition = 0;
        }
    }

    @Override
    public void onText(String text) {
        if (!DialogUtils.needLogin(this)) {
            // 登录后继续
            if (text.length() > 0) {

                // Example: after tapping a row whose top-level comment id is "c9", text "hi" goes
                // out as sendComment("hi", "2", "c9", replyPlayerUid); with replyToId empty it
                // goes out as type "1" with empty ids.
                if (replyToId.length() > 0) {
                    // 回复评论
                    sendComment(text, "2", replyToId, replyPlayerUid);
                } else {
                    // 评论图片
                    sendComment(text, "1", "", "");
                }
            } else {
                ToastUtils.show("评论内容不能为空！");
            }
        }
    }

    /**
     * The comments argument is not read; the fixed count comes from the adapter's own items at the
     * moment the callback arrives.
     */
    public void updateCommentCount(ArrayList<Comments> comments) {
        // The fixed count is the rows already held, where the next page starts.
        adapter.setFixedCount(adapter.getItems().size());
    }

    @Override
    public void onComplete() {
        // Errors end here too, so their message is never shown by this activity.
        setActive(true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object data) {
        onCommentsReceived((ArrayList) data);
    }

    @Override
    public void notifyError(String errorMsg, int requestType) {
        onComplete();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onUpdate(Object data) {
        updateCommentCount((ArrayList) data);
    }

    public void onCommentsReceived(ArrayList<Comments> list) {
        updateCommentCount(list);
    }

    @Override
    public void onCancel() {
        DialogUtils.needLogin(this);
    }

    @Override
    public void onPressStart() {

    }

    @Override
    public void onPressEnd() {
        // selectedPosition 0 doubles as "no row chosen", so a reply to the first row does not
        // trigger this scroll.
        if (selectedPosition > 0) {
            // 定位到选中
            listView.stopFling();
            // Adapter positions exclude list headers, so the header count is added: position 3
            // with 1 header scrolls to list position 4, offset from the top by the blank header
            // height.
            listView.smoothScrollToPositionFromTop(selectedPosition + listView.getHeaderViewsCount(), listView.getBlankHeaderHeight());
        }
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onBackPressed() {
        // Each hide call that returns true consumes the back press; only when none of them closed
        // anything does the activity finish with a result.
        if (!inputView.hideInputAndPanel()) {
            if (!inputView.hideExtraPanel()) {
                if (!inputView.hideInputAndPanel()) {
                    Intent data = new Intent();
                    data.putExtra("changeCount", commentCount);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }
    }

    // 删除监听//////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // deletePosition was stored by onItemLongClick before the dialog could be answered; the
        // negative button and any other button do nothing.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                deleteComment(((Comments) listView.getAbsAdapter().getItemAt(deletePosition)).uid);
                break;
            default:
                break;
        }
    }

    // 系统方法区域......................................................................................................................
    // 系统方法区域......................................................................................................................
    // 系统方法区域......................................................................................................................
    // 系统方法区域......................................................................................................................
    // 系统方法区域......................................................................................................................
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comment_by_photo);
        // initViews has to come first: bindListeners and the reload triggered by onNewIntent use
        // listView and inputView.
        initViews();
        bindListeners();
        // The launching intent takes the same path as later intents, so the first load and each
        // new photo share one reset-and-reload routine.
        onNewIntent(getIntent());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Comments comment = adapter.getItemAt(position);
        // 回复评论
        int type = comment.commentType;
        replyPlayerUid = comment.player.uid;
        // Type 1 rows are replied to directly; any other type is itself a reply, so the target
        // becomes its refComment, keeping replies under the top-level comment while replyPlayerUid
        // stays the tapped row's author.
        if (type == 1) {
            replyToId = comment.uid;
        } else {
            replyToId = comment.refComment.uid;
        }

        // Long nicknames are cut for the hint: a 20-character name shows its first 16 characters
        // followed by "...", while 16 or fewer show in full.
        if (comment.player.nickName.length() > 16) {
            inputView.setHint("回复" + comment.player.nickName.substring(0, 16) + "...");
        } else {
            inputView.setHint("回复" + comment.player.nickName);
        }
        // Read by onPressEnd to scroll this row back into view when the input press ends.
        selectedPosition = position;// 选中的position
        inputView.showKeyboard();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Deletion is offered only to a logged-in user with a non-empty uid who wrote the comment
        // or owns the photo (playerUid).
        UserInfo my = AppConfig.getUserInfo();
        boolean used = false;
        // 我在评论我图片中，长按我的评论时删除评论
        if (my != null && !my.uid.isEmpty()) {
            Comments comment = adapter.getItemAt(position);
            if (comment.player.uid.equals(my.uid) || (playerUid != null && playerUid.equals(my.uid))) {
                // Returning true consumes the long press; rows the user may not delete return
                // false and get no dialog.
                used = true;
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setMessage("确定要删除吗？");
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", this);
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", this);
                dialog.show();
                deletePosition = position;
            }
        }
        return used;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        photoId = intent.getStringExtra("uid");
        playerUid = intent.getStringExtra("playerUid");
        nickName = intent.getStringExtra("nickName");
        headImgPath = intent.getStringExtra("headImgPath");
        // Every per-photo field is reset so a new photo does not inherit the previous reply
        // target, selection or count, and findTask is nulled so reloadComments builds a request
        // for the new photoId.
        deletePosition = 0;
        selectedPosition = 0;
        commentCount = 0;
        replyToId = "";
        replyPlayerUid = "";
        findTask = null;
        reloadComments();
    }
}
