/*
 * Holds a time and, when run, passes it to the owner's seekTo, narrowed to an int.
 */
package com.fenteria.mystyle.ui.controler;

class DelayedSeekRunnable implements Runnable {
	
	final MixRecordController owner;
	final long time;

	DelayedSeekRunnable(MixRecordController owner, long time) {
		this.owner = owner;
		this.time = time;
	}
	
	@Override
	public void run() {
		owner.seekTo((int) time);
	}


}
