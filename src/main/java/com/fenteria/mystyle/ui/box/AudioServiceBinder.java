/*
 * Lets a bound client drive AudioService's notification. start stores the icon, title and subtitle
 * on the service and shows the notification with the flag true, and stop shows it again from those
 * stored values with the flag false.
 */
package com.fenteria.mystyle.ui.box;

import android.graphics.Bitmap;
import android.os.Binder;
import android.text.TextUtils;
import android.util.Log;

import com.obtazo.library.image.ImageLoader;

public class AudioServiceBinder extends Binder{
	
	final AudioService service;
	
	public AudioServiceBinder(AudioService service) {
		this.service = service;
	}

	public void stop(){
		Log.e("AudioService","stop");
		service.showNotification(service.icon, service.title, service.subTitle, false);
	}
	
	public void start(String bandurl , String title, String subTitle){
		Bitmap icon = null;
		// The bitmap is loaded on the calling thread, and an empty or null URL leaves the icon
		// null.
		if(!TextUtils.isEmpty(bandurl)){
 		   icon = ImageLoader.loadBitmap(bandurl);
		}else{
			Log.e("AudioService","icon path is null");
		}
		
		service.icon = icon;
		service.title = title;
		service.subTitle = subTitle;
		
		service.showNotification(icon, title, subTitle, true);
		Log.e("AudioService","start");
	}
}
