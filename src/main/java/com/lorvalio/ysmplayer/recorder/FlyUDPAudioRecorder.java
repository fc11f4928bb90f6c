/*
 * Receives raw 16-bit PCM audio as UDP datagrams on a local port and stores it in a circular
 * buffer for a player to pull. initRecorder sizes the buffer from the sample rate and channel
 * count, startRecording launches run() on a new thread, and getAudioData lets the consumer read
 * from the same buffer. stopRecording clears the running flag and closes the socket to end a
 * blocked receive. Start and stop are posted to the Handler as FlyMediaStatusMessage objects.
 */
package com.lorvalio.ysmplayer.recorder;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorvalio.ysmplayer.FlyMediaStatusMessage;
import com.lorvalio.ysmplayer.player.IFlyMediaDataProvider2;
import com.lorvalio.ysmplayer.utils.CircularBuffer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class FlyUDPAudioRecorder implements Runnable, IFlyMediaDataProvider2 {
	private static final String TAG = FlyUDPAudioRecorder.class.getName();
	
	private CircularBuffer dataBuffer;
	private volatile boolean recorderRunning = false, threadRunning = false;
	private volatile DatagramSocket udpSocket = null;
	/**
	 * setSampleRate and setChannelNumber must come before initRecorder, which derives bufSize from
	 * them.
	 */
	private int bufSize = 8192, channelNumber = 1, sampleRate = 44100, udpPort = 4400;
	private Handler messageHandler = null;
	
	public FlyUDPAudioRecorder(Handler handler) {
		messageHandler = handler;
	}
	
	public boolean initRecorder()
	{
		return initRecorder(udpPort);
	}
	
	public boolean initRecorder(int udpPort)
	{
		this.udpPort = udpPort;
		
		// 20 ms of 16-bit PCM
		bufSize = sampleRate * 2 * channelNumber * 20 / 1000;
		// At 44100 Hz mono bufSize is 1764 bytes, so the ring holds 17640 bytes; an existing
		// buffer of that size is kept.
		if (dataBuffer == null || bufSize * 10 != dataBuffer.getBufferSize()) {
			dataBuffer = new CircularBuffer(bufSize * 10);
		}
		return true;
	}
	
	/**
	 * The Handler is cleared first, so the thread's final MSG_STOP is not posted.
	 */
	public void destroy() {
		messageHandler = null;
		stopRecording();
		threadRunning = false;
	}
	
	public void setChannelNumber(int chNum) {
		channelNumber = chNum;
	}
	
	public void setSampleRate(int rate) {
		sampleRate = rate;
	}
	
	public boolean isRunning() {
		// Stays true until the old thread has fully exited, so startRecording cannot start a
		// second receiver on the same port.
		return recorderRunning || threadRunning;
	}
	
	public boolean startRecording() {
		if (!isRunning()) {
			recorderRunning = true;
			new Thread (this).start();
		}
		return true;
	}
	
	/**
	 * Closing the socket makes a blocked receive throw, which ends run() even when no datagram
	 * arrives.
	 */
	public void stopRecording() {
		recorderRunning = false;
		DatagramSocket s = udpSocket;
		if (s != null) {
			s.close();
		}
	}

	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
	    threadRunning = true;
	    Log.i(TAG, "UDP recorder thread enter.");
	    
	    // Skipped when stopRecording was called before the thread got going.
	    if (recorderRunning) {
	    	notifyStatusChange(FlyMediaStatusMessage.MSG_START, 0);
	    }
	    
		DatagramSocket skt = null;
		try {
			skt = new DatagramSocket(udpPort);
			udpSocket = skt;
			byte[] buf = new byte[bufSize];
	        DatagramPacket pkt = new DatagramPacket(buf, buf.length);
	        
	        while (recorderRunning) {
	        	// While the ring cannot fit a full datagram the thread sleeps 20 ms instead of
	        	// receiving, so incoming packets wait in the socket rather than overwrite unread
	        	// audio.
	        	if (dataBuffer.getFreeSize() < bufSize) {
	        		try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	        		Log.i(TAG, "write buffer full!");
	        		continue;
	        	}
	        	
	        	// Blocks until a datagram arrives; stopRecording() closes the socket to end
	        	// the wait.
	        	skt.receive(pkt);
        		dataBuffer.putData(pkt.getData(), pkt.getOffset(), pkt.getLength());
        		// receive shrinks the packet length to the last datagram, and setData restores it
        		// to the full buffer for the next receive.
        		pkt.setData(buf);
	 	    }
	        
	        skt.disconnect();
		} catch (SocketException e) {
			Log.e(TAG, "SocketException: " + e.toString());
		} catch (IOException e) {
			Log.e(TAG, "IOException: " + e.toString());
		} finally {
			if (skt != null) {
				skt.close();
			}
		}
	    
	    // Reached after a normal stop or any socket error, so MSG_STOP is posted either way.
	    threadRunning = false;
	    notifyStatusChange(FlyMediaStatusMessage.MSG_STOP, 0);
	    
	    Log.i(TAG, "UDP recorder thread exit.");
	}
		
	protected void notifyStatusChange(int event, int value) {
		// Reading the field once keeps a concurrent destroy() from nulling it between the check
		// and the send.
		Handler handler = this.messageHandler;
		if (handler != null) {
			FlyMediaStatusMessage stMessage = new FlyMediaStatusMessage(FlyMediaStatusMessage.ID_AUDIO_RECORDER);
        	stMessage.setMessageType(event);
        	stMessage.setIntValue(value);
        	
        	Message msg = handler.obtainMessage();
        	msg.obj = stMessage;
        	handler.sendMessage(msg);
		}
	}

	
	@Override
	public int getAudioData(byte[] data, int offset, int bytesRequest) {
		// All or nothing: returns 0 unless the whole request is buffered, so the caller never gets
		// a partial chunk.
		if (dataBuffer != null && dataBuffer.getDataSize() >= bytesRequest) {
			return dataBuffer.getData(data, offset, bytesRequest);
		}
		return 0;
	}

	@Override
	public long getAudioTimestamp() {
		// No timing is tracked for UDP audio, so this is always 0.
		return 0;
	}
	
}
