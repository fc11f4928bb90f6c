/*
 * A comment screen where the user gives a one-to-five star score and text, with an optional emoji
 * panel, and sends both through AddCompositionRankingTask. The activity is the task's
 * DataCallback. onUpdate returns the saved Comments as the "entity" extra with RESULT_OK and
 * finishes, and onComplete finishes with RESULT_CANCELED. Star clicks read the score from the
 * clicked view's tag and update the stars and their label. Emoji picks are inserted at the cursor.
 * onTextChanged caps the text length and removes any insertion that goes over the limit.
 */
package com.fenteria.mystyle.ui.composition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.im.adapter.EmojiPagerAdapter;
import com.fenteria.im.adapter.EmojiSelectListener;
import com.fenteria.im.chat.EmojiHelper;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Comments;
import com.fenteria.mystyle.task.composition_handler.AddCompositionRankingTask;
import com.fenteria.mystyle.task.composition_handler.AddCompositionRankingTask.AddCompositionRankingRequet;
import com.fenteria.mystyle.utils.DialogUtils;
import com.fenteria.mystyle.utils.StringUtils;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.util.ToastUtils;
import com.obtazo.library.widget.PointLay;

import java.util.ArrayList;
import java.util.List;

public final class AddCompositionRankingActivity extends AbsBaseActivity
        implements ViewPager.OnPageChangeListener, TextWatcher, View.OnClickListener, EmojiSelectListener,
        DataCallback {

    /**
     * Star views in order, so index i stands for i + 1 stars; init and onClick select the first
     * score entries.
     */
    private List<View> stars = new ArrayList<View>();
    private View star1, star2, star3, star4, star5;
    private TextView starScore;
    private EditText inputText;
    private TextView submit;
    /**
     * Defaults to 3, so three stars start selected and submit passes the score check without a
     * click. The label is only set by setStarScore, which init does not call.
     */
    private int score = 3;
    private String uid = "";
    /**
     * Taken from the application context when the field is initialised, before onCreate runs.
     */
    private InputMethodManager mInputMethodManager = (InputMethodManager) MApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
    private View emotionToggle;
    private View emotionLayout;
    private ViewPager emojiPager;
    private PointLay pointLay;
    private EmojiPagerAdapter emojiAdapter;
    private View emojiPanel;
    private TextView titleView;

    private void add(String comment, int ranking) {
        // Nothing is sent when no user is logged in; checkLogin then opens the login screen.
        if (DialogUtils.checkLogin(this))
            return;
        // uid is the "uid" extra, while playId is the logged-in user; the task reports back
        // through this activity's DataCallback methods.
        AddCompositionRankingRequet request = new AddCompositionRankingRequet();
        request.comment = comment;
        request.ranking = ranking;
        request.uid = uid;
        // Requires AppConfig to hold a UserInfo for the logged-in user.
        request.playId = AppConfig.getUserInfo().uid;
        request.commentType = "1";
        request.refId = "";
        request.replyPlayer = "";
        new AddCompositionRankingTask(this, request, this).start();
    }

    private void init() {
        // getStringExtra returns null when the extra is absent, which replaces the "" default.
        uid = getIntent().getStringExtra("uid");
        star1 = findViewById(R.id.image_star_1);
        star2 = findViewById(R.id.image_star_2);
        star3 = findViewById(R.id.image_star_3);
        star4 = findViewById(R.id.image_star_4);
        star5 = findViewById(R.id.image_star_5);
        starScore = (TextView) findViewById(R.id.tt_score);
        inputText = (EditText) findViewById(R.id.input_text);
        submit = (TextView) findViewById(R.id.tv_edit);
        titleView =  (TextView) findViewById(R.id.tv_title);
        titleView.setText("评论");
        submit.setText("发送");
        stars.add(star1);
        stars.add(star2);
        stars.add(star3);
        stars.add(star4);
        stars.add(star5);
        // Star i, counted from 1, is selected when i <= score; with score 3, star1 to star3 are
        // selected.
        for (int i = 1; i <= stars.size(); i++) {
            stars.get(i - 1).setSelected(i <= score);
        }
        initEmotionLayout();
    }

    private void initEmotionLayout() {
        emotionToggle = findViewById(R.id.iv_emotion);
        emotionLayout = findViewById(R.id.ll_emotion);
        pointLay = (PointLay) findViewById(R.id.point_lay);
        emotionToggle.setOnClickListener(this);
        emojiPager = (ViewPager) findViewById(R.id.vpager);
        emojiPanel = findViewById(R.id.emoji_pannel);
        emojiAdapter = new EmojiPagerAdapter();
        // Page height is 220dp in pixels minus the pager's vertical padding. For example, at
        // density 2 with 10px padding on each side, 440 - 10 - 10 = 420.
        emojiAdapter.setPageHeight(DisplayUtil.dpToPxInt(220.0F) - emojiPager.getPaddingTop()
                - emojiPager.getPaddingBottom());
        emojiAdapter.setListener(this);
        emojiPager.setAdapter(emojiAdapter);
        emojiPager.addOnPageChangeListener(this);
        // Shows one indicator point per emoji page, and onPageSelected moves the current point.
        pointLay.setCount(emojiAdapter.getCount());
        // Registered here so every edit, typed or inserted from an emoji, passes through the
        // length check in onTextChanged.
        inputText.addTextChangedListener(this);
    }

    private void initLinster() {
        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    /**
     * Maps scores 1 to 5 to a label; any other value keeps the first default label.
     */
    private void setStarScore() {
        String textString = "未评";
        if (score == 1) {
            textString = "很差";
        } else if (score == 2) {
            textString = "较差";
        } else if (score == 3) {
            textString = "还行";
        } else if (score == 4) {
            textString = "推荐";
        } else if (score == 5) {
            textString = "力荐";
        }
        starScore.setText(textString);
    }

    public void finishWithComments(Comments comments) {
        Intent intent = new Intent();
        intent.putExtra("entity", comments);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void onSuccess(Object result) {
        // The result must be a Comments, or the cast throws. onCommentSaved is empty here, so the
        // screen only closes through onUpdate or onComplete.
        final Comments comments = (Comments) result;
        onCommentSaved(comments);
    }

    @Override
    public void onEmojiSelected(String text) {
        SpannableStringBuilder se = EmojiHelper.parseEmojiText(text, false);
        // A space is prepended only when the field already has text, which separates the emoji
        // from what came before.
        if (inputText.getText().length() > 0) {
            se.insert(0, " ");
        }
        inputText.getText().insert(inputText.getSelectionStart(), se);
    }

    @Override
    public void notifyError(String desc, int seq) {
        // The task has already shown desc; the screen stays open with the typed text.
    }

    @Override
    public void onComplete() {
        // Closes with RESULT_CANCELED, so the caller gets no "entity" extra on this path.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onDeleteClick() {
        // Sends a DEL key press to the field, so the emoji panel's delete button removes text as
        // the keyboard's backspace would.
        inputText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));

    }

    public void onCommentSaved(Comments comments) {
    }

    @Override
    public void onUpdate(Object result) {
        Comments comments = (Comments) result;
        finishWithComments(comments);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Refuses, returning false, while the emoji layout is visible. Otherwise it focuses the field
     * first, so showSoftInput has a focused view to attach to.
     */
    public boolean showKeyboard() {
        if (emotionLayout.getVisibility() != View.VISIBLE) {
            inputText.requestFocusFromTouch();
            return mInputMethodManager.showSoftInput(inputText, 0);
        }
        return false;
    }

    public boolean hideKeyboard() {
        return mInputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard while the window token is still valid, before super finishes the
        // activity.
        hideKeyboard();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == star1 || v == star2 || v == star3 || v == star4 || v == star5) {
            // Each star view's tag must hold its number as text, or Integer.valueOf throws. For
            // example, tag "4" selects indices 0 to 3 and clears index 4.
            score = Integer.valueOf(v.getTag().toString());
            for (int i = 0; i < stars.size(); i++) {
                if (i < score) {
                    stars.get(i).setSelected(true);
                } else {
                    stars.get(i).setSelected(false);
                }
            }
            setStarScore();
        } else if (v == submit) {
            if (score < 1) {
                Toast.makeText(this, "请给作品打分！", Toast.LENGTH_SHORT).show();
            } else {
                // The text is trimmed, so input made only of whitespace is rejected the same as
                // empty input.
                final String string = inputText.getText().toString().trim();
                if (string.length() == 0) {
                    Toast.makeText(this, "请添加评论内容！", Toast.LENGTH_SHORT).show();
                } else {
                    add(string, score);
                    hideKeyboard();
                }
            }
        } else if (v == emotionToggle) {
            if (emotionLayout.getVisibility() == View.VISIBLE) {

                emotionLayout.setVisibility(View.GONE);
                emojiPanel.setVisibility(View.GONE);
                // The layout is hidden before showKeyboard runs, because showKeyboard does nothing
                // while the emoji layout is visible.
                showKeyboard();
                emotionToggle.setSelected(false);
            } else {
                emojiPanel.setVisibility(View.VISIBLE);
                emotionLayout.setVisibility(View.VISIBLE);
                hideKeyboard();
                emotionToggle.setSelected(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_composition_ranking);
        init();
        initLinster();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        if (pointLay != null) {
            pointLay.setCurrentIndex(position);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The limit is 200 by StringUtils.getDisplayLength on the trimmed text; on overflow
        // the newly inserted text is removed, keeping the text around it.
        if (StringUtils.getDisplayLength(s.toString().trim()) > 200) {
            SpannableStringBuilder editable = (SpannableStringBuilder) s;
            // Removes only the characters this edit inserted. For example, pasting 5 characters at
            // position 198 deletes positions 198 to 203 and keeps everything else.
            editable.delete(start, start + count);
            ToastUtils.show2("超过字数限制");
        }

    }

}
