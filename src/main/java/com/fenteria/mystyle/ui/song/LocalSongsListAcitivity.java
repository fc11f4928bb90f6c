/*
 * Lists accompaniment files from the application's audio directory. scanFiles lists the directory
 * through LocalSongFileFilter and starts LocalSongsScanner on a new thread to fill songs. run, the
 * activity's own Runnable, then dismisses the progress dialog and hands songs to the adapter.
 * Refreshes are throttled: a new scan starts only when 30 seconds have passed since the last one
 * began.
 */
package com.fenteria.mystyle.ui.song;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.ui.adapter.SongListAdapter;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.callback.OnRefreshListener;
import com.obtazo.library.lifecycle.RefreshableView;
import com.obtazo.library.widget.ReFreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class LocalSongsListAcitivity extends AbsBaseActivity implements
        OnRefreshListener, Runnable {

    private ReFreshListView listView;
    File[] files;
    public List<SongsEntity> songs = new ArrayList<SongsEntity>();
    private ProgressDialog progressDialog;
    String[] supportedExtensions = {".mp3", ".m4a", ".wma"};
    /**
     * Zero until the first scan, so the first onRefresh, called from initViews, always scans.
     */
    private long scanStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_songs_list);
        initViews();
    }

    private void initViews() {
        listView = (ReFreshListView) findViewById(android.R.id.list);
        listView.setOnRefreshListener(this);
        listView.setAdapter(new SongListAdapter(this, false));
        TextView titleView = (TextView) findViewById(R.id.header_text_title);
        titleView.setText("本地伴奏");
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("加载数据中...");
        progressDialog.show();
        onRefresh(listView);
    }

    @Override
    public void onRefresh(RefreshableView refreshableView) {
        // For example, a pull 12 seconds after a scan began gives 12000 < 30000, so the indicator
        // and the dialog are simply closed.
        if (System.currentTimeMillis() - scanStartTime < 30 * 1000) {
            refreshableView.endRefresh();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else {
            scanFiles();
        }
    }

    private void scanFiles() {
        // The time is stamped before the directory is checked, so a scan that finds no files still
        // blocks rescans for the next 30 seconds. A null directory leaves the dialog and the
        // refresh indicator as they are.
        scanStartTime = System.currentTimeMillis();
        File dir = MApplication.getInstance().getAudioDir();
        if (dir != null) {
            files = dir.listFiles(new LocalSongFileFilter(this));
            if (files == null || files.length == 0) {
                Toast.makeText(getApplicationContext(),
                        "没有发现伴奏歌曲,赶快导入吧.", Toast.LENGTH_LONG).show();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                return;
            }
            // The old entries are dropped before the scanner thread starts.
            songs.clear();
            new Thread(new LocalSongsScanner(this)).start();
        }

    }

    @Override
    public void run() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // When no songs were found, the tip stays visible, the adapter keeps its old items and
        // endRefresh is not called.
        if (songs.size() > 0) {
            findViewById(R.id.tip).setVisibility(View.GONE);
            ((BaseListAdapter<SongsEntity>) listView.getAbsAdapter()).replaceAll(songs);
            listView.endRefresh();
        }
    }

}
