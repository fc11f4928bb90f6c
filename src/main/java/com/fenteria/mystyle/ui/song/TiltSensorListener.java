/*
 * Turns device tilt into controller moves for VideoMixerActivity, reading the first two sensor
 * values as x and y. A move is made only when a controller exists.
 */
package com.fenteria.mystyle.ui.song;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class TiltSensorListener implements SensorEventListener {

	private final VideoMixerActivity activity;

	TiltSensorListener(VideoMixerActivity videoMixerActivity) {
		super();
		this.activity = videoMixerActivity;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	public void onSensorChanged(SensorEvent sensorEvent) {
		float x = sensorEvent.values[0];
		float y = sensorEvent.values[1];
		// Each branch needs one axis below 2.5 and the other beyond 6.5 or -6.5; readings in
		// between do nothing. Branches are checked in order, so x=-7, y=-7 moves down, not right.
		if (x < 2.5D && y > 6.5D) {
			if (activity.controller != null) {
				activity.controller.moveToTop();
			}

		} else if (x > 6.5D && y < 2.5D) {
			if (activity.controller != null) {
				activity.controller.moveToLeft();
			}

		} else if (x < 2.5D && y < -6.5D) {
			if (activity.controller != null) {
				activity.controller.moveToDown();
			}

		} else if (x < -6.5D && y < 2.5D) {
			if (activity.controller != null) {
				activity.controller.moveToRight();
			}

		}
	}
}
