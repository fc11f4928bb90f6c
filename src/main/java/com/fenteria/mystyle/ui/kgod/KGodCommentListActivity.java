/*
 * Shows ratings for the player given by the "uid" extra. A header holds four star rows filled from
 * the ScoreModel returned by GetEvaluateScoreTask. A list below is loaded by GetEvaluateListTask,
 * which is given the list view itself. init starts both tasks together, and only the score task
 * reports back through this activity's onTaskComplete, which stores the model and draws the stars.
 */
package com.fenteria.mystyle.ui.kgod;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.model.kshen.ScoreModel;
import com.fenteria.mystyle.task.kshen_handler.GetEvaluateListTask;
import com.fenteria.mystyle.task.kshen_handler.GetEvaluateScoreTask;
import com.fenteria.mystyle.ui.adapter.KGodCommentAdapter;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.widget.ReFreshListView;

public class KGodCommentListActivity extends FenteriaActivity implements
		OnTaskCompleteListener<ScoreModel> {
	private View headerView;
	private LinearLayout ll1, ll2, ll3, ll4;

	private ReFreshListView listView;

	private TextView txtTitle;

	private String uid,name;

	/**
	 * Null until the score task returns a non-null model.
	 */
	private ScoreModel score;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_kgod_commentlist);

		init();
	}

	private void init() {
		uid = getIntent().getStringExtra("uid");
		name=getIntent().getStringExtra("name");
		// Without a player id neither task can run, so the screen closes.
		if (TextUtils.isEmpty(uid)) {
			setHasFinishAnimation(true);
			finish();
			return;
		}

		headerView = View
				.inflate(this, R.layout.include_kgod_comment_header, null);
		ll1 = (LinearLayout) headerView.findViewById(R.id.ll1);
		ll2 = (LinearLayout) headerView.findViewById(R.id.ll2);
		ll3 = (LinearLayout) headerView.findViewById(R.id.ll3);
		ll4 = (LinearLayout) headerView.findViewById(R.id.ll4);

		listView = (ReFreshListView) findViewById(android.R.id.list);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText("对" + name + "评价");

		listView.addHeaderView(headerView);
		listView.setAdapter(new KGodCommentAdapter());

		startTask(uid);
		startCommentTask();
	}

	private void setValue() {
		// Rows ll1 to ll4 take the skill, face, time and attitude scores, in that order.
		setStar(score.skillScore, ll1);
		setStar(score.faceScore, ll2);
		setStar(score.timeScore, ll3);
		setStar(score.attitudeScore, ll4);
	}

	// Shows full, half or no star for each of the five positions
	private void setStar(double score, LinearLayout ll) {
		// Each row needs at least five ImageView children. For a score of 3.3, positions 0 to 2
		// are full, position 3 is half (3.3 > 3 but not > 3.5), and position 4 is hidden. A score
		// of 3.7 gives four full stars.
		for (int i = 0; i < 5; i++) {
			ImageView view = (ImageView) ll.getChildAt(i);
			if (score > i + 0.5) {
				view.setVisibility(View.VISIBLE);
				view.setImageResource(R.drawable.icon_k_star);
			} else if (score > i) {
				view.setVisibility(View.VISIBLE);
				view.setImageResource(R.drawable.icon_k_star_half);
			} else {
				// INVISIBLE rather than GONE keeps the row width fixed, so stars stay aligned
				// across rows.
				view.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void startTask(String playerId) {
		GetEvaluateScoreTask.GetEvaluateScoreRequest request = new GetEvaluateScoreTask.GetEvaluateScoreRequest(playerId);
		GetEvaluateScoreTask task = new GetEvaluateScoreTask(this, request, this);
		task.start();
	}

	private void startCommentTask() {
		GetEvaluateListTask.GetEvaluateListRequest request = new GetEvaluateListTask.GetEvaluateListRequest();
		request.playerId = uid;
		// The list task gets the list view directly and fills it without a callback here.
		GetEvaluateListTask task = new GetEvaluateListTask(listView, request);
		task.start();
	}

	@Override
	public void onTaskComplete(ScoreModel result) {
		// A null result leaves the stars as the layout first drew them.
		if (result != null) {
			score = result;
			setValue();
		}
	}

	@Override
	public void onTaskLoadMoreComplete(ScoreModel result) {
	}

	@Override
	public void onTaskFailed(String error, int code) {
	}

	@Override
	public void onTaskCancel() {
	}
}
