/*
 * Starts the chat connection on a background thread for onCreate.
 */
package com.fenteria.im.service;

class XmppStarterThread extends Thread {
	final XmppServiceNew service;

	XmppStarterThread(XmppServiceNew xsn) {
		service = xsn;
	}

	public void run() {
		service.startConnection();
	}
}
