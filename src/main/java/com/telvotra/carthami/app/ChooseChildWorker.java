/*
 * Each run does one loadAll read and sends one message, with the list as the message object for
 * the handler to cast back.
 */
package com.telvotra.carthami.app;

import android.os.Message;

/**
 * Reads the stored children off the main thread and hands them to the screen's handler as
 * message 0.
 */
class ChooseChildWorker implements Runnable {

	final ChooseChild activity;

	ChooseChildWorker(ChooseChild activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Message.obtain(activity.handler, 0, activity.childStore.loadAll()).sendToTarget();
	}
}
