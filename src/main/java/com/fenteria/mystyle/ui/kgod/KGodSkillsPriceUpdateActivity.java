/*
 * Lets the current user edit the price of each skill they hold. The full skill list is loaded,
 * filtered to held skills (got == 1), and each row is built by the adapter's getView and added
 * straight into a LinearLayout inside a scroll view. Saving joins the adapter's skillMap entries
 * into "id,value" pairs separated by semicolons and sends them with SubmitKGodSkillPriceTask.
 * Success marks the user's kgod record and closes the screen. A failed or cancelled load also
 * closes it, and scrolling hides the keyboard.
 */
package com.fenteria.mystyle.ui.kgod;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.kshen.SKillModel;
import com.fenteria.mystyle.task.kshen_handler.GetKGodSkillV2Task;
import com.fenteria.mystyle.task.kshen_handler.SubmitKGodSkillPriceTask;
import com.fenteria.mystyle.ui.adapter.KGodSkillsPriceUpdateAdapter;
import com.obtazo.library.listener.OnScrollListener;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.InputMethodUtil;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.OverScrollScrollView;

import java.util.ArrayList;

/**
 * 主播价格更新
 */

public class KGodSkillsPriceUpdateActivity extends FenteriaActivity implements
    OnTaskCompleteListener<Boolean>, OnScrollListener {

    private OverScrollScrollView scrollView;
    private LinearLayout lay;

    /**
     * Created with the activity, so it is never null. Keys of its skillMap are passed to getItem
     * as row positions.
     */
    private final KGodSkillsPriceUpdateAdapter adapter = new KGodSkillsPriceUpdateAdapter();

    private UserInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_kgod_skillspriceupdate);
        init();
    }

    private void init() {
        user = Constants.getUser();
        if (user == null) {
            setHasFinishAnimation(true);
            finish();
            return;
        }
        setTitle("修改价格");
        setBtnTitleRightText("保存");

        scrollView = (OverScrollScrollView)findViewById(android.R.id.list);

        lay = (LinearLayout)findViewById(R.id.lay);

        initListener();
        getKGodSkillsTask();
    }

    private void initListener() {
    }

    private void getKGodSkillsTask() {
        GetKGodSkillV2Task.KGodIdRequest request = new GetKGodSkillV2Task.KGodIdRequest(user.uid);
        GetKGodSkillV2Task task = new GetKGodSkillV2Task(this, request,
            new OnTaskCompleteListener<ArrayList<SKillModel>>() {

                @Override
                public void onTaskComplete(ArrayList<SKillModel> result) {
                    // Keeps only held skills. For example, A(got 1), B(got 0) and C(got 1) give
                    // rows for A and C.
                    ArrayList<SKillModel> sKillModels = new ArrayList<SKillModel>();
                    for (SKillModel model : result) {
                        if (model.got == 1) sKillModels.add(model);
                    }
                    // Old rows are removed first so a repeated load does not stack duplicate rows.
                    lay.removeAllViews();
                    adapter.setList(sKillModels);
                    for (int i = 0, size = sKillModels.size(); i < size; i++) {
                        // Passing a null convertView makes the adapter build a fresh row view for
                        // each skill, with lay as the parent.
                        lay.addView(adapter.getView(i, null, lay));
                    }
                }

                @Override
                public void onTaskLoadMoreComplete(ArrayList<SKillModel> result) {
                }

                @Override
                public void onTaskFailed(String error, int code) {
                    // A failed load is handled like a cancel, which closes the screen.
                    onTaskCancel();
                }

                @Override
                public void onTaskCancel() {
                    setHasFinishAnimation(true);
                    finish();
                }
            });
        task.needToast = true;
        task.start();
    }

    @Override
    public void onBtnTitleRightClick(View v) {
        // With no entries in skillMap, save just closes the screen without sending a request.
        if (adapter == null || adapter.skillMap.size() <= 0) {
            finish();
            return;
        }
        String skills = "";
        for (int i = 0, size = adapter.skillMap.size(); i < size; i++) {
            // For example, skillMap {0 → 50, 2 → 80}, where rows 0 and 2 hold skill ids 11 and 13,
            // gives ";11,50;13,80". The leading separator is cut below, leaving "11,50;13,80".
            skills += ";" + adapter.getItem(adapter.skillMap.keyAt(i)).id + ","
                + adapter.skillMap.valueAt(i);
        }
        if (skills.length() > 0) {
            skills = skills.substring(1);
        }

        updateSkillsPriceTask(skills);
    }

    private void updateSkillsPriceTask(String skills) {
        SubmitKGodSkillPriceTask.SubmitKGodSkillPriceRequest request = new SubmitKGodSkillPriceTask.SubmitKGodSkillPriceRequest(user.uid, skills);
        SubmitKGodSkillPriceTask task = new SubmitKGodSkillPriceTask(this, request, this);
        task.needToast = true;
        task.start();
    }

    @Override
    public void onTaskLoadMoreComplete(Boolean result) {
    }

    @Override
    public void onTaskComplete(Boolean result) {
        // The Boolean result is unboxed; a false result keeps the screen open.
        if (result) {
            if (user.kgod != null) {
                // The flag is set on the cached user object so other screens reading it see the
                // change; a user without a kgod record is skipped.
                user.kgod.fixGodSkill = 1;
            }
            ToastUtil.showOkToast("保存成功");
            setHasFinishAnimation(true);
            finish();
        }
    }

    @Override
    public void onTaskFailed(final String desc, int code) {

    }

    @Override
    public void onTaskCancel() {
    }

    @Override
    public void onScroll(View view, int l, int t, int oldl, int oldt) {
        // Any scroll hides the soft keyboard for whichever view has focus.
        View v = getCurrentFocus();
        if (v != null) InputMethodUtil.hideInputMethod(v);
    }

}
