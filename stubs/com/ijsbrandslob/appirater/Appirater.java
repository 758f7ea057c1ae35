// Replacement for the Appirater rate-prompt library, which no registry here serves. Written from
// its callers in the game and the appirater resources that R.java names.
package com.ijsbrandslob.appirater;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import dk.jaltator.pigsintrees.R;

public class Appirater {
	/** The launch count at which the prompt is first shown. */
	public static final int LAUNCHES_UNTIL_PROMPT = 3;

	private static final String PREFERENCES = "appirater";
	private static final String LAUNCH_COUNT = "launch_count";
	private static final String RATED = "rated";
	private static final String DECLINED = "declined";

	private final Activity mActivity;
	private final SharedPreferences mPreferences;

	public Appirater(Activity activity) {
		mActivity = activity;
		mPreferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/** Counts one launch, then prompts when allowed, due and not yet answered for good. */
	public void appLaunched(boolean canPrompt) {
		int launches = mPreferences.getInt(LAUNCH_COUNT, 0) + 1;
		mPreferences.edit().putInt(LAUNCH_COUNT, launches).commit();
		if (canPrompt && launches >= LAUNCHES_UNTIL_PROMPT
				&& !mPreferences.getBoolean(RATED, false)
				&& !mPreferences.getBoolean(DECLINED, false)) {
			showPrompt();
		}
	}

	private void showPrompt() {
		final Dialog dialog = new Dialog(mActivity);
		dialog.setContentView(R.layout.appirater);
		dialog.setTitle(R.string.APPIRATER_MESSAGE_TITLE);
		((TextView) dialog.findViewById(R.id.appirater_message_area)).setText(R.string.APPIRATER_MESSAGE);
		dialog.findViewById(R.id.appirater_rate_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mPreferences.edit().putBoolean(RATED, true).commit();
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + mActivity.getPackageName())));
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.appirater_rate_later_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mPreferences.edit().putInt(LAUNCH_COUNT, 0).commit();
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.appirater_cancel_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mPreferences.edit().putBoolean(DECLINED, true).commit();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
