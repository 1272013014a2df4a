/*
 * Stand-in for the Getui push SDK: initialize gives this install a client id (random hex, kept
 * for the process) and hands it to the app as an ACTION_PUSH broadcast with EXTRA_CLIENT_ID. From
 * then on it fetches the payloads that the backend stand-in queued for that id (/push/pull on the
 * server that the carthami.server setting names), five times a second off the main thread, and
 * hands each to the app on the main thread as an ACTION_PUSH broadcast with EXTRA_PAYLOAD. With
 * the setting unset or the server unreachable it stays silent.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public class PushManager {
	public static final String ACTION_PUSH = "com.igexin.sdk.action.PUSH";
	public static final String EXTRA_CLIENT_ID = "clientid";
	public static final String EXTRA_PAYLOAD = "payload";

	private static final PushManager instance = new PushManager();
	private String clientId;
	private volatile Context context;
	private Thread receiver;

	public static PushManager getInstance() {
		return instance;
	}

	public synchronized void initialize(Context context) {
		if (clientId == null) {
			SecureRandom random = new SecureRandom();
			// A new random id is made each time the process starts, unlike the SDK's client id,
			// which stays with the install across launches.
			clientId = String.format("%016x%016x", random.nextLong(), random.nextLong());
		}
		this.context = context.getApplicationContext();
		context.sendBroadcast(new Intent(ACTION_PUSH).setPackage(context.getPackageName())
				.putExtra(EXTRA_CLIENT_ID, clientId));
		if (receiver == null) {
			receiver = new Thread(new Runnable() {
				@Override
				public void run() {
					receive();
				}
			}, "push");
			receiver.setDaemon(true);
			receiver.start();
		}
	}

	/** Tags are accepted and not kept; 0 means success. */
	public int setTag(Context context, Tag[] tags) {
		return 0;
	}

	private void receive() {
		while (true) {
			String server = System.getProperty("carthami.server");
			if (server != null) {
				try {
					JSONArray payloads = fetch(server + "/push/pull?clientid=" + clientId);
					for (int i = 0; i < payloads.length(); i++) {
						deliver(payloads.getJSONObject(i).toString());
					}
				} catch (IOException | JSONException e) {
					// unreachable, or not the stand-in: nothing to deliver
				}
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static JSONArray fetch(String url) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(1000);
		connection.setReadTimeout(1000);
		try (InputStream in = connection.getInputStream()) {
			return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			connection.disconnect();
		}
	}

	private void deliver(final String payload) {
		final Context app = context;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				app.sendBroadcast(new Intent(ACTION_PUSH).setPackage(app.getPackageName())
						.putExtra(EXTRA_PAYLOAD, payload));
			}
		});
	}
}
