/*
 * Syncs photos from a list of boxes into the phone's photo folder in two phases. First each box's
 * snapshot endpoint is queried in turn for photos newer than that device's stored time, and the
 * results collect in a static map keyed by photo URL. When the last box answers, a background
 * thread starts one download per entry. Each download callback removes its entry, moves the file,
 * adjusts the device's stored time and refreshes the progress bar. The views and the map are
 * static, so a later getInstance call from another screen sees a sync that is still running.
 */
package com.fenteria.mystyle.ui.viewmanager;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.UdpReceiveModel;
import com.fenteria.mystyle.model.box.BoxPhotoModel;
import com.fenteria.mystyle.task.box_handler.PhotoTask;
import com.fenteria.mystyle.ui.dbhelper.BoxDeviceDbHelper;
import com.fenteria.mystyle.utils.FileUtil;
import com.fenteria.mystyle.utils.PhotoTimeBox;
import com.fenteria.mystyle.utils.Util;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.FileDownLoadManager;
import com.obtazo.library.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One object serves as both the listener for the box queries and the observer of every photo
 * download, so both phases report back to the same instance.
 */
public class DownPhotoFromDevice extends FileDownLoadManager.DownloadObserver
        implements OnTaskCompleteListener<ArrayList<BoxPhotoModel>> {
    /**
     * The UI references are static and replaced by each getInstance call, so progress always goes
     * to the most recently bound screen.
     */
    private static Activity activity;
    private static View ll_progress;
    private static ProgressBar progressBar;
    private static TextView tv_info;
    /**
     * Total number of photos in the current sync; progress shown is max minus the entries still in
     * map_pic.
     */
    public static int max;
    /**
     * Photo URL to photo model for downloads not yet finished or failed. A non-empty map means a
     * sync is in progress. Two results with the same URL collapse into one entry.
     */
    private static final ConcurrentHashMap<String, BoxPhotoModel> map_pic = new ConcurrentHashMap<>();
    /**
     * Boxes still waiting to be queried, taken from the front one at a time.
     */
    private final ArrayList<UdpReceiveModel> list = new ArrayList<>();
    private static String TAG = "DownImage";
    /**
     * Snapshot URL of each box to its device id, so download callbacks, which only receive the
     * photo URL, can find the device.
     */
    private final HashMap<String, String> map_device = new HashMap<>();
    /**
     * Maps a device id to the time of its oldest photo that failed to download in this sync. The
     * stored time is kept below it, so the next sync asks for that photo again.
     */
    private final HashMap<String, Long> map_failed = new HashMap<>();

    /**
     * True while the boxes are still being asked for their snapshots.
     */
    private volatile boolean querying;

    /**
     * Created eagerly; the constructor is private, so every caller shares this one instance.
     */
    private static DownPhotoFromDevice downPhotoFromDevice = new DownPhotoFromDevice();

    /**
     * Rebinds the activity and progress views on every call. If downloads are pending, the bar is
     * shown again with the saved max and the current count.
     */
    public static DownPhotoFromDevice getInstance(Activity activity, View ll_progress) {
        DownPhotoFromDevice.activity = activity;
        DownPhotoFromDevice.ll_progress = ll_progress;
        progressBar = (ProgressBar) ll_progress.findViewById(R.id.progressBar);
        tv_info = (TextView) ll_progress.findViewById(R.id.tv_info);
        if (map_pic.size() > 0) {
            DownPhotoFromDevice.ll_progress.setVisibility(View.VISIBLE);
            progressBar.setMax(max);

            changeSize();
        }
        return downPhotoFromDevice;
    }

    /**
     * Refused while boxes are still being queried or photos are still downloading. The list must
     * hold at least one box, because remove(0) on an empty list throws.
     */
    public void start(ArrayList<UdpReceiveModel> list) {
        if (querying || map_pic.size() > 0) {
            ToastUtil.showOkToast("照片正在同步");
            return;
        }
        map_pic.clear();
        // Failure marks from an earlier sync are dropped, so each sync starts with no limit on how
        // far stored times may advance.
        map_failed.clear();
        this.list.clear();
        this.list.addAll(list);
        UdpReceiveModel udpReceiveModel = this.list.remove(0);
        // Set before the first query so that a second start during the query phase is refused.
        querying = true;
        startTask(udpReceiveModel);
    }

    private void startTask(UdpReceiveModel udpReceiveModel) {
        if (udpReceiveModel != null) {
            // A box just found has no photo time yet: its first sync starts from the beginning.
            if (udpReceiveModel.lastModifiedTime == null) {
                udpReceiveModel.lastModifiedTime = 0L;
            }
            BoxDeviceDbHelper db = new BoxDeviceDbHelper();
            // The box record is saved, with a time of 0 if it had none, before it is queried.
            db.save(udpReceiveModel);
            db.close();
            // This key must equal the prefix that the download callbacks cut from a photo URL. For
            // example, with address A the key is "A/snapshot", and a photo at "A/snapshot/x.jpg"
            // cut just after its first "snapshot" gives "A/snapshot" again.
            String boxUrl = udpReceiveModel.getAddress() + "/snapshot";
            String deviceId = udpReceiveModel.deviceId;
            map_device.put(boxUrl, deviceId);
            // The request carries the device's stored last-modify time. onDownloadFinish moves
            // that time forward for each downloaded photo, but never past a photo that failed.
            PhotoTask photoTask = new PhotoTask(activity, udpReceiveModel.getAddress() + "/snapshot",
                    new PhotoTask.PhotoRequest(PhotoTimeBox.getInstance().getLastModifyTime(udpReceiveModel.deviceId) + "", 500));
            photoTask.needToast = true;
            photoTask.addListenerWithOutPost(this);
            photoTask.start();
            Log.e(TAG, "boxUrl:" + boxUrl + " deviceId:" + deviceId);
        }
    }

    @Override
    public void onTaskComplete(ArrayList<BoxPhotoModel> result) {
        Log.e(TAG, "result.size:" + result.size());
        for (int i = 0; i < result.size(); i++) {
            BoxPhotoModel boxPhotoModel = result.get(i);
            map_pic.put(boxPhotoModel.filePath, boxPhotoModel);
        }
        queryNext();
    }

    @Override
    public void onTaskLoadMoreComplete(ArrayList<BoxPhotoModel> result) {
    }

    @Override
    public void onTaskFailed(String msg, int errorCode) {
        queryNext();
    }

    @Override
    public void onTaskCancel() {
        queryNext();
    }


    /**
     * When no boxes are left, the query phase ends and downloads begin. Otherwise the next box is
     * queried, so the boxes are asked strictly one after another.
     */
    private void queryNext() {
        if (list.size() == 0) {
            querying = false;
            startDownLoad();
        } else {
            UdpReceiveModel udpReceiveModel = this.list.remove(0);
            startTask(udpReceiveModel);
        }
    }


    private void startDownLoad() {//所有list中box返回结束开始下载照片
        Log.e(TAG, "startDown");
        // max is fixed once here. Entries are only removed after this point, so progress runs from
        // 0 up to max.
        if (map_pic.size() > 0) {
            max = map_pic.size();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ll_progress.setVisibility(View.VISIBLE);
                        progressBar.setMax(max);
                    }
                });
            }
            changeSize();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Download callbacks remove entries while this loop runs. The
                    // ConcurrentHashMap iterator tolerates that without throwing.
                    for (String downloadUrl : map_pic.keySet()) {
                        BoxPhotoModel boxPhotoModel = map_pic.get(downloadUrl);
                        down(boxPhotoModel);
                    }
                }
            }).start();

        } else {
            ToastUtil.showOkToast("没有可同步的照片");
        }
    }


    private void down(BoxPhotoModel boxPhotoModel) {
        // The photo URL serves as both the download source and the map key, which the callbacks
        // use to look the photo up again.
        FileDownLoadManager.download(boxPhotoModel.filePath, null, MApplication.getInstance().getCachePath(), this);
    }

    @Override
    public void onDownloadStart(String downloadUrl, int total) {
        super.onDownloadStart(downloadUrl, total);
        Log.e(TAG, "onDownloadStart " + downloadUrl);
    }

    @Override
    public void onDownloadFinish(String downloadUrl, File mFile) {
        // A URL that is no longer in the map yields null, and its file is left where it is.
        // changeSize still runs.
        BoxPhotoModel boxPhotoModel = map_pic.remove(downloadUrl);
        if (boxPhotoModel != null) {
            Log.e(TAG, "onDownloadFinish origin lastModifiedTime:" + boxPhotoModel.lastModifiedTime);
            String boxUrl = boxPhotoModel.filePath.substring(0, boxPhotoModel.filePath.indexOf("snapshot") + "snapshot".length());
            Log.e(TAG, "onDownloadFinish set time:" + boxPhotoModel.lastModifiedTime + "    " + boxPhotoModel.filePath);
            String deviceId = map_device.get(boxUrl);
            // The finish and fail callbacks both read and write map_failed under this lock, so a
            // check and its update are not split between threads.
            synchronized (map_failed) {
                Long failed = map_failed.get(deviceId);
                // The time advances only if this device has no failure or this photo is older than
                // its oldest failure. For example, with a failure at 200, a finished photo at 150
                // stores 150, but one at 300 stores nothing.
                if (failed == null || boxPhotoModel.lastModifiedTime < failed) {
                    PhotoTimeBox.getInstance().setLastModifyTime(deviceId, boxPhotoModel.lastModifiedTime);
                }
            }

            // The file keeps its cache name and moves into the photos folder, and then the media
            // scanner is told about it.
            File file = new File(MApplication.getInstance().getPhotos(), mFile.getName());
            FileUtil.renameTo(mFile, file);
            Util.scanFile(activity, file.getAbsolutePath());
        }

        changeSize();
    }


    @Override
    public void onDownloadFail(String downloadUrl, int errorCode, String msg) {
        super.onDownloadFail(downloadUrl, errorCode, msg);
        // A failed download leaves map_pic, so the count still reaches zero and the sync ends.
        BoxPhotoModel boxPhotoModel = map_pic.remove(downloadUrl);
        if (boxPhotoModel != null) {
            String deviceId = map_device.get(boxPhotoModel.filePath.substring(0, boxPhotoModel.filePath.indexOf("snapshot") + "snapshot".length()));
            synchronized (map_failed) {
                // Only the oldest failure per device is kept. For example, failures at 300 and
                // then 200 leave 200, and a later failure at 250 changes nothing.
                Long failed = map_failed.get(deviceId);
                if (failed == null || boxPhotoModel.lastModifiedTime < failed) {
                    map_failed.put(deviceId, boxPhotoModel.lastModifiedTime);
                    // A newer photo that finished first may have moved the stored time past this one.
                    PhotoTimeBox.getInstance().setLastModifyTimeBelow(deviceId, boxPhotoModel.lastModifiedTime);
                }
            }
        }
        Log.e(TAG, "onDownloadFail " + downloadUrl);
        changeSize();
    }

    /**
     * The update is posted to the UI thread and reads the map size when it runs, not when it is
     * posted. For example, with max 10 and 3 left it shows 7/10. At 0 it hides the bar and shows
     * the completion toast. Nothing is updated while there is no bound, live activity.
     */
    private static void changeSize() {
        if (activity != null && !activity.isFinishing() && ll_progress != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int size = map_pic.size();
                    int downSize = max - size;
                    Log.e(TAG, "正在同步" + downSize + "/" + max + "张照片到本地相册");
                    tv_info.setText("正在同步" + downSize + "/" + max + "张照片到本地相册");
                    progressBar.setProgress(downSize);
                    if (size == 0) {
                        ll_progress.setVisibility(View.GONE);
                        ToastUtil.showOkToast("照片同步完成");
                    }
                }
            });
        }
    }

    //定义一个私有构造函数
    private DownPhotoFromDevice() {
    }


}
