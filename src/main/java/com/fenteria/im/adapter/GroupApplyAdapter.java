/*
 * Lists pending applications to join a group, and each row shows the applicant's avatar, nickname,
 * date, text and agree and reject buttons. getView caches the views in GroupApplyHolder and stores
 * the row position in the tag of each button. onClick reads that tag back and starts a
 * PassOrUnpassApplyGroupInfoTask whose GroupApplyCallback removes the row once the request
 * succeeds. The group field has to be set before a request succeeds, because the callback reads
 * and saves it.
 */
package com.fenteria.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.im.model.ImGroup;
import com.fenteria.im.model.ImGroupApply;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.task.group_handler.PassOrUnpassApplyGroupInfoTask;
import com.fenteria.mystyle.task.group_handler.PassOrUnpassApplyGroupInfoTask.PassOrUnpassApplyGroupInfoRequest;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.fenteria.mystyle.utils.TimeFormatter;
import com.obtazo.library.abs.BaseListAdapter;

public final class GroupApplyAdapter extends BaseListAdapter<ImGroupApply>
    implements View.OnClickListener {

  /**
   * Read by GroupApplyCallback, which lowers its applyCount and saves it after each answered
   * application.
   */
  public ImGroup group;

  @Override
  public boolean isEnabled(int position) {
    // Rows never respond to taps as a whole; only the two buttons act.
    return false;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    GroupApplyHolder holder;
    if (convertView == null) {
      convertView =
          View.inflate(parent.getContext(), R.layout.fragment_group_apply_item, null);
      holder = new GroupApplyHolder();
      holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
      holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
      holder.applyDate = (TextView) convertView.findViewById(R.id.apply_date);
      holder.applyDesc = (TextView) convertView.findViewById(R.id.apply_desc);
      holder.agreeButton = (TextView) convertView.findViewById(R.id.agree_button);
      holder.rejectButton = (TextView) convertView.findViewById(R.id.reject_button);

      // The listeners are attached once, when the row is first built, and this adapter serves
      // every row.
      holder.agreeButton.setOnClickListener(this);
      holder.rejectButton.setOnClickListener(this);

      convertView.setTag(holder);
    } else {
      holder = (GroupApplyHolder) convertView.getTag();
    }
    // The position tags are refreshed on every bind because a recycled row can move to another
    // position.
    holder.agreeButton.setTag(position);
    holder.rejectButton.setTag(position);

    ImGroupApply apply = getItemAt(position);

    loadImage(holder.avatar, position,
        ImageUrlUtils.ensureAbsoluteUrl(apply.headPath), R.drawable.ic_launcher);

    holder.nickname.setText(apply.nickName);
    holder.applyDate.setText(TimeFormatter.formatDateSmart(apply.applyDate.getTime()));
    holder.applyDesc.setText(apply.applyDesc);

    return convertView;
  }

  private void onApplyAction(View v, int option) {
    // The tag is the boxed Integer position set in getView.
    int position = (Integer) v.getTag();

    ImGroupApply apply = getItemAt(position);

    // The request carries the current user's uid, the applicant's uid and the chosen option.
    new PassOrUnpassApplyGroupInfoTask(v.getContext(),
        new PassOrUnpassApplyGroupInfoRequest(AppConfig.getUserInfo().uid,
            apply.uid, option), new GroupApplyCallback(this, apply)).start();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.agree_button:
        // Option 1 agrees to the application.
        onApplyAction(v, 1);
        break;
      case R.id.reject_button:
        // Option 2 rejects the application.
        onApplyAction(v, 2);
        break;
    }
  }
}
