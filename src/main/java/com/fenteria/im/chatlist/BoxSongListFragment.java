/*
 * Lists either a box's song queue or the user's downloaded recordings, depending on the ListMode
 * passed in the arguments. initViews loads local records into the adapter and reads the box,
 * group, room and ktv ids. onStart then refreshes the list and asks the box for the queue
 * (GetVodListTask) or the video list (GetVideoListTask), and each request is answered by its own
 * callback class. In ORDER mode a tap stores the song's uid and opens a popup whose items send box
 * commands through OperaCommandTask. run posts itself again through HandlerUtil, so onStart and
 * onStop must clear the pending post to keep a single timer alive.
 */
package com.fenteria.im.chatlist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenteria.im.adapter.VodListAdapter;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.box.BoxOperation;
import com.fenteria.mystyle.model.box.VodList;
import com.fenteria.mystyle.task.box_handler.GetVideoListTask;
import com.fenteria.mystyle.task.box_handler.GetVodListTask;
import com.fenteria.mystyle.task.box_handler.OperaCommandTask;
import com.fenteria.mystyle.ui.song.Mp4PlayerActivity;
import com.fenteria.mystyle.ui.store.LocalRecordDao;
import com.obtazo.library.abs.BaseFragment;
import com.obtazo.library.dialog.MenuDialog;
import com.obtazo.library.util.HandlerUtil;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.ReFreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows either the box's playing and reservation queue (ORDER) or the downloaded recordings
 * (Download), as chosen by listMode. Also acts as the Runnable that refreshes the list every 30
 * seconds while it is started.
 */
public final class BoxSongListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, Runnable {
    /**
     * Host activity, kept from onAttach. run and the list callbacks check it for null or finishing
     * before touching the UI or closing the screen.
     */
    Activity activity;

    public List<SongsAudioEntity> songs = new ArrayList<SongsAudioEntity>(); // 下载的音频文件

    private final VodListAdapter adapter = new VodListAdapter();

    private ReFreshListView listView;

    private String boxId;

    private String groupId;

    private String roomName;// currentRoomName

    /**
     * Uid of the queue entry tapped last in ORDER mode. sendBoxCommand targets this song, so
     * onItemClick must set it before a popup item is chosen.
     */
    private String songId;

    private String ktvId;

    private ListMode listMode;
    /**
     * Counts loadSongs calls so that the folder import is tried only on the first load.
     */
    private int loadCount = 0;

    /**
     * Replaces songs with the records whose files still exist. On the first call only, if fewer
     * than two exist, it scans the personal folder, and if that inserts at least one record, songs
     * is reloaded with all records. Example: the first call finds 1 record, the import adds 3
     * files, and songs becomes the full list. A later call that finds 1 record skips the import
     * because loadCount is no longer 0.
     */
    private void loadSongs() {
        if (songs == null) {
            songs = new ArrayList<SongsAudioEntity>();
        }
        LocalRecordDao localRecordDao = new LocalRecordDao();
        songs = localRecordDao.getExistingRecords();
        localRecordDao.close();

        if (loadCount == 0 && songs.size() < 2) {
            if (importLocalSongs()) {
                localRecordDao = new LocalRecordDao();
                songs = localRecordDao.getAllRecords();
                localRecordDao.close();
            }
        }
        loadCount++;
    }

    // 将本地目录中尚未入库的音视频文件导入记录库
    private boolean importLocalSongs() {
        File mDir = MApplication.getInstance().getPersonalDir();
        if (mDir != null) {
            // Only .mp4 and .m4a files pass the filter. listFiles returns null when the directory
            // cannot be read, and the next check covers that case.
            File[] files = mDir.listFiles(new Mp4FileFilter(this));
            if (files != null && files.length > 0) {
                LocalRecordDao localRecordDao = new LocalRecordDao();
                boolean isExist = false;

                for (File file : files) {
                    // The filter only accepts names that contain a dot, so lastIndexOf never
                    // returns -1 here.
                    String fileName = file.getName().substring(0,
                            file.getName().lastIndexOf("."));

                    // Known uids are joined as "u1,u2,". The check matches whole entries only, so
                    // a file is treated as already recorded when its base name equals a uid.
                    String map = "";
                    if (songs != null && songs.size() > 0) {
                        Iterator<SongsAudioEntity> it = songs.iterator();
                        while (it.hasNext()) {
                            SongsAudioEntity entity = it.next();
                            map = map + (entity.uid + ",");
                        }
                    }
                    if (!("," + map).contains("," + fileName + ",")) {
                        SongsAudioEntity audioEntity = SongsAudioEntity
                                .loadRecord(fileName);
                        // A null result from loadRecord skips the file, and that file does not
                        // count toward the return value.
                        if (audioEntity != null) {
                            localRecordDao.insertRecord(audioEntity, false);
                            isExist = true;
                        }
                    }
                }
                localRecordDao.close();
                return isExist;
            }
        }
        return false;
    }

