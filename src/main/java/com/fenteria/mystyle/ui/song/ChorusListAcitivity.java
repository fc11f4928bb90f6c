/*
 * Shows the choruses of the player whose uid arrives in the intent extras and lets them be
 * deleted. GetChorusesByPlayerIdTask fills the ReFreshListView directly, and DeleteChorusTask
 * reports back to this activity as its callback. onCreate and onNewIntent share one setup path,
 * which compares the uid with the logged-in user's uid to decide whether the list is the user's
 * own. A successful delete updates the matching local record. When the list is the user's own or a
 * delete was flagged, finish hands up to five remaining items back to the caller.
 */
package com.fenteria.mystyle.ui.song;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.task.chorus_handler.DeleteChorusTask;
import com.fenteria.mystyle.task.chorus_handler.DeleteChorusTask.DeleteChorusRequet;
import com.fenteria.mystyle.task.chorus_handler.GetChorusesByPlayerIdTask;
import com.fenteria.mystyle.task.chorus_handler.GetChorusesByPlayerIdTask.GetChorusesByPlayerIdRequet;
import com.fenteria.mystyle.ui.adapter.ChorusListAdapter;
import com.fenteria.mystyle.ui.store.LocalRecordDao;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;

public final class ChorusListAcitivity extends AbsBaseActivity implements DataCallback {

    private TextView titleView;
    ReFreshListView listView;
    String uid = "";
    private String currentUid = "";
    /**
     * isDeleted and isOwnChorus are static, so every instance shares their values and they outlive
     * this one.
     */
    public static boolean isDeleted = false;
    int maxChorusCount = 6;
    public static boolean isOwnChorus;
    private String pendingChorusUid;
    private int changeCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chorus_list);
        initViews();
        onNewIntent(getIntent());
    }

    AdapterView.OnItemClickListener itemClickListener = new ChorusItemClickListener(this);
    AdapterView.OnItemLongClickListener itemLongClickListener = new ChorusLongClickListener(this);

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        isDeleted = false;
        titleView = (TextView) findViewById(R.id.header_text_title);
        // The intent must carry extras, or getExtras returns null and this line throws; a missing
        // uid only skips the setup below.
        uid = intent.getExtras().getString("uid");
        titleView.setText("合唱列表");
        if (uid != null) {
            // With no user info, currentUid keeps its empty initial value, so a non-empty uid is
            // treated as someone else's list.
            if (AppConfig.getUserInfo() != null) {
                currentUid = AppConfig.getUserInfo().uid;

            }
            if (uid.equals(currentUid)) {
                isOwnChorus = true;
            } else {
                isOwnChorus = false;
            }
            listView.setAdapter(new ChorusListAdapter(isOwnChorus, true));
            loadChorus();
        }
    }

    private void initViews() {
        listView = (ReFreshListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
    }

    private void loadChorus() {
        new GetChorusesByPlayerIdTask(listView,
                new GetChorusesByPlayerIdRequet(uid)).startTask();
    }

    @Override
    public void onUpdate(Object data) {
        onDeleteResult((Boolean) data);
    }

    /**
     * With maxChorusCount at its initial 6, the check below is false and isDeleted is left as it
     * was.
     */
    public void onDeleteResult(Boolean data) {
        if (data) {
            changeCount++;
            if( maxChorusCount < 5){
                isDeleted = true;
            }
            listView.getAbsAdapter().removeItem(maxChorusCount);
            LocalRecordDao localRecordDao = new LocalRecordDao();
            // The local record is looked up through the uid saved by deleteChorus, and its upload
            // flag and share uid are reset. The DAO is closed whether or not a record was found.
            SongsAudioEntity localRecord = localRecordDao.findByShareUid(pendingChorusUid);
            if (localRecord != null) {
                localRecord.isUpload = "0";
                localRecord.shareUid = "";
                localRecordDao.update(localRecord,false );
            }
            localRecordDao.close();
        }
    }

    @Override
    public void onSuccess(Object data) {
        // The cast gives the argument the static type Boolean, so Java picks the onUpdate(Boolean)
        // overload below and not onUpdate(Object).
        onUpdate((Boolean) data);
    }

    public void onUpdate(Boolean data) { }

    @Override
    public void notifyError(String message, int errorCode) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void finish() {
        if (isDeleted || isOwnChorus) {
            if(listView != null && listView.getAbsAdapter() != null) {
                ArrayList<?> list = (ArrayList<?>) listView.getAbsAdapter().getItems();
                ArrayList<Object> list2 = new ArrayList<Object>();
                if(list != null && list.size() >0) {
                    // Only the first five items are copied. The list goes in as a Serializable
                    // extra, so its items must be Serializable when the result is sent.
                    for(int i = 0; i <5 && i < list.size(); i++) {
                        list2.add(list.get(i));
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("isDelete", isDeleted);
                intent.putExtra("list", list2);
                intent.putExtra("changeCount", changeCount);
                setResult(RESULT_OK, intent);
            }
        }
        super.finish();
    }

    DialogInterface.OnClickListener deleteConfirmListener = new ChorusDeleteConfirmListener(this);

    void deleteChorus(String chourseUid, String uid) {
        // Stored before the request starts so onDeleteResult can find the local record; a second
        // delete before the first returns replaces it.
        pendingChorusUid = chourseUid;
        new DeleteChorusTask(this, new DeleteChorusRequet(chourseUid, uid),
                this).startTask();
    }



}
