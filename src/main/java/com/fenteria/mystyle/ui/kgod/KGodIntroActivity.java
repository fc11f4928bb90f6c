/*
 * Shows one picture loaded from SkillImageDownloader.url, then closes itself two seconds after
 * creation, whether or not the picture has arrived.
 */
package com.fenteria.mystyle.ui.kgod;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.utils.SkillImageDownloader;
import com.obtazo.library.listener.AsyncImageListener;
import com.obtazo.library.manager.AsyncImageManager;
import com.obtazo.library.util.MainHandlerUtil;
import com.umeng.socialize.utils.Log;

public class KGodIntroActivity extends FenteriaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kgod_intro_layout);
		// Plays the show animation on entry, while hold keeps the previous screen as it is.
		overridePendingTransition(R.anim.activity_show, R.anim.hold);
		ImageView iv = (ImageView) findViewById(R.id.iv);
		AsyncImageManager.downloadAsync(iv, SkillImageDownloader.url, new AsyncImageListener() {

			@Override
			public boolean onLoadFinish(ImageView view, Bitmap bitmap) {
				Log.i("nero", "onLoadFinish:" + bitmap);
				view.setImageBitmap(bitmap);
				// Returning true after setting the bitmap itself, telling AsyncImageManager the
				// listener handled the image.
				return true;
			}

			@Override
			public void onLoadBegin() {
				Log.i("nero", "onLoadBegin");
			}
		});
		// Closes the screen after 2000 ms, with the finish animation enabled first.
		MainHandlerUtil.postDelayed(new Runnable() {

			@Override
			public void run() {
				setHasFinishAnimation(true);
				finish();
			}
		}, 2000);
	}

}
