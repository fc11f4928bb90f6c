/*
 * Turns broadcasts with the action "AudioService" into calls on a settable ButtonActionListener.
 * The integer ButtonId extra picks which call is made.
 */
package com.fenteria.mystyle.ui.box;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ButtonBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Null until setListener and again after clearListener. While it is null, a button press is at
	 * most logged and otherwise dropped.
	 */
	private ButtonActionListener listener;
	
	public ButtonBroadcastReceiver(){}
	
	public void clearListener(){
		listener = null;
	}
	
	public void setListener(ButtonActionListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals("AudioService")){
			// A missing extra reads as 0 and falls to the default branch, as does any id outside 1
			// to 5.
			int buttonId = intent.getIntExtra("ButtonId",0);
			switch (buttonId) {
			case 1:
				Log.d("ButtonBroadcastReceiver", "上一首01");
				if(listener != null){
					listener.previous();
				}
				break;
			case 2:
				Log.d("ButtonBroadcastReceiver", "play");
				if(listener != null){
					listener.play();
				}
				break;
			case 3:
				Log.d("ButtonBroadcastReceiver", "next song");
				if(listener != null){
					listener.next();
				}
				break;
			case 4:
				if(listener != null){
					listener.pause();
				}
				break;
			case 5:
				if(listener != null){
					listener.stop();
				}
				break;
			default:
				break;
			}
		}
	}

}
