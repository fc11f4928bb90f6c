/*
 * Caches the six views of one join-application row for GroupApplyAdapter.
 */
package com.fenteria.im.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupApplyHolder {
    ImageView avatar;
    TextView nickname;
    TextView applyDate;
    TextView applyDesc;
    TextView agreeButton;
    TextView rejectButton;
}
