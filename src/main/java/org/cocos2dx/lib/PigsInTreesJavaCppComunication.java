/*
 * Every public method but pitTestJNI passes its call, and any event ID, unchanged to the matching
 * method on the object returned by SingletonJohn.I(). The class keeps only the Context given to
 * its constructor.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;

import dk.jaltator.pigsintrees.SingletonJohn;

public class PigsInTreesJavaCppComunication {

	private static final String TAG = "PigsInTreesJavaCppComunication";
	private Context mContext;

	public PigsInTreesJavaCppComunication(Context context) {
		mContext = context;
		
		initData();		
	}

	private void initData() {
	}
	
	/**
	 * Writes the string to the info log under a fixed tag and always returns 0.
	 */
	public int pitTestJNI(String string){
		Log.i(" ----- ", string);
		return 0;
	}
	
	public void pit_request_start_appiraterJNI(){
		SingletonJohn.I().request_start_appirater();	
	}
	
	/**
	 * Returns 0 whatever the forwarded call does, unless that call throws.
	 */
	public int flurry_request_log_event(String eventID) {
		SingletonJohn.I().callPit_flurry_request_logEvent(eventID);
		return 0;
	}
	
	public void pit_request_start_trailerJNI(){
		SingletonJohn.I().request_start_trailer();	
	}
	
	public void pit_request_show_adsJNI(){
		SingletonJohn.I().pit_request_show_ads();
	}
	
	public void pit_request_hide_adsJNI(){
		SingletonJohn.I().pit_request_hide_ads();
	}

	public void pit_request_show_buyFullVersionButtonJNI() {
		SingletonJohn.I().pit_request_show_buyFullVersionButton();
	}
	
	public void pit_request_hide_buyFullVersionButtonJNI() {
		SingletonJohn.I().pit_request_hide_buyFullVersionButton();
	}

}
