/*
 * Listens for UDP text messages on port 10000 on its own thread and hands each non-empty one to a
 * listener. Each loop pass binds a new socket, waits for one datagram of up to 1024 bytes, decodes
 * it as UTF-8, reports it and closes the socket. stop raises the flag, drops the listener and
 * closes the socket to end a waiting receive. start restores the constructor's listener and starts
 * the thread again.
 */
package com.fenteria.mystyle.utils;

import android.text.TextUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Arrays;

public class UdpReceiver implements Runnable{
	private DatagramSocket ds = null;
	private DatagramPacket dp = null;
	private int mListenPort = 10000;
	private UdpReceiveListener mUdpReceiveListener;
	/**
	 * Kept separately because stop nulls mUdpReceiveListener; start copies this back so a
	 * restarted receiver reports again.
	 */
	private final UdpReceiveListener mListener;
	private boolean mStop = false;
	byte[] buf = new byte[1024];
	private Thread mUdpListener = new Thread(this);
	public UdpReceiver(UdpReceiveListener listener){
		dp = new DatagramPacket(buf, 0, buf.length);
		mUdpReceiveListener = listener;
		mListener = listener;
	}
	
	public void start(){
		if (mUdpListener != null && !mUdpListener.isAlive()) {
			mStop = false;
			mUdpReceiveListener = mListener;
			try {
				// A Thread that has finished cannot be started again, so that case throws and a
				// fresh thread is made instead.
				mUdpListener.start();
			} catch (IllegalThreadStateException e) {
				mUdpListener = new Thread(this);
				mUdpListener.start();
			}
		}else{
			System.out.println("Thread:" + Thread.currentThread().getName() + " has already started! ");
		}
 	}
	
	public void stop(){
		mStop = true;
		if (mUdpReceiveListener != null) {
			mUdpReceiveListener = null;
		}
		if (ds != null) {
			ds.close();
			ds = null;
		}
		
	}
	
	@Override
	public void run() {
		
		while (!mStop) {
			String message = "";  
			DatagramSocket socket = null;
			try
			{  
				// Binding fails with a SocketException when port 10000 is already taken, and that
				// ends the loop. Closing ds from stop also lands in that catch.
				socket = new DatagramSocket(mListenPort);  
				ds = socket;
				Arrays.fill(buf, (byte) 0); 
				socket.receive(dp);  
				// Only dp.getLength() bytes are decoded; a datagram longer than the 1024-byte
				// buffer is cut short.
				message = new String(dp.getData(), 0, dp.getLength(), "UTF-8");  
				if (mUdpReceiveListener != null && !TextUtils.isEmpty(message)) {
					mUdpReceiveListener.onReceive(message);
				}
				socket.close();  
			}  
			catch (SocketException e)
			{  
				mStop = true; 
				break;
			}  
			catch (IOException e)
			{  
			
				e.printStackTrace();  
				mStop = true; 
				break;
			}  
			finally
			{
				if (socket != null) {
					socket.close();
				}
			}
		}
		
	}
	
	public interface UdpReceiveListener{
		public void onReceive(String data);
	}
}
