/*
 * Gets a photo from the camera, the gallery or a crop activity and compresses it into one JPEG
 * under the cache directory. It then hands that file to a PhotoListener. takePhoto and pickPhoto
 * call prepareFile for a fresh target before starting their activity. onCaptureResult,
 * onPickResult and onCropResult resolve the returned image, then either start a crop or call
 * notifyPhotoReady. photoFile is the shared target throughout and is written to the activity's
 * state bundle, so it outlives recreation of the activity.
 */
package com.obtazo.library.image;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.Log;

import com.obtazo.library.abs.BaseActivity;
import com.obtazo.library.abs.BaseApplication;
import com.obtazo.library.lifecycle.BundleStateListener;
import com.obtazo.library.util.FileUtils;
import com.obtazo.library.util.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public final class ImagePicker implements BundleStateListener {

    /**
     * Held weakly; each entry point checks get() and does nothing once the activity has been
     * collected.
     */
    private WeakReference<BaseActivity> activity;
    private File photoFile;
    /**
     * Crop size in pixels, used by startCrop for both the aspect ratio and the output size.
     */
    public int outputWidth = 640, outputHeight = 640;
    /**
     * When true, a gallery pick goes on to the crop activity; capture and crop results never crop.
     */
    public boolean cropEnabled = false;

    private PhotoListener listener;

    private ImagePicker() {
    }

    public static ImagePicker create(BaseActivity activity) {
        ImagePicker picker = new ImagePicker();
        picker.activity = new WeakReference<>(activity);
        // Registering lets saveState and restoreState carry photoFile across recreation of the
        // activity.
        activity.addSaveStateListener(picker);
        return picker;
    }

    private void handleResult(Intent data, boolean shouldCrop) {
        if (activity.get() != null) {
            // If the camera already wrote to EXTRA_OUTPUT, photoFile exists and is used as is; the
            // fallbacks below run only when it is missing.
            File target = photoFile;
            if (photoFile != null && !photoFile.exists() && data != null) {
                // A bitmap in the "data" extra is written into photoFile, which then becomes the
                // result.
                if (data.getExtras() != null && data.getExtras().get("data") != null) {
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    saveBitmap(bitmap, photoFile);
                }
                if (!photoFile.exists()) {
                    // Failing that, the returned uri is tried first as a plain file path and then
                    // through the MediaStore DATA column.
                    Uri uri = data.getData();
                    if (uri != null) {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        target = new File(uri.getPath());
                        // resolve content uris to a file path
                        if (!target.exists()) {
                            Cursor cursor = null;
                            try {
                                cursor = BaseApplication.getInstance().getContentResolver().query(
                                        uri, proj, null, null,
                                        null);
                                if (cursor != null && cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    int indexColumn = cursor
                                            .getColumnIndexOrThrow(proj[0]);
                                    target = new File(cursor.getString(indexColumn));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (cursor != null) cursor.close();
                            }
                        }
                    }
                }
            }
            // A null photoFile leaves target null and ends in the failure toast.
            if (target != null && target.exists()) {
                if (shouldCrop) {
                    startCrop(target, outputWidth, outputHeight);
                } else {
                    notifyPhotoReady(target);
                }
            } else {
                ToastUtils.show2("获取图片失败");
            }
        }
    }

    /**
     * Writes JPEG at quality 100 and creates missing parent directories; a null bitmap writes
     * nothing, and a file that can't be opened is only logged.
     */
    public static void saveBitmap(Bitmap b, File f) {
        if (b != null) {
            if (!f.getParentFile().exists())
                f.getParentFile().mkdirs();

            FileOutputStream fout = null;
            try {
                fout = new FileOutputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fout != null) {
                b.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                try {
                    fout.flush();
                    fout.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes the file at a reduced size and writes it as JPEG to targetFile, then rewrites it
     * rotated when readPictureDegree is nonzero. Returns the final {width, height}. Any exception
     * or OutOfMemoryError leaves {0, 0}, which notifyPhotoReady treats as failure.
     */
    public static int[] compressImage(File file, File targetFile) {
        FileOutputStream out = null;
        int[] size=new int[2];
        try {
            int degree = FileUtils.readPictureDegree(file.getPath());
            Log.i("nero", "degree:"+degree);
            Log.i("nero", Formatter.formatFileSize(BaseApplication.getInstance(), file.length()));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // One extra sample step per started 512 KB: 1,300,000 bytes gives 1300000/524288 =
            // 2.48, truncated to 2, plus 1 = 3. The decoder rounds that down to 2 and halves each
            // side. Files under 512 KB give 1 and take the full-size branch.
            options.inSampleSize = (int) (file.length()/(512.0f*1024)) + 1;
            Bitmap b;
            if(options.inSampleSize > 1) b = BitmapFactory.decodeFile(file.getPath(), options);
            else {
                BitmapCache.warmUp();
                b = BitmapFactory.decodeFile(file.getPath());
            }

            Log.i("nero", "inSampleSize:" + options.inSampleSize);
            out = new FileOutputStream(targetFile);
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            // Rotation comes after the first write, so a rotated photo is written twice. The
            // returned size is the rotated one, with width and height swapped for 90 or 270.
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                Bitmap newBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                out = new FileOutputStream(targetFile);
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                size[0] = newBitmap.getWidth();
                size[1] = newBitmap.getHeight();
            } else {
                size[0] = b.getWidth(); size[1] = b.getHeight();
            }
            Log.i("nero", Formatter.formatFileSize(BaseApplication.getInstance(), targetFile.length()));
            Log.i("nero", "width:" + size[0]);
            Log.i("nero", "height:" + size[1]);
        } catch (Exception e) {
            e.printStackTrace();
        } catch(OutOfMemoryError error) {
            error.printStackTrace();
        } finally {
            if(out!=null) try {
                out.close();
            } catch (IOException ignored){}
        }
        return size;
    }

    private int[] compressToPhoto(File origin) {
        return compressImage(origin, photoFile);
    }

    private void deletePhotoFile() {
        if (photoFile != null && photoFile.exists()) {
            photoFile.deleteOnExit();
        }
    }

    private void createPhotoFile() {
        // Each call builds a new name from the current time in milliseconds under
        // <cacheDir>/upload/ and creates that directory.
        photoFile = new File(new StringBuilder(String.valueOf(BaseApplication.getInstance().getCacheDirPath())).append("/upload/upload_").append(System.currentTimeMillis()).append(".jpg").toString());
        photoFile.getParentFile().mkdirs();
    }

    public void takePhoto() {
        if (activity.get() != null && prepareFile()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image into photoFile, so handleResult finds it already
            // present.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);

            intent.putExtra("orientation", 0);

            // Request code 60006 is the capture; 60007 is the gallery pick and 60008 the crop.
            activity.get().startActivityForResult(intent, 60006);
        }
    }

    public void onPickResult(Intent data) {
        handleResult(data, cropEnabled);
    }

    @Override
    public void saveState(Bundle outState) {
        // photoFile is the only state kept; restoreState reads it back under the same key.
        outState.putSerializable("jpgImg", photoFile);
    }

    public void setListener(PhotoListener listener) {
        this.listener = listener;
    }

    /**
     * With no listener, nothing is done, not even compression. Otherwise origin is recompressed
     * into photoFile, which overwrites it.
     */
    public void notifyPhotoReady(File origin) {
        if (listener != null) {
            int[] size = compressToPhoto(origin);
            // photoFile's contents just changed, so any cached bitmap under its path is dropped
            // before the listener sees the file.
            BitmapCache.cache.remove(photoFile.getPath());
            if (size[0] == 0 || size[1] == 0) {
                ToastUtils.show2("获取图片失败");
                return;
            }
            listener.onPhotoReady(photoFile, size[0], size[1]);
        }
    }

    public void startCrop(File origin, int outputX, int outputY) {
        if (activity.get() != null) {
            // Creates a target when none exists yet.
            if (photoFile == null)
                prepareFile();

            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(Uri.fromFile(origin), "image/*");
            // Aspect ratio and output size are both outputX by outputY, so the default 640 by 640
            // gives a square crop.
            intent.putExtra("aspectX", outputX);
            intent.putExtra("aspectY", outputY);
            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);
            intent.putExtra("scale", true);
            // The crop is written into photoFile; onCropResult then finds it there and notifies
            // without cropping again.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);

            BaseActivity act = activity.get();
            act.setActive(true);
            act.startActivityForResult(intent, 60008);
        }
    }

    public void pickPhoto() {
        if (activity.get() != null && prepareFile()) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            activity.get().startActivityForResult(intent, 60007);
        }
    }

    public void onCaptureResult(Intent data) {
        handleResult(data, false);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A missing key sets photoFile to null.
            photoFile = (File) savedInstanceState.getSerializable("jpgImg");
        }
    }

    public void onCropResult(Intent data) {
        handleResult(data, false);
    }

    public boolean prepareFile() {
        // Without mounted external storage nothing is created and a toast is shown; false stops
        // takePhoto and pickPhoto from starting their activity.
        boolean ready = BaseApplication.isExternalStorageMounted();
        if (ready) {
            deletePhotoFile();
            createPhotoFile();
        } else ToastUtils.show2("请先插入sd卡");
        return ready;
    }

}
