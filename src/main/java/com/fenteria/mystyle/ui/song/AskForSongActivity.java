/*
 * Collects a requested accompaniment (song name, singer, remark) and submits it through
 * ApplyForSongTask, with this activity acting as the DataCallback. The song and singer fields
 * share this activity as their TextWatcher, which trims overlong input in onTextChanged. The
 * remark field gets its own LengthLimitWatcher. A submit tap is rejected with a toast when the
 * trimmed song name is empty; once onUpdate arrives, a confirmation toast is shown and the screen
 * closes.
 */
package com.fenteria.mystyle.ui.song;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.task.song_handler.ApplyForSongTask;
import com.fenteria.mystyle.task.song_handler.ApplyForSongTask.ApplyForSongRequest;
import com.fenteria.mystyle.utils.StringUtils;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

/**
 * 求歌
 */
public final class AskForSongActivity extends AbsBaseActivity implements TextWatcher, View.OnClickListener, DataCallback {
  private EditText songNameEdit;
  private EditText singerNameEdit;
  private EditText remarkEdit;
  private TextView submitButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ask_for_song);
    initViews();
    bindListeners();
  }

  /**
   * The data is cast to Boolean, so any other type passed here throws ClassCastException before
   * the toast is shown.
   */
  @Override public void onUpdate(Object data) {
    showSubmitResult((Boolean) data);
  }

  @Override public void onSuccess(Object data) {
    onSubmitSuccess((Boolean) data);
  }

  @Override public void notifyError(String message, int errorCode) {

  }

  @Override public void onComplete() {

  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    // One limit of 20 display units covers both the song and singer fields; start and count
    // describe the characters just inserted.
    limitLength(s, start, count, 20);
  }

  @Override public void afterTextChanged(Editable s) {

  }

  private void initViews() {
    submitButton = (TextView) findViewById(R.id.header_text_right);
    songNameEdit = (EditText) findViewById(R.id.song_name_edit);
    singerNameEdit = (EditText) findViewById(R.id.singer_name_edit);
    remarkEdit = (EditText) findViewById(R.id.remark_edit);
    TextView titleView = (TextView) findViewById(R.id.header_text_title);
    titleView.setText("想要的伴奏");
    submitButton.setText("提交");
  }

  private void bindListeners() {
    songNameEdit.addTextChangedListener(this);
    singerNameEdit.addTextChangedListener(this);
    remarkEdit.addTextChangedListener(new LengthLimitWatcher(this));

    submitButton.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    // Trimming first means a name made only of spaces counts as empty, and nothing is sent.
    if (songNameEdit.getText().toString().trim().isEmpty()) {
      ToastUtils.show2("请输入歌曲名");
      return;
    }
    ApplyForSongRequest request = new ApplyForSongRequest();
    // All three values are sent trimmed; singer and remark may be empty strings.
    request.songName = songNameEdit.getText().toString().trim();
    request.singerName = singerNameEdit.getText().toString().trim();
    request.remark = remarkEdit.getText().toString().trim();
    new ApplyForSongTask(this, request, this).startTask();
  }

  public void onSubmitSuccess(Boolean data) {

  }

  /**
   * The data value is not read, so the same toast and finish happen for true and for false.
   */
  public void showSubmitResult(Boolean data) {
    ToastUtils.showLong("已收到您的请求，请耐心等待");
    finish();
  }

  /**
   * The length is measured on trimmed text. Once it goes over the limit, the count characters just
   * inserted at start are removed, so a paste that crosses the limit loses the whole pasted chunk
   * and the text around it stays. The cast requires the editable to be a SpannableStringBuilder.
   */
  public void limitLength(CharSequence s, int start, int count, int limit) {
    if (StringUtils.getDisplayLength(s.toString().trim()) > limit) {
      SpannableStringBuilder s1 = (SpannableStringBuilder) s;
      s1.delete(start, start + count);
    }
  }
}
