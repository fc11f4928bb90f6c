/*
 * Keeps each box's last-modified photo time in the box device database, and one shared instance
 * serializes all reads and writes. Every call opens its own helper, looks the box up by id and
 * closes the helper before returning. getLastModifyTime yields 0 for an unknown box.
 * setLastModifyTime only moves the time forward, and setLastModifyTimeBelow moves it back.
 */
package com.fenteria.mystyle.utils;

import android.util.Log;

import com.fenteria.mystyle.model.UdpReceiveModel;
import com.fenteria.mystyle.ui.dbhelper.BoxDeviceDbHelper;

public class PhotoTimeBox {

	private static final String TAG = PhotoTimeBox.class.getSimpleName();
	private static PhotoTimeBox timeBox = new PhotoTimeBox(); 
	
	public static PhotoTimeBox getInstance(){
		return timeBox;
	}
	
	
	private PhotoTimeBox(){
		
	}
	
	
	
	public synchronized long getLastModifyTime(String boxId) {
		
		BoxDeviceDbHelper db = new BoxDeviceDbHelper();
		UdpReceiveModel udpReceiveMode = db.queryOne(boxId);
		// Stays 0 when no row exists for boxId.
		long time = 0L;
		if (udpReceiveMode != null) {
			time = udpReceiveMode.lastModifiedTime;
		}else{
			Log.e(TAG, "getLastModifyTime queryOne is null");
		}
		db.close();
		return time;
	}
	
	public synchronized void setLastModifyTime(String boxId, Long time){
		BoxDeviceDbHelper db = new BoxDeviceDbHelper();
		UdpReceiveModel udpReceiveMode = db.queryOne(boxId);
		
		if (udpReceiveMode != null) {
			// Only a newer time is written: with 2000 stored and a time of 1500, 2000 is kept.
			// time must not be null, because the comparison unboxes it.
			if (udpReceiveMode.lastModifiedTime < time) {
				udpReceiveMode.lastModifiedTime = time ; 
				boolean resutl = db.update(udpReceiveMode, false);
				Log.e(TAG, "setLastModifyTime update result:" + resutl);
				Log.e(TAG, "setLastModifyTime " + time + "   boxId:" + boxId);
			}
		}else{
			Log.e(TAG, "setLastModifyTime udpReceiveMode is null");
		}
		db.close();
	}

	/**
	 * Moves the stored time back to just below time when it has reached it, so the photo taken at
	 * time is asked for again.
	 */
	public synchronized void setLastModifyTimeBelow(String boxId, long time) {
		BoxDeviceDbHelper db = new BoxDeviceDbHelper();
		UdpReceiveModel udpReceiveMode = db.queryOne(boxId);
		if (udpReceiveMode != null && udpReceiveMode.lastModifiedTime >= time) {
			// Example: with 1000 stored and a time of 1000, the stored value becomes 999; with 900
			// stored, it stays 900.
			udpReceiveMode.lastModifiedTime = time - 1;
			db.update(udpReceiveMode, false);
		}
		db.close();
	}

}
