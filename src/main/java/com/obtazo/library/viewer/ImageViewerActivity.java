/*
 * Full-screen image viewer started with an "image_big" extra (a File, a drawable resource id or a
 * String path) and an optional "image" string. onCreate tries loadSource on the big source, then
 * on the small one. If neither is found locally, it shows a centered progress bar and, when there
 * is a small string, a preview loaded from it. It then loads the big string with
 * ImageLoadListener, which swaps in the zoom view and sets source once loaded. source is what the
 * long-press menu saves or scans for QR codes, and a single tap closes the viewer.
 */
package com.obtazo.library.viewer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obtazo.library.R;
import com.obtazo.library.abs.BaseActivity;
import com.obtazo.library.abs.BaseApplication;
import com.obtazo.library.dialog.MenuDialog;
import com.obtazo.library.image.ImageLoader;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.util.FileUtils;
import com.obtazo.library.util.QrCodeUtils;
import com.obtazo.library.util.StringUtils;
import com.obtazo.library.util.ToastUtils;
import com.obtazo.library.widget.ZoomImageView;

import java.io.File;

/**
 * 图像查看界面
 */
public class ImageViewerActivity extends BaseActivity
{
	private ZoomImageView imageView;
	/**
	 * Null until an image is shown; package access lets ImageLoadListener set it after a remote
	 * load.
	 */
	Object						source;

	void decodeQrFile(File file)
	{
		// Called from RecognizeThread, so onQrDecoded runs off the main thread and receives null
		// after a failed scan.
		String text = QrCodeUtils.decodeQrFile(file.getPath());
		if (text == null)
			ToastUtils.show2("识别二维码失败");
		onQrDecoded(text);
	}

	@SuppressWarnings("rawtypes")
	private boolean loadSource(Object smallImage)
	{
		if(smallImage instanceof File){
			ImageLoader.displaySized(imageView, ((File)smallImage).getPath(), 0,0);
			setContentView(imageView);
			source= smallImage;
			return true;
		}else if(smallImage instanceof Integer){
			imageView.setImageResource((((Integer) smallImage)));
			setContentView(imageView);
			source= smallImage;
			return true;
		}
		else
		{
			if (smallImage instanceof String)
			{
				// A String needs external storage mounted; the cached copy of the resolved path
				// wins over the path itself, and source becomes the resolved path.
				if (BaseApplication.isExternalStorageMounted()){
					String bigPath = resolvePath((String) smallImage);
					if (!StringUtils.isEmpty(bigPath))
					{
						File bigFile = new File(FileUtils.getCachePath(bigPath));
						if (!bigFile.exists())
						{
							bigFile = new File(bigPath);
						}
						if (bigFile.exists()){
							ImageLoader.displaySized(imageView, bigFile.getPath(), 0, 0);
							setContentView(imageView);
							source = bigPath;
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	@SuppressWarnings("rawtypes")
	protected int getPlaceholderRes()
	{
		return 0;
	}

	protected String resolvePath(String imageUrl)
	{
		return imageUrl;
	}

	@Override
	public void onMenuAction(View parent,CharSequence text, int group, int mId, int pos)
	{
		// Read once, so the thread keeps the source shown at tap time; ids 0 and 1 match the items
		// added in onCreateMenu.
		final Object tappedSource = source;
		switch (mId)
		{
		case 0:
			new SaveImageThread(this, tappedSource).start();
			break;
		case 1:
			new RecognizeThread(this, tappedSource).start();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onCreateMenu(MenuDialog menu, View sender)
	{
		menu.addItem(1, 0, "保存到相册");
		menu.addItem(1, 1, "识别二维码");
	}

	@SuppressWarnings("rawtypes")
	protected void onQrDecoded(String url)
	{

	}

	@Override
	public void finish()
	{
		super.finish();
		overridePendingTransition(R.anim.activity_show,	R.anim.activity_hide);
	}


	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY)
	{
		// Returning false turns off the base class's swipe-back fling here.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
		// No menu is shown until something has been displayed, since both actions need source.
		if(source!=null){
			showMenuDialog(imageView);
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		finish();
		return true;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_show, R.anim.activity_hide);
		ImageView preview;

		imageView = new ZoomImageView(this);
		imageView.setBackgroundColor(Color.BLACK);

		// getExtras must be non-null here; the small source is read with getStringExtra, so it is
		// only ever a String or null.
		Bundle bundle = getIntent().getExtras();
		Object bigSource = bundle.get("image_big");
		if (bigSource == null || !loadSource(bigSource))
		{
			Object smallSource = getIntent().getStringExtra("image");
			if (smallSource == null || !loadSource(smallSource))
			{
				// 进度条
				int size = DisplayUtil.dpToPxInt(30.0F);
				
				final ProgressBar progress = new ProgressBar(this);
				FrameLayout.LayoutParams pp = new FrameLayout.LayoutParams(size, size);
				pp.gravity = Gravity.CENTER;
				progress.setLayoutParams(pp);
				
				ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
				if (viewGroup != null)
					viewGroup.addView(progress);
				
				if (smallSource != null && smallSource instanceof String)
				{
					String uri = (String) smallSource;
					// 有预览图则尝试先加载预览图
					if (!StringUtils.isEmpty(uri))
					{
						// The preview stays as the content until ImageLoadListener replaces it
						// with the zoom view; with no preview, the zoom view is shown at once.
						preview = new ImageView(this);
						preview.setBackgroundColor(Color.BLACK);
						setContentView(preview);
						ImageLoader.display(preview, resolvePath((uri)));
					}
					else
					{
						preview = null;
						setContentView(imageView);
					}
				}
				else
				{
					preview = null;
					setContentView(imageView);
				}
				if (bigSource != null && bigSource instanceof String)
				{
					// 加载大图
					String bigPath = (String) bigSource;
					if (!StringUtils.isEmpty(bigPath))
					{
						ImageLoader.display(imageView, bigPath,	getPlaceholderRes(), new ImageLoadListener(this, preview, progress,bigPath),false);
					}
				}
			}
		}
	}
}
