package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.security.SecureRandom;

/**
 * Stand-in for the Getui push SDK: initialize gives this install a client id (random hex, kept
 * for the process) and hands it to the app as an ACTION_PUSH broadcast with EXTRA_CLIENT_ID. A
 * message payload would come as the same action with EXTRA_PAYLOAD; the stand-in sends none.
 */
public class PushManager {
	public static final String ACTION_PUSH = "com.igexin.sdk.action.PUSH";
	public static final String EXTRA_CLIENT_ID = "clientid";
	public static final String EXTRA_PAYLOAD = "payload";

	private static final PushManager instance = new PushManager();
	private String clientId;

	public static PushManager getInstance() {
		return instance;
	}

	public synchronized void initialize(Context context) {
		if (clientId == null) {
			SecureRandom random = new SecureRandom();
			clientId = String.format("%016x%016x", random.nextLong(), random.nextLong());
		}
		context.sendBroadcast(new Intent(ACTION_PUSH).setPackage(context.getPackageName())
				.putExtra(EXTRA_CLIENT_ID, clientId));
	}

	/** Tags are accepted and not kept; 0 means success. */
	public int setTag(Context context, Tag[] tags) {
		return 0;
	}
}
