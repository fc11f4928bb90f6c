/*
 * Builds a fan entry view by inflating the fans layout through the stored context, which must be
 * an Activity, and loading its picture asynchronously with icon_defaultuser as the default image.
 */
package com.fenteria.mystyle.ui.viewmanager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.SuperFans;
import com.obtazo.library.manager.AsyncImageManager;

/**
 * 粉丝视图的创建
 */
public final class UserViewController {

	
	private Context mcontext;
	
	public UserViewController(Context context)
	{
		 mcontext = context;
	}
	/**
	 * Each call inflates a new view with no parent, so the caller has to attach it.
	 */
	public View getView(SuperFans fans)
	{
	
		View v  = ((Activity) mcontext).getLayoutInflater().inflate(R.layout.fans, null);
		ImageView pic = (ImageView) v.findViewById(R.id.img_fans);
		
	
		
		AsyncImageManager.downloadAsync(pic, "", R.drawable.icon_defaultuser);
		
		return v;
	}
	
	
}
