package com.fenteria.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.baidu.mapapi.map.BaiduMap;
import com.fenteria.mystyle.MApplication;
import com.obtazo.library.image.ImagePicker;

import java.io.File;

class SnapshotSaveCallback
        implements BaiduMap.SnapshotReadyCallback
{
    final MapSnapshotThread thread;

    SnapshotSaveCallback(MapSnapshotThread paramMapSnapshotThread)
    {
        this.thread = paramMapSnapshotThread;
    }

    public void onSnapshotReady(Bitmap paramBitmap)
    {
        // Rechecked because the snapshot arrives later and the activity may be finishing by then.
        if (!this.thread.activity.isFinishing())
        {
            // Every snapshot overwrites this one cache file.
            File localFile = new File(MApplication.getInstance2().getCacheDirPath() + "/jpg/temp.jpg");
            ImagePicker.saveBitmap(paramBitmap, localFile);
            // Compresses in place; entries 0 and 1 are sent on as width and height.
            int[] arrayOfInt = ImagePicker.compressImage(localFile, localFile);
            Intent localIntent = new Intent();
            localIntent.putExtra("name", this.thread.activity.selectedPoi.name);
            localIntent.putExtra("lat", this.thread.activity.selectedPoi.location.latitude);
            localIntent.putExtra("lon", this.thread.activity.selectedPoi.location.longitude);
            localIntent.putExtra("file", localFile);
            localIntent.putExtra("width", arrayOfInt[0]);
            localIntent.putExtra("height", arrayOfInt[1]);
            this.thread.activity.setResult(Activity.RESULT_OK, localIntent);
            this.thread.activity.finish();
        }
    }
}
