/*
 * Shows the user's picked songs in two tabs, original accompaniments and choruses, each with its
 * own ReFreshListView and adapter, and only one list visible at a time. loadData does not fill the
 * lists itself; it starts LoadUserDataRunnable on a new thread with this activity. refreshButtons
 * copies songs and chorusEntities into the adapters and sets the clear button for the selected
 * tab. A long press on a row records selectedPosition and asks for confirmation through
 * DeleteItemListener, and the clear button confirms through DeleteAllListener. finish reports
 * RESULT_OK only when changed is true.
 */
package com.fenteria.mystyle.ui.song;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.model.ChorusEntity;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.ui.adapter.ChorusAdapter;
import com.fenteria.mystyle.ui.adapter.VideoSongAdapter;
import com.fenteria.mystyle.utils.DialogUtils;
import com.obtazo.library.callback.OnRefreshListener;
import com.obtazo.library.lifecycle.RefreshableView;
import com.obtazo.library.widget.ReFreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public final class ClickedSongsListAcitivity extends AbsBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        OnRefreshListener {

    private TextView titleView;
    private TextView clearButton;
    TextView originalTab;
    private TextView chorusTab;
    private ReFreshListView songListView;
    private ReFreshListView chorusListView;
    VideoSongAdapter songAdapter;
    ChorusAdapter chorusAdapter;
    /**
     * These are the backing lists for the two adapters; refreshButtons replaces a null one with an
     * empty list before use.
     */
    List<SongsEntity> songs = new ArrayList<SongsEntity>();

    List<ChorusEntity> chorusEntities = new ArrayList<ChorusEntity>();
    /**
     * Position of the last long-pressed row, set before the delete confirmation is shown.
     */
    int selectedPosition;
    boolean changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clicked_songs_list);
        initViews();
        bindAdapters();

    }

    DialogInterface.OnClickListener deleteSongListener = new DeleteItemListener(this);

    private void initViews() {
        titleView = (TextView) findViewById(R.id.header_text_title);
        titleView.setText("已点歌曲");
        clearButton = (TextView) findViewById(R.id.header_text_right);
        clearButton.setText("清空");
        originalTab = (TextView) findViewById(R.id.original_tab);
        originalTab.setText("原始伴奏");
        chorusTab = (TextView) findViewById(R.id.chorus_tab);
        chorusTab.setText("合唱伴奏");
        songListView = (ReFreshListView) findViewById(android.R.id.list);
        chorusListView = (ReFreshListView) findViewById(R.id.chorus_listview);
        originalTab.setSelected(true);
        // loadData starts here, before bindAdapters has created the adapters, so the background
        // load can begin while they are still null.
        loadData();
    }

    private void bindAdapters() {
        songAdapter = new VideoSongAdapter();
        songListView.setAdapter(songAdapter);
        songListView.setOnRefreshListener(this);
        songListView.setOnItemLongClickListener(this);
        songListView.setOnItemClickListener(this);
        chorusAdapter = new ChorusAdapter();
        chorusListView.setAdapter(chorusAdapter);
        chorusListView.setOnRefreshListener(this);
        chorusListView.setOnItemLongClickListener(this);
        chorusListView.setOnItemClickListener(this);
        clearButton.setOnClickListener(this);
        originalTab.setOnClickListener(this);
        chorusTab.setOnClickListener(this);

    }
    final void loadData() {
        new Thread(new LoadUserDataRunnable(this)).start();
    }

    final void refreshButtons() {
        // A call that comes once the activity is finishing leaves the adapters and the clear
        // button untouched.
        if (isFinishing()) return;
        try {
            if (songs == null) songs = new ArrayList<SongsEntity>();
            if (chorusEntities == null) chorusEntities = new ArrayList<ChorusEntity>();
            try {
                songAdapter.replaceAll(songs);
                chorusAdapter.replaceAll(chorusEntities);
            }
            catch(Exception e){
                MobclickAgent.reportError(MApplication.getInstance(), e);
            }

            // The clear button is shown only when the selected tab's list has entries; INVISIBLE
            // keeps its space in the header.
            if(originalTab.isSelected()){
                if(songs!=null&&songs.size()!=0){
                    clearButton.setVisibility(View.VISIBLE);
                }else{
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }else{
                if(chorusEntities!=null&&chorusEntities.size()!=0){
                    clearButton.setVisibility(View.VISIBLE);
                }else{
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            MobclickAgent.reportError(MApplication.getInstance(), e);
        }
    }

    @Override
    public void onRefresh(RefreshableView refreshableView) {
        // loadData only starts a thread, so the refresh indicator ends without waiting for the
        // load. On the original tab the view passed in is ended; otherwise chorusListView is.
        loadData();
        if (originalTab.isSelected())
            refreshableView.endRefresh();
        else
            chorusListView.endRefresh();

    }

    @Override
    public void finish() {
        if (changed)
            setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        if (v == clearButton) {
            DialogUtils.showConfirmDialog("您确定清空已点歌曲吗？", clearListener, this);
        } else if (v == originalTab) {
            // Each tab click returns early when its tab is already selected. Otherwise it swaps
            // the selection and the list visibility, and applies the same clear-button rule as
            // refreshButtons.
            if (originalTab.isSelected()) return;
            originalTab.setSelected(true);
            chorusTab.setSelected(false);
            songListView.setVisibility(View.VISIBLE);
            chorusListView.setVisibility(View.GONE);
            if(songs!=null&&songs.size()!=0){
                clearButton.setVisibility(View.VISIBLE);
            }else{
                clearButton.setVisibility(View.INVISIBLE);
            }
        } else if (v == chorusTab) {
            if (originalTab.isSelected() == false) return;
            originalTab.setSelected(false);
            chorusTab.setSelected(true);
            songListView.setVisibility(View.GONE);
            chorusListView.setVisibility(View.VISIBLE);
            if(chorusEntities!=null&&chorusEntities.size()!=0){
                clearButton.setVisibility(View.VISIBLE);
            }else{
                clearButton.setVisibility(View.INVISIBLE);
            }
        }


    }

    DialogInterface.OnClickListener clearListener = new DeleteAllListener(this);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("listviewItemLongClick", "" + String.valueOf(position));
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        selectedPosition = position;
        DialogUtils.showConfirmDialog("您确认删除吗？", deleteSongListener, this);
        return true;
    }

}
