// Stand-in for the analytics service's agent. It sends nothing: it keeps the session's key and the
// logged events in memory and writes them to the log while logging is on.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";
	private static final List<String> sEvents = new ArrayList<String>();
	private static String sApiKey;
	private static boolean sLogEnabled;
	private static boolean sLogEvents;

	private FlurryAgent() {
	}

	public static synchronized void onStartSession(Context context, String apiKey) {
		sApiKey = apiKey;
		if (sLogEnabled) {
			Log.i(TAG, "session started with key " + apiKey);
		}
	}

	public static void setLogEnabled(boolean enabled) {
		sLogEnabled = enabled;
	}

	public static void setLogEvents(boolean logEvents) {
		sLogEvents = logEvents;
	}

	public static synchronized void logEvent(String eventId) {
		sEvents.add(eventId);
		if (sLogEnabled && sLogEvents) {
			Log.i(TAG, "event " + eventId);
		}
	}
}
