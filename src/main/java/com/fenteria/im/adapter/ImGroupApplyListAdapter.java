/*
 * Lists pending requests to join a group, with one row per applicant and confirm and reject
 * buttons. The adapter is itself the click listener for those buttons, and each button's tag holds
 * its row position. A successful request removes the row, lowers imGroup.applyCount and saves the
 * group to the local database under the current user's uid. imGroup must be set before any request
 * completes.
 */
package com.fenteria.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.im.dbhelper.ImGroupDbHelper;
import com.fenteria.im.model.ImGroup;
import com.fenteria.im.model.ImGroupApply;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.task.group_handler.PassOrUnpassApplyGroupInfoTask;
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.DateUtil;

/**
 * 待审核用户列表适配器
 */
public final class ImGroupApplyListAdapter extends AbsAdapter<ImGroupApply> implements View.OnClickListener {

    /**
     * Group whose applications are shown; it is dereferenced when an approval or rejection
     * succeeds, so the caller must assign it first.
     */
    public ImGroup imGroup;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_im_group_apply_list, null);
            holder = new Holder();
            holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.txt_desc = (TextView) convertView.findViewById(R.id.txt_desc);
            holder.btn_confirm = (TextView) convertView.findViewById(R.id.btn_confirm);
            holder.btn_cancel = (TextView) convertView.findViewById(R.id.btn_cancel);
            // Listeners are attached once per inflated row, and the changing position is carried
            // in the button tags set below.
            holder.btn_confirm.setOnClickListener(this);
            holder.btn_cancel.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The tags are set again on every bind because a recycled row can show a different
        // position.
        holder.btn_confirm.setTag(position);
        holder.btn_cancel.setTag(position);
        ImGroupApply info = getItem(position);
        loadImage(holder.img_head, position, FileUtil.getMediaUrl(info.headPath),
                R.drawable.icon_defaultuser);
        holder.txt_name.setText(info.nickName);
        // applyDate is dereferenced directly, so every application needs a non-null date.
        holder.txt_time.setText(DateUtil.getPublishDate(info.applyDate.getTime()));
        holder.txt_desc.setText(info.applyDesc);
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows themselves do not take clicks; only the two buttons respond.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Confirm sends flag 1 and reject sends flag 2 in the request.
        switch (v.getId()) {
            case R.id.btn_confirm:
                startTask(v, 1);
                break;
            case R.id.btn_cancel:
                startTask(v, 2);
                break;
        }
    }

    private void startTask(final View v, int flag) {
        // The position comes from the tag set during the latest bind of this row.
        final int position = (Integer) v.getTag();
        final ImGroupApply info = getItem(position);
        if (info != null) {
            // The request carries the current user's uid, the applicant's uid, a fixed "1" and the
            // flag.
            new PassOrUnpassApplyGroupInfoTask(v.getContext(),
                    new PassOrUnpassApplyGroupInfoTask.PassOrUnpassApplyGroupInfoRequest(
                            Constants.getUser().uid, info.uid, "1", flag),
                    new OnTaskCompleteListener<Boolean>() {
                        @Override
                        public void onTaskComplete(Boolean data) {
                            // The captured object is removed rather than an index, so the right
                            // row goes even if the list shifted while the task ran.
                            getList().remove(info);
                            notifyDataSetChanged();
                            // applyCount may be null, and it is decremented only when present.
                            if (imGroup.applyCount != null) {
                                imGroup.applyCount--;
                            }
                            // A helper is opened for the current user's uid, saves the updated
                            // group and is closed right away.
                            ImGroupDbHelper helper = new ImGroupDbHelper(Constants.getUser().uid);
                            helper.saveOrUpdate(imGroup, false);
                            helper.close();
                        }

                        @Override
                        public void onTaskLoadMoreComplete(Boolean data) {

                        }

                        // On failure or cancel the row stays in the list unchanged.
                        @Override
                        public void onTaskFailed(String reason, int status) {
                        }

                        @Override
                        public void onTaskCancel() {
                        }
                    }).start();
        }
    }

    private static final class Holder {
        ImageView img_head;
        TextView txt_name;
        TextView txt_time;
        TextView txt_desc;
        TextView btn_confirm, btn_cancel;
    }
}
