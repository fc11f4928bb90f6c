/*
 * Shows the bill records of the user from Constants.getUser in a ReFreshListView. When there is no
 * user it finishes at once; otherwise it attaches a new KGodBillRecordsAdapter and starts
 * GetBillRecordsTask with the user's uid.
 */
package com.fenteria.mystyle.ui.kgod;

import android.os.Bundle;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.kshen_handler.GetBillRecordsTask;
import com.fenteria.mystyle.ui.adapter.KGodBillRecordsAdapter;
import com.obtazo.library.widget.ReFreshListView;

/**
 * @description:账单
 */
public class KGodBillRecordsActivity extends FenteriaActivity {

    private ReFreshListView listView;
    private UserInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_kgod_bill_records);
        init();
        if (user == null) {
            return;
        }
        startTask();
    }

    /**
     * finish() does not end this method, so the list is still set up; onCreate's null check is
     * what stops startTask.
     */
    private void init() {
        this.user = Constants.getUser();
        if (user == null) {
            setHasFinishAnimation(true);
            finish();
        }
        setTitle("账单");
        listView = (ReFreshListView) findViewById(android.R.id.list);
        listView.setAdapter(new KGodBillRecordsAdapter());
    }

    /**
     * 获取数据
     */
    private void startTask() {
        // The task receives the list view rather than a listener, so this activity handles no
        // result callback itself.
        GetBillRecordsTask.GetBillRecordsRequest request = new GetBillRecordsTask.GetBillRecordsRequest(user.uid);
        GetBillRecordsTask task = new GetBillRecordsTask(listView, request);
        task.start();
    }
}
