/*
 * Lets the user rate an order's player in four categories, pick tags, write a comment and post it,
 * optionally anonymously. onCreate reads the order from the "kgod" serializable extra, builds the
 * four rating rows, wires the listeners and loads tag labels into the grid adapter asynchronously.
 * Selected tags build up in the tags field as a comma-prefixed string. The title-right button
 * checks the text length, strips the leading comma and starts KGodEvaluateTask. On success it
 * messages the player, returns RESULT_OK and finishes.
 */
package com.fenteria.mystyle.ui.kgod;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenteria.im.util.SendMessageUtil;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.kshen.KGodOrderDetailModel;
import com.fenteria.mystyle.task.kshen_handler.GetKEvaluationLabelTask;
import com.fenteria.mystyle.task.kshen_handler.KGodEvaluateTask;
import com.fenteria.mystyle.ui.adapter.KShenTagAdapter;
import com.fenteria.mystyle.widget.RatingBar;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.GridViewLayout;
import com.obtazo.library.widget.OnGridItemClickListener;

import java.util.ArrayList;

public class KShenCommentActivity extends FenteriaActivity implements
		View.OnClickListener, OnTaskCompleteListener<Boolean>,
		RatingBar.OnRatingChangeListener, OnGridItemClickListener {

	private KGodOrderDetailModel orderDetailModel;
	private View view_open_close;
	private EditText et_comment_content;
	private TextView txt_word_count, btn_title_left;
	private View rating1, rating2,rating3, rating4;
	private TextView tv_comment_score1, tv_comment_score2, tv_comment_score3,
			tv_comment_score4;
	private TextView tv_comment_art, tv_comment_look, tv_comment_time,
			tv_comment_attitude;
	private RatingBar ratingArt, ratingLook, ratingTime, ratingAttitude;
	private KShenTagAdapter adapter;
	private GridViewLayout gridViewLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kshen_comment_layout);
		orderDetailModel = (KGodOrderDetailModel) this.getIntent()
				.getSerializableExtra("kgod");
		initView();
		initListener();
		setCommentTags();
	}

	private void initView() {
		// When the "kgod" extra is missing, finishing is requested with the finish animation
		// enabled.
		if (orderDetailModel == null) {
			this.setHasFinishAnimation(true);
			this.finish();
		}
		btn_title_left = (TextView) findViewById(R.id.btn_title_left);
		btn_title_left.setText("取消");
		this.setBtnTitleRightText("发表");
		((TextView) findViewById(R.id.btn_title_right))
				.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		this.setTitle(orderDetailModel.player.nickName);
		
		et_comment_content = (EditText) findViewById(R.id.et_comment_content);
		rating1 = findViewById(R.id.rating1);
		// Every rating row reuses the same child ids, so each lookup is scoped to its row view.
		tv_comment_art = (TextView) rating1.findViewById(R.id.tv_comment_type);
		tv_comment_art.setText("才艺");
		tv_comment_score1 = (TextView) rating1
				.findViewById(R.id.tv_comment_score);
		ratingArt = (RatingBar) rating1.findViewById(R.id.rating_bar);
		// The tags "1" to "4" identify each bar's row, and onRatingChange uses them to choose the
		// score label.
		ratingArt.setTag("1");

		rating2 = findViewById(R.id.rating2);
		tv_comment_look = (TextView) rating2.findViewById(R.id.tv_comment_type);
		tv_comment_look.setText("形象");
		tv_comment_score2 = (TextView) rating2
				.findViewById(R.id.tv_comment_score);
		ratingLook = (RatingBar) rating2.findViewById(R.id.rating_bar);
		ratingLook.setTag("2");

		rating3 = findViewById(R.id.rating3);
		tv_comment_time = (TextView) rating3.findViewById(R.id.tv_comment_type);
		tv_comment_time.setText("准时");
		tv_comment_score3 = (TextView) rating3
				.findViewById(R.id.tv_comment_score);
		ratingTime = (RatingBar) rating3.findViewById(R.id.rating_bar);
		ratingTime.setTag("3");
		
		rating4 = findViewById(R.id.rating4);
		tv_comment_attitude = (TextView) rating4
				.findViewById(R.id.tv_comment_type);
		tv_comment_attitude.setText("态度");
		tv_comment_score4 = (TextView) rating4
				.findViewById(R.id.tv_comment_score);
		ratingAttitude = (RatingBar) rating4.findViewById(R.id.rating_bar);
		ratingAttitude.setTag("4");
		
		view_open_close = findViewById(R.id.view_open_close);
		txt_word_count = (TextView) findViewById(R.id.txt_word_count);	
		gridViewLayout = (GridViewLayout) findViewById(R.id.grid_tag);
		gridViewLayout.setAdapter(adapter = new KShenTagAdapter(true));
	}

	private void initListener() {
		gridViewLayout.setOnItemClickListener(this);
		ratingArt.setOnRatingChangeListener(this);
		ratingLook.setOnRatingChangeListener(this);
		ratingTime.setOnRatingChangeListener(this);
		ratingAttitude.setOnRatingChangeListener(this);
		view_open_close.setOnClickListener(this);
		et_comment_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 拦截回车键
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});
		et_comment_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows the current length over 140; for example, 20 characters show
				// "20/140".
				txt_word_count.setText(s.toString().length()+"/"+140);
			}
		});
	}

	@Override
	public void onBtnTitleRightClick(View view)
	{
		// The anonymous flag is the selected state of view_open_close, which onClick toggles.
		boolean isAnonymous = view_open_close.isSelected();
		String content = et_comment_content.getText().toString();
		// Posting needs at least 15 characters. Empty text and short text get different toasts,
		// and in both cases no request is sent.
		if (content.length() == 0) {
			ToastUtil.showErrorToast("说点什么吧");
		} else if (content.length() < 15) {
			ToastUtil.showErrorToast("评论字数太少，不够15字哦");
		} else {
			// 去掉标签串开头的逗号
			String kgod_tag = tags;
			// For example, ",A,B" becomes "A,B". With nothing selected, the empty string is sent.
			if(tags.length()>0)
			{
				kgod_tag = tags.substring(1);
			}
			// The request carries the order's uid, the current user's uid, kGodId, the four
			// ratings as strings, the content, the tags and the anonymous flag.
			KGodEvaluateTask.KGodEvaluateRequest request = new KGodEvaluateTask.KGodEvaluateRequest(
					orderDetailModel.order.uid, Constants.getUser().uid,
					orderDetailModel.order.kGodId, ratingArt.getRating()+"",ratingLook.getRating()+"",
					ratingTime.getRating()+"",ratingAttitude.getRating()+"",
					content, kgod_tag, isAnonymous);
			KGodEvaluateTask task = new KGodEvaluateTask(this, request, this);
			task.start();
		}
		
	}
	@Override
	public void onTaskComplete(Boolean arg0) {
		// 发送消息
		UserInfo user = Constants.getUser();
		// The chat message is sent only when a user is available. The toast, the result and finish
		// happen either way.
		if (user != null) {
			SendMessageUtil
					.sendMessage("亲，我已评价了你哦，快去查看吧.", user.uid,
							user.nickName, user.headImgPath,
							Player.getPlayer(orderDetailModel.player));
		}		
		ToastUtil.showOkToast("评论成功");
		setResult(RESULT_OK);
		this.finish();
	}

	@Override
	public void onTaskLoadMoreComplete(Boolean arg0) {
	}

	@Override
	public void onTaskFailed(String error, int code) {

	}

	@Override
	public void onTaskCancel() {

	}

	@Override
	public void onRatingChange(View view, int RatingCount) {
		Object tag = view.getTag();
		if(tag != null){
			String tags = tag.toString();
			if(tags.equals("1")){
				tv_comment_score1.setText(RatingCount+".0分");
			}else if(tags.equals("2")){
				tv_comment_score2.setText(RatingCount+".0分");
			}else if(tags.equals("3")){
				tv_comment_score3.setText(RatingCount+".0分");
			}else if(tags.equals("4")){
				tv_comment_score4.setText(RatingCount+".0分");
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.view_open_close) {
			view_open_close.setSelected(!view_open_close.isSelected());
		}
	}

	private void setCommentTags() {
		// Labels are requested with no request object. The result is dropped if the activity is
		// already finishing.
		GetKEvaluationLabelTask task = new GetKEvaluationLabelTask(this, null,new OnTaskCompleteListener<ArrayList<String>>() {

			@Override
			public void onTaskLoadMoreComplete(ArrayList<String> labels) {

			}

			@Override
			public void onTaskFailed(String error, int code) {

			}

			@Override
			public void onTaskComplete(ArrayList<String> labels) {
				if (!isFinishing()&&adapter!=null) {
					adapter.setList(labels);
				}
			}

			@Override
			public void onTaskCancel() {

			}
		});
		task.start();
	}
	
	/**
	 * Selected tags, each prefixed by a comma, for example ",A,B". An empty string means none are
	 * selected.
	 */
	String tags = "";
	@Override
	public void onItemClick(GridViewLayout parent, View view, int position,
			long id) {
		// 选中的标签以 ",标签" 形式拼接，再次点击则移除
		String tag = adapter.getItem(position);
		// Appending a comma makes the check match whole tags only. For example, with ",A,AB" and
		// tag "A", ",A,AB," contains ",A,", and the replace gives ",AB,". Cutting the last
		// character then leaves ",AB".
		if((tags+",").contains(","+tag+","))
		{
			tags = (tags+",").replace(","+tag+",", ",");
			tags = tags.substring(0, tags.length()-1);
		}else
		{
			// An unselected tag is appended; for example, ",AB" plus "C" gives ",AB,C".
			tags = tags +","+tag;

		}
		// The adapter receives the whole string so it can mark the selected items.
		adapter.setTag(tags);
		
	}
	
	
}
