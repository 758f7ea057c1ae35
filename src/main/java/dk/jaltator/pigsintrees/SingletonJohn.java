package dk.jaltator.pigsintrees;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

//This class talks with the layer pigsintreesD once the cocos2d app has been entered.
//It forwards the pause and resume events that come from JAVA when changing screens.
public class SingletonJohn {
	private static       String   mCurrentMusicPath;
	private static       boolean  mSoundAndMusicPaused;
	private static       boolean  mGameIsActive;
	private static       boolean  mPaused;
	private static       boolean  mFocusTogglePaused;
	private static       pigsintreesD pit;
	private static       Cocos2dxActivity        cocos2dxActivity;
	private static final String   TAG           ="SingletonJohn";
	private static       GAME_STATES mState;
	private static SingletonJohn  ref;// lazily created in I()
	SingletonJohn(){};
		
	//Lazily creates the instance and resets the state
	public static SingletonJohn I(){
		// The static fields are reset only when the instance is first created; later calls return
		// the same instance and keep its state.
		if (ref == null){
		  ref = new  SingletonJohn();
		  Log.i(TAG, " "+ TAG);
		  mCurrentMusicPath = null;
		  mSoundAndMusicPaused = false;
		  mGameIsActive = true;
		  pit = null;
		  cocos2dxActivity = null;
		  mPaused = false;
		  mFocusTogglePaused = true;
		  mState = GAME_STATES.STATE_RUNNING;
		} 
	  return ref;
	}
	
	/**
	 * Until this is set, every request that forwards to pit does nothing.
	 */
	public void setPit(pigsintreesD pit_){
		pit = pit_;
		Log.i(" TAG"," goddag ");
	}
	
	public void setCocos2dxActivity(Cocos2dxActivity ca){
		cocos2dxActivity = ca;
	}

	public void canITestThisForfun() {
	}
	
	/////////////////////////////////////////////////////  REQUEST - > COCOS  FUNCTIONS /////////////////////////////////////////////////////////
	
	//Start all the appirater process
	public void request_start_appirater(){
		Log.i(" TAG"," request_start_appirater ");
		if (pit != null){
			pit.request_start_appirater();
		}	
	}
	
	//Start trailer
	public void request_start_trailer(){
		Log.i(" TAG"," request_start_trailer ");
		if (pit != null){
			pit.request_start_trailer();
		}	
	}
	
	//Show all Ads
	public void pit_request_show_ads(){
		Log.i(" TAG"," pit_request_show_ads ");
		if (pit != null){
			pit.request_show_ads();
		}	
	}
	
	//Hide all Ads
	public void pit_request_hide_ads(){
		Log.i(" TAG"," pit_request_hide_ads ");
		if (pit != null){
			pit.request_hide_ads();
		}	
	}
	
	//Show 'Full Version' Button
	public void pit_request_show_buyFullVersionButton(){
		Log.i(" TAG"," pit_request_show_buyFullVersionButton ");
		if (pit != null){
			pit.request_show_buyFullVersionButton();
		}	
	}
	
	//Hide 'Full Version' Button
	public void pit_request_hide_buyFullVersionButton(){
		Log.i(" TAG"," pit_request_hide_buyFullVersionButton ");
		if (pit != null){
			pit.request_hide_buyFullVersionButton();
		}	
	}
	
	public String request_curPlayingBackgroundMusic(){		
		return mCurrentMusicPath;
	}
	
	public void ntf_curPlayingBackgroundMusic(String musicPath){		
		mCurrentMusicPath = musicPath;
	}

	//Flurry events
	public void callPit_flurry_request_logEvent(String flurryInfo){
		Log.i(" TAG"," callPit_flurry_ntf_levelUnlocked " + flurryInfo);
		if (pit != null){
			pit.flurry_request_logEvent(flurryInfo);
		}		
	}
	
	// gets called from cocos2d; currently does nothing
	public void ntf_Cocos2dxActivity_paused(boolean val){
	}
	
	/**
	 * Nothing else in this class writes mGameIsActive, so this always returns true.
	 */
	public boolean request_isGameActive(){
		return mGameIsActive;
	}
	
	public void request_goResume(){
		// The mPaused flag makes repeated resumes no-ops. It is cleared even when pit is null, and
		// pit then never receives this resume.
		if (mPaused){
			mPaused = false;
			if (pit != null){
				pit.request_goResume();
				// Sound resumes only when both pit and the activity are set; the call itself is
				// static and does not use the stored activity.
				if (cocos2dxActivity != null){
					Cocos2dxActivity.request_resumeSound();
				}
			}
		}
	}
	
	public void request_goPause(){
		// Mirrors request_goResume: the flag is set even when pit is null.
		if (!mPaused){
			mPaused = true;
			if (pit != null){	
				pit.request_goPause();
				if (cocos2dxActivity != null){
					Cocos2dxActivity.request_pauseSound();
				}
			}
		}
	}
	
	public void ntf_closeSystemDialogs() {
	}
	
	public void ntf_screenOff() {
	}

	public void ntf_screenOn() {
	}

	public void ntf_userPresent() {
	}

	public void ntf_goToPhoneOptions() {
	}

	public void ntf_phoneOptions_airplaneModeSelected() {
	}

	public void ntf_phoneOptions_SilentModeSelected() {
	}

	public void ntf_onResume() {
	}

	//Each focus change toggles between pause and resume
	public void ntf_onWindowFocusChanged() {
		// mFocusTogglePaused starts true, so the first focus change gives false and resumes, the
		// second pauses, and so on; the toggle ignores whether focus was gained or lost.
		mFocusTogglePaused = !mFocusTogglePaused;
		if (mFocusTogglePaused){
			Log.e(TAG, "request_goPause");
			request_goPause();
		} else {
			Log.e(TAG, "request_goResume");
			request_goResume();
		}
	}

	//Log to device Screen - Can be Filter by TAG
	public void request_log_to_deviceScreen(String tag, String log){
		if (pit != null){
			pit.request_log_to_deviceScreen(tag, log);
		}			
	}

	enum GAME_STATES
	{
		STATE_RUNNING,
		STATE_SLEEP,
		STATE_DESKTOP,
		STATE_PHONEOPTIONS;
	}
}
