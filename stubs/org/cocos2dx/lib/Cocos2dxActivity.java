// Stand-in for the cocos2d-x engine's activity. The engine and its sound are native code that is
// not rebuilt here: this keeps the package name and a flag for whether the engine's sound is paused.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
	private static boolean sSoundPaused;
	private String mPackageName;

	public void setPackageName(String packageName) {
		mPackageName = packageName;
	}

	public static void request_pauseSound() {
		sSoundPaused = true;
	}

	public static void request_resumeSound() {
		sSoundPaused = false;
	}
}
