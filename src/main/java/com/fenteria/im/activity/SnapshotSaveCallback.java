/*
 * Receives the map snapshot and writes it to jpg/temp.jpg in the app cache, then compresses it in
 * place. It finishes the map activity with a result holding the selected POI's name and
 * coordinates, the image file, and its size.
 */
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

    SnapshotSaveCallback(MapSnapshotThread thread)
    {
        this.thread = thread;
    }

    public void onSnapshotReady(Bitmap snapshot)
    {
        // Skipped when the activity is finishing, since the snapshot arrives asynchronously.
        if (!this.thread.activity.isFinishing())
        {
            // Same fixed path each time, so a new snapshot overwrites the last one.
            File file = new File(MApplication.getInstance().getCacheDirPath() + "/jpg/temp.jpg");
            ImagePicker.saveBitmap(snapshot, file);
            // Source and target are the same file; the returned array is read as width at index 0
            // and height at index 1.
            int[] size = ImagePicker.compressImage(file, file);
            Intent intent = new Intent();
            intent.putExtra("name", this.thread.activity.selectedPoi.name);
            intent.putExtra("lat", this.thread.activity.selectedPoi.location.latitude);
            intent.putExtra("lon", this.thread.activity.selectedPoi.location.longitude);
            intent.putExtra("file", file);
            intent.putExtra("width", size[0]);
            intent.putExtra("height", size[1]);
            this.thread.activity.setResult(Activity.RESULT_OK, intent);
            this.thread.activity.finish();
        }
    }
}
