/*
 * Receives system broadcasts (screen off and on, airplane mode change, user unlock, ringer mode
 * change, system dialogs closing) and forwards each to the matching notification method on the
 * shared SingletonJohn instance. Actions other than these six are ignored.
 */
package dk.jaltator.pigsintrees;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class ScreenReciever extends BroadcastReceiver {
	public static String TAG = "ScreenReciever";

    @Override
    public void onReceive(Context context, Intent intent) { 
    // If no instance exists yet, SingletonJohn.I() creates one and resets its pause and music
    // state first.
    if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
    	SingletonJohn.I().ntf_screenOff();
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
        	SingletonJohn.I().ntf_screenOn();
        }  else if (intent.getAction().equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
        		SingletonJohn.I().ntf_phoneOptions_airplaneModeSelected();
        } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
        	SingletonJohn.I().ntf_userPresent();
        } else if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
        	// Any ringer mode change, including to normal or vibrate, reaches this silent-mode
        	// notification.
        	SingletonJohn.I().ntf_phoneOptions_SilentModeSelected();
        } else if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
        		SingletonJohn.I().ntf_closeSystemDialogs();
        }
    }
}
