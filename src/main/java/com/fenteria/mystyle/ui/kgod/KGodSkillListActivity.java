/*
 * Shows the current user's skills in a two-column refreshable grid where tapping a cell toggles
 * its selection, and submits the selected skill ids to the server. GetKGodSkillV2Task fills the
 * grid when the screen opens, on pull-to-refresh and when saving with an empty list; results
 * arrive in onTaskComplete and onTaskFailed. The title's right button joins the selected ids and
 * hands them to SubmitKGodSkillTask. On success the screen opens either KGodApplyActivity or
 * KGodSkillsPriceUpdateActivity, chosen by the boolean "update" extra, and then closes.
 */
package com.fenteria.mystyle.ui.kgod;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.kshen.SKillModel;
import com.fenteria.mystyle.task.kshen_handler.GetKGodSkillV2Task;
import com.fenteria.mystyle.task.kshen_handler.SubmitKGodSkillTask;
import com.fenteria.mystyle.ui.adapter.SkillAdapter;
import com.obtazo.library.interfaces.Refreshable;
import com.obtazo.library.listener.OnRefreshListener;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.DipUtil;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.ReFreshGridView;

import java.util.ArrayList;

public class KGodSkillListActivity extends FenteriaActivity implements AdapterView.OnItemClickListener,
        OnTaskCompleteListener<ArrayList<SKillModel>>,OnRefreshListener {

    /**
     * Read once from the "update" extra (false when absent); it picks the titles and which screen
     * opens after a successful save.
     */
    private boolean update;

    private ReFreshGridView mRefreshGridView;

    private UserInfo user;
    private SkillAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_skill);
        init();
    }

    private void init() {
        // Without a logged-in user the screen closes at once; the return matters because startTask
        // and the save path read user.uid.
        user = Constants.getUser();
        if (user == null) {
            setHasFinishAnimation(true);
            finish();
            return;
        }
        update = getIntent().getBooleanExtra("update", false);
        if (!update) {
            setTitle("选择技能");
            setBtnTitleRightText("下一步");
        } else {
            setTitle("修改技能");
            setBtnTitleRightText("保存");
        }
        ((TextView)findViewById(R.id.btn_title_left)).setText("取消");
        ((TextView)findViewById(R.id.btn_title_right)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        mRefreshGridView = (ReFreshGridView)findViewById(android.R.id.list);
        mRefreshGridView.getGridView().setNumColumns(2);

        // Two equal columns share the screen width less 30dp. For example, a 1080px-wide screen at
        // density 3 loses 90px, giving (1080 - 90) / 2 = 495px per column.
        mRefreshGridView.getGridView().setColumnWidth((DipUtil.getScreenWidth() - DipUtil.getIntDip(30)) / 2);
        mRefreshGridView.getGridView().setHorizontalSpacing(DipUtil.getIntDip(10));
        mRefreshGridView.getGridView().setVerticalSpacing(DipUtil.getIntDip(20));

        // The adapter is kept in a field because onItemClick and onBtnTitleRightClick read and
        // change its items directly.
        mRefreshGridView.getGridView().setAdapter(adapter = new SkillAdapter());
        initListener();
        startTask();
    }

    private void initListener() {
        mRefreshGridView.setOnRefreshListener(this);
        mRefreshGridView.getGridView().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SKillModel skill = adapter.getItem(position);
        // Flips the item's own selection flag in place; 1 becomes 0 and any other value becomes 1.
        // The list is not copied, so the save button sees the change.
        skill.got = skill.got == 1 ? 0 : 1;
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads the skill list for the current uid; this activity is the listener, so results go to
     * onTaskComplete or onTaskFailed.
     */
    private void startTask() {
        GetKGodSkillV2Task.KGodIdRequest request = new GetKGodSkillV2Task.KGodIdRequest(user.uid);
        GetKGodSkillV2Task task = new GetKGodSkillV2Task(this, request, this);
        task.needToast = true;
        task.start();
    }

    @Override
    public void onTaskComplete(ArrayList<SKillModel> result) {
        // The refresh indicator is stopped before the finishing check so it never stays spinning.
        mRefreshGridView.refreshComplete();
        if (isFinishing()) {
            return;
        }
        // A null or empty result leaves the grid as it was, together with any toggles already
        // made.
        if (result != null && result.size() > 0) {
            adapter.setList(result);
        }
    }

    @Override
    public void onTaskLoadMoreComplete(ArrayList<SKillModel> result) {
    }

    @Override
    public void onTaskFailed(final String error, int code) {
        mRefreshGridView.refreshComplete();
    }

    @Override
    public void onTaskCancel() {
    }

    @Override
    public void onBtnTitleRightClick(View v) {
        // If nothing has loaded yet, the button retries the load instead of submitting.
        ArrayList<SKillModel> list = (ArrayList) adapter.getList();
        if (list == null || list.size() == 0) {
            startTask();
            return;
        }
        // The ids are built with a leading comma that is cut off below. For example, selected ids
        // 3 and 7 give ",3,7" and then "3,7".
        String skillId = "";
        for (int i = 0; i < list.size(); i++) {
            SKillModel skill = list.get(i);
            if (skill.got == 1)
                skillId += "," + skill.id;
        }
        // When nothing is selected the user gets an error toast and no request is sent.
        if (skillId.length() == 0) {
            ToastUtil.showErrorToast("请选择技能");
        } else {
            skillId = skillId.substring(1);
            updateSkills(skillId);
        }
    }

    /**
     * 设置技能
     */
    private void updateSkills(String skillId) {
        SubmitKGodSkillTask.SubmitKGodSkillRequest request = new SubmitKGodSkillTask.SubmitKGodSkillRequest(Constants.getUser().uid, skillId);
        SubmitKGodSkillTask task = new SubmitKGodSkillTask(this, request, new OnTaskCompleteListener<Boolean>() {

            @Override
            public void onTaskLoadMoreComplete(Boolean result) {
            }

            @Override
            public void onTaskFailed(String error, int code) {
            }

            @Override
            public void onTaskComplete(Boolean result) {
                // The Boolean result is unboxed. The screen changes only on success and only while
                // the activity is still alive; otherwise the user stays here to retry.
                if (result && !isFinishing()) {
                    if (!update) {
                        Intent intent = new Intent(KGodSkillListActivity.this, KGodApplyActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(KGodSkillListActivity.this, KGodSkillsPriceUpdateActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }
            }

            @Override
            public void onTaskCancel() {
            }
        });
        task.needToast = true;
        task.start();
    }

    /**
     * Pull-down refresh reloads the whole list, which replaces any unsaved toggles when the result
     * is non-empty.
     */
    @Override
    public void onHeaderRefresh(Refreshable refreshable) {
        startTask();
    }

}