    /**
     * Maps the chosen popup item to a box command. Position 0 holds the reservation items and
     * position 1 the playback items. childId matches the second argument that configurePopup
     * passes to addItem: for a queued song 0 tops it, 1 deletes it and 2 starts it now; for a
     * playing song 0 skips and 1 restarts.
     */
    @Override
    public void onMenuItemSelected(View view, CharSequence text, int groupId,
                              int childId, int position) {
        super.onMenuItemSelected(view, text, groupId, childId, position);
        switch (position) {
            case 0:
                switch (childId) {
                    case 0:// 置顶
                        sendBoxCommand(BoxOperation.TOP);
                        break;
                    case 1:// 删除
                        sendBoxCommand(BoxOperation.DELETE);
                        break;
                    case 2://立刻开始
                        sendBoxCommand(BoxOperation.START);
                        break;
                }
                break;
            case 1:// 播放控制
                switch (childId) {
                    case 0:// 切歌
                        sendBoxCommand(BoxOperation.CHANGE);
                        break;
                    case 1:// 重唱
                        sendBoxCommand(BoxOperation.REPEAT);
                        break;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Sends songId with the box and group ids and the logged-in user's uid. OperaCallback reports
     * the outcome and schedules a list refresh on success.
     */
    public void sendBoxCommand(BoxOperation type) {
        OperaCommandTask.OperaCommandRequest boxRequest = new OperaCommandTask.OperaCommandRequest();
        boxRequest.boxId = boxId;
        boxRequest.groupId = groupId;
        UserInfo userInfo = AppConfig.getUserInfo();
        boxRequest.playerId = userInfo.uid;

        boxRequest.songId = songId;
        boxRequest.type = type.getValue();
        OperaCommandTask operaCommandTask = new OperaCommandTask(getActivity(),
                boxRequest, new OperaCallback(this));
        operaCommandTask.refresh();
    }

    /**
     * Reads the tag that onItemClick set under R.drawable.entry_none: 0 gives the reservation
     * actions, 1 the playback actions, and any other value an empty menu.
     */
    @Override
    public void configurePopup(MenuDialog dialog, View parentContainer) {
        super.configurePopup(dialog, parentContainer);
        int type = (int) parentContainer.getTag(R.drawable.entry_none);
        switch (type) {
            case 0:// 预定
                dialog.addItem(0, 0, "置顶");
                dialog.addItem(0, 1, "删除");
                dialog.addItem(0, 2, "立刻开始");
                break;
            case 1:
                dialog.addItem(0, 0, "切歌");
                dialog.addItem(0, 1, "重唱");
                break;
            default:
                break;
        }
    }

    /**
     * loadSongs runs before the arguments are read, so the adapter shows local records first. A
     * missing "type" argument leaves listMode null, and then onStart and onItemClick take the
     * non-ORDER branch.
     */
    @Override
    protected void initViews() {

        listView = (ReFreshListView) findView(R.id.listView);

        loadSongs(); // 获取列表
        adapter.setSongs(songs);
        listView.setAdapter(adapter);

        boxId = getArguments().getString("boxId");
        groupId = getArguments().getString("groupId");
        roomName = getArguments().getString("roomName");
        ktvId = getArguments().getString("ktvId");
        adapter.roomId = roomName;
        adapter.extraInfo = ktvId;
        listMode = (ListMode) getArguments().getSerializable("type");
    }

    @Override
    protected void loadData() {
        listView.setOnItemClickListener(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.entry_ref_list;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * In ORDER mode a song with status "1" gets tag 1 (playback menu), and every other status,
     * null included, gets tag 0 (reservation menu). In the other mode the uid is looked up in the
     * local store and the file opens in Mp4PlayerActivity, or a toast is shown when no record
     * exists.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        VodList song = adapter.getItemAt(position);

        if (listMode == ListMode.ORDER) {
            songId = song.uid;
            if (song.status != null && song.status.equals("1")) {
                view.setTag(R.drawable.entry_none, 1);
            } else {
                view.setTag(R.drawable.entry_none, 0);
            }

            int type = (int) view.getTag(R.drawable.entry_none);
            showPopup(view, type);

        } else {

            LocalRecordDao dao = new LocalRecordDao();
            SongsAudioEntity existEntity = dao.findByUid(song.uid);
            dao.close();
            if (existEntity != null) {
                Intent intent = new Intent(getActivity(),
                        Mp4PlayerActivity.class);
                intent.putExtra("filename", existEntity.getFilePath());
                startActivity(intent);
            } else {
                ToastUtil.show2("本地文件不存在");
            }

        }
    }

    /**
     * Clears any pending post and calls run at once, which refreshes the list and schedules the
     * next refresh. The fetch that matches the mode then goes to the box.
     */
    @Override
    public void onStart() {
        super.onStart();

        HandlerUtil.remove(this);
        run();

        if (listMode == ListMode.ORDER) {
            GetVodListTask.GetVodListRequest tHumbnailRequest = new GetVodListTask.GetVodListRequest();
            tHumbnailRequest.boxId = boxId;
            tHumbnailRequest.groupId = groupId;
            tHumbnailRequest.playerId = AppConfig.getUserInfo().uid;
            GetVodListTask getTask = new GetVodListTask(listView,
                    tHumbnailRequest, new VodListCallback(this));
            getTask.refresh();
        } else {

            GetVideoListTask.GetVideoListRequest tRequest = new GetVideoListTask.GetVideoListRequest();
            UserInfo userInfo = AppConfig.getUserInfo();
            tRequest.playerId = userInfo.uid;
            tRequest.boxId = boxId;
            tRequest.groupId = groupId;

            GetVideoListTask getTask = new GetVideoListTask(listView, tRequest,
                    new VideoListCallback(this));

            getTask.refresh();

        }

    }

    /**
     * Removing the pending post stops the periodic refresh while the fragment is stopped.
     */
    @Override
    public void onStop() {
        HandlerUtil.remove(this);
        super.onStop();
    }

    // 每30秒刷新一次列表
    @Override
    public void run() {
        // Does nothing once the activity is gone or finishing, and this also ends the chain of
        // re-posts. Removing before posting keeps a single pending refresh, whether run was called
        // from onStart or from OperaCallback's delayed post.
        if (activity != null && !activity.isFinishing()) {
            listView.autoRefresh();
            HandlerUtil.remove(this);
            HandlerUtil.postDelayed(this, 30000L);
        }
    }
}
