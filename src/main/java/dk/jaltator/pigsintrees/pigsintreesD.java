/*
 * Hosts the cocos2d-x game view and surrounds it with a banner ad, a buy-full-version button,
 * analytics, a rating prompt and in-app billing for a single full-version unlock. The request_show
 * and request_hide methods set permission flags and then call evaluateFreeVersionSituation, which
 * combines them with mUserOwnsFullVersion to decide what is visible. Ownership starts as true. In
 * the first onStart it is re-read from the purchase database on a worker thread.
 * DungeonsPurchaseObserver changes it again whenever billing reports a state for the unlock item.
 * The observer is registered with ResponseHandler in onCreate and onStart and unregistered in
 * onStop.
 */
package dk.jaltator.pigsintrees;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dungeons.BillingService;
import com.example.dungeons.BillingService.RequestPurchase;
import com.example.dungeons.BillingService.RestoreTransactions;
import com.example.dungeons.Consts.PurchaseState;
import com.example.dungeons.Consts.ResponseCode;
import com.example.dungeons.PurchaseDatabase;
import com.example.dungeons.PurchaseObserver;
import com.example.dungeons.ResponseHandler;
import com.flurry.android.FlurryAgent;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.ijsbrandslob.appirater.Appirater;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Implements AdListener so the banner's load results come back to this activity, where a failed
 * load can trigger a retry.
 */
public class pigsintreesD extends Cocos2dxActivity implements AdListener {
	
	//#################
		public static final boolean IN_APP_PURCHASE_DEBUG_TO_SCREEN = false; //set to false when finaly shipping product!!!!	

	/**
	 * Dialog ids passed to showDialog; onCreateDialog maps each one to a title and message, and
	 * any other id yields no dialog.
	 */
	private static final int DIALOG_CANNOT_CONNECT_ID = 1;
    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
    
    
    // Static menu helpers
    private enum Managed { MANAGED, UNMANAGED }
    
    
    // Create a simple CatalogEntry class that holds the following data about each
    // item: sku, name, whether it's managed or unmanaged
    private static class CatalogEntry {
        public String sku;
        /**
         * String resource id, resolved with getString when the entry is picked in onItemSelected.
         */
        public int nameId;
        public Managed managed;
        public CatalogEntry(String sku, int nameId, Managed managed) {
            this.sku = sku;
            this.nameId = nameId;
            this.managed = managed;
        }
    }
    
    
    // A list of items you want the user to be able to purchase.  This includes
    // both managed and unmanaged items.
    private static final CatalogEntry[] CATALOG = new CatalogEntry[] {
        new CatalogEntry("sword_001", R.string.two_handed_sword, Managed.MANAGED),
        new CatalogEntry("potion_001", R.string.potions, Managed.UNMANAGED),
        new CatalogEntry("android.test.purchased", R.string.android_test_purchased,
                Managed.UNMANAGED),
        new CatalogEntry("android.test.canceled", R.string.android_test_canceled,
                Managed.UNMANAGED),
        new CatalogEntry("android.test.refunded", R.string.android_test_refunded,
                Managed.UNMANAGED),
        new CatalogEntry("android.test.item_unavailable", R.string.android_test_item_unavailable,
                Managed.UNMANAGED),
};
    
	

    /**
     * Product id of the unlock. It is matched against purchase-state callbacks, database rows and
     * the purchase request sent by the button.
     */
    public static final String UPDATE_TO_FULL_VERSION_ITEM_KEY = "pigsintrees_unlock_full_version";
    
    private static final String LOG_TEXT_KEY = "PIGSINTREES_LOG_TEXT";
    private static final String TAG = "PigsintreesD";
    
  

 
    /**
     * The GL view is paused and resumed only through request_goPause and request_goResume, not
     * from onPause or onResume.
     */
    private Cocos2dxGLSurfaceView mGLView;
    private FrameLayout mainFrame;
    private TextView mLogTextView;
    private Spinner mSelectItemSpinner;
    private Handler mHandler;
    private PurchaseDatabase mPurchaseDatabase;

	
	/**
	 * Cleared on the first request_start_appirater call, so the rating prompt is started at most
	 * once per activity instance.
	 */
	boolean okayToCallAppirater;
	private Appirater appirater;
	
	LinearLayout adwhirlLayout;
	
	ImageButton mBuyFullVersionButton;
	
	/**
	 * Records whether mGLView is currently paused. It prevents repeated onPause or onResume calls,
	 * and it stops ad retries while the game is paused.
	 */
	boolean	mPaused;
	/**
	 * Starts true in onCreate, so nothing paid-only is shown until the database or billing says
	 * otherwise.
	 */
	boolean mUserOwnsFullVersion;
	boolean mBuyFullVersionButton_isAlowed_toShow;
	boolean mAds_isAlowed_toShow;
	/**
	 * Guards initializeOwnedItems so the database is read only in the first onStart of this
	 * instance; it is preset when mTHIS_IS_PAID_VERSION is true.
	 */
	boolean mDoneInitializeOwnedItems;
	private BroadcastReceiver mReceiver;
	
	// BILLING
	private DungeonsPurchaseObserver mDungeonsPurchaseObserver;
    private BillingService mBillingService;
	private String mItemName;
	private String mSku;
	private String mPayloadContents = null;
	
	//ADMOB
	 private static String MY_AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";
	 private AdView adMobView;
	
	
	/**
	 * When true, owned items are never loaded, no ad is requested in onCreate, billing is not
	 * checked there, and the paid analytics key is used.
	 */
	boolean mTHIS_IS_PAID_VERSION;

	
	// ######################
	static {
	    // Runs when the class is initialised, before onCreate, so the native libraries are loaded
	    // in this order before the game view is created.
	    System.loadLibrary("cocos2d");	    
	    System.loadLibrary("cocosdenshion");
	    System.loadLibrary("game");	    
	}
	/******************************
	 * ON_CREATE *
	 ******************************/

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

      	Log.e(TAG, "onCreate");
      	
      	
  		// The receiver gets screen on/off, airplane mode, user-present, ringer-mode and
  		// close-system-dialogs broadcasts. It stays registered until onDestroy unregisters it.
  		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
  		filter.addAction(Intent.ACTION_SCREEN_OFF);
  		filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
  		filter.addAction(Intent.ACTION_USER_PRESENT);
  		filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
  		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
  		mReceiver = new ScreenReciever();
  		registerReceiver(mReceiver, filter);
      	
      	okayToCallAppirater = true;
      	mPaused = false;
      		
		// With ownership true and both permission flags false, the request_hide_ads call below
		// hides the ad layout and leaves the button uncreated.
		mUserOwnsFullVersion = true;
		mBuyFullVersionButton_isAlowed_toShow = false;
		mAds_isAlowed_toShow = false;			
		mDoneInitializeOwnedItems = false;
      	
	    mTHIS_IS_PAID_VERSION = false;
		
		if (mTHIS_IS_PAID_VERSION) {
			mDoneInitializeOwnedItems = true;
		}
		
        // Hands the package name to the cocos2d-x base class before the GL view is built.
        super.setPackageName(getApplication().getPackageName());

		RelativeLayout rlayout = new RelativeLayout(this);
		
		mainFrame = new FrameLayout(this);

        // mainFrame is a FrameLayout, so children added later draw on top. The GL view is added
        // first, then the ad layout, and the button wrapper is added later if it is ever created.
        mGLView = new Cocos2dxGLSurfaceView(this);
        mainFrame.addView(mGLView);       
                
	    // Created even in the paid build, because evaluateFreeVersionSituation and
	    // onFailedToReceiveAd use adMobView without a null check.
	    adMobView = new AdView(this, AdSize.BANNER, MY_AD_UNIT_ID); // banner
	    adMobView.setGravity(Gravity.RIGHT);
	
        if (!mTHIS_IS_PAID_VERSION) {
	    	adMobView.loadAd(new AdRequest());
        }
	    adMobView.setAdListener(this);

        adwhirlLayout = new LinearLayout(this);
        
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
       
        
        adwhirlLayout.setGravity(Gravity.RIGHT);
       
        adwhirlLayout.addView(adMobView,layoutParams);
        
        // The ad layout is added over the GL view. Hiding uses INVISIBLE, so its layout space is
        // kept.
        mainFrame.addView(adwhirlLayout);

        rlayout.addView(mainFrame);
        setContentView(rlayout);
		
   		// Gives SingletonJohn references to this activity; they receive the resume, focus and
   		// power-key notifications sent from this class.
   		SingletonJohn.I().setPit(this);
   		SingletonJohn.I().setCocos2dxActivity(this);
          	     
        appirater = new Appirater(this);
        

		// The button must be null before evaluateFreeVersionSituation runs: the deactivate path
		// checks for null, and the activate path uses null to decide whether to build the button.
		mBuyFullVersionButton = null;
		request_hide_ads();
		
        // The handler is created on the UI thread in onCreate and handed to the observer's base
        // class.
        mHandler = new Handler();
        mDungeonsPurchaseObserver = new DungeonsPurchaseObserver(mHandler);
        mBillingService = new BillingService();
        mBillingService.setContext(this);

        // Create the purchase database
        mPurchaseDatabase = new PurchaseDatabase(this);
        
		setupWidgets();

        // Check if billing is supported.
        if (!mTHIS_IS_PAID_VERSION) {     
	        // Registration comes before checkBillingSupported, so the observer is already
	        // listening when the billing result comes back through ResponseHandler.
	        ResponseHandler.register(mDungeonsPurchaseObserver);
	        
	        // A false result means the billing service could not be reached. That case shows the
	        // cannot-connect dialog, while onBillingSupported(false) shows the not-supported
	        // dialog.
	        if (!mBillingService.checkBillingSupported()) {
	            showDialog(DIALOG_CANNOT_CONNECT_ID);
	        }
        }

        // While this is null, prependLogEntry and logProductActivity return without writing
        // anything.
        mLogTextView = null;
    }

    /******************************
	 * ON_START *
	 ******************************/

    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG, "onStart"); 

	    if (mTHIS_IS_PAID_VERSION) {
	    	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY_PAID");
	    } else {
	    	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY_FREE");
	    }
	    FlurryAgent.setLogEnabled(true);
	    FlurryAgent.setLogEvents(true);
		// Paired with the unregister in onStop, so purchase callbacks reach the observer while the
		// activity is started.
		ResponseHandler.register(mDungeonsPurchaseObserver);
		
		// The flag is set right after the thread starts, not when it finishes, so a later onStart
		// never starts a second read.
		if(!mDoneInitializeOwnedItems){
			initializeOwnedItems();
			mDoneInitializeOwnedItems = true;
		}
    }
    /******************************
	 * ON_STOP *
	 ******************************/

    @Override
    protected void onStop() {
        logProductActivity(TAG, "onStop");
        super.onStop();
        ResponseHandler.unregister(mDungeonsPurchaseObserver);
    }
    
    @Override
	protected void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver from onCreate. The database is closed and the billing
        // service unbound afterwards.
        unregisterReceiver(mReceiver);
        mPurchaseDatabase.close();
        mBillingService.unbind();
    }
    
    /******************************
	 * ON_PAUSE *
	 ******************************/

    @Override
    protected void onPause() {
        Log.e(TAG," onPause ");
        super.onPause();
    }
    
    /******************************
	 * ON_RESUME *
	 ******************************/
	
	@Override
    protected void onResume() {
        Log.e(TAG," onResume ");
        super.onResume();   
        SingletonJohn.I().ntf_onResume();
    }
    
    public void request_goResume() {
    	// Only a paused view is resumed, so repeated calls forward a single onResume.
    	if (mPaused) {
    		mPaused = false;
            Log.e(TAG,"Opengl Resumed");
    		mGLView.onResume();
    	}
    }
    
    public void request_goPause() {
    	// Mirror of request_goResume: only the first call after a resume pauses the GL view.
    	if (!mPaused) {
    		mPaused = true;
	        Log.e(TAG,"Opengl Paused");
			mGLView.onPause();
    	}
    }
    
	/******************************
	 * START_APPIRATER *
	 ******************************/
    
    public void request_start_appirater() {
        Log.e(TAG," requst launch APPIRATER");
		if (okayToCallAppirater) {
			okayToCallAppirater = false;
			appirater.appLaunched(true);
		}   	
    }

    public void request_start_trailer() {
        Log.e(TAG, " TRAILER TEST:");
        Uri trailerUri = Uri.parse("http://www.youtube.com/watch?v=HfSDsD-fYHM");
        Intent intent = new Intent(Intent.ACTION_VIEW, trailerUri);
        startActivity(intent);
    }

    public void flurry_request_logEvent(String flurryInfo) {
        Log.e(TAG, "FLURRY EVENT: " + flurryInfo);
        FlurryAgent.logEvent(flurryInfo);
    }

    public void calling() {
    	
    }

    /**
     * Only changes the permission flag; ads appear only if evaluateFreeVersionSituation also finds
     * the user does not own the full version.
     */
    public void request_show_ads() {
    	Log.e(TAG, "ADWHIRL request_show_ads");
    	mAds_isAlowed_toShow = true;
    	evaluateFreeVersionSituation();
    }
    
    public void request_hide_ads() {
        Log.e(TAG, "ADWHIRL request_hide_ads");
    	mAds_isAlowed_toShow = false;
    	evaluateFreeVersionSituation();   
    }

    public void show_ads() {
        Log.e(TAG, "ADWHIRL show add");
        adwhirlLayout.setVisibility(View.VISIBLE);
    }
    public void hide_ads() {
        Log.e(TAG, "ADWHIRL hide add");
        adwhirlLayout.setVisibility(View.INVISIBLE);
    }

    public void request_show_buyFullVersionButton(){
        Log.e(TAG, "request_show_buyFullVersionButton");
    	mBuyFullVersionButton_isAlowed_toShow = true;
    	evaluateFreeVersionSituation();
    }
    
    public void request_hide_buyFullVersionButton(){
        Log.e(TAG, "request_hide_buyFullVersionButton");
    	mBuyFullVersionButton_isAlowed_toShow = false;
    	evaluateFreeVersionSituation();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	Log.e(TAG,"onKeyUp"+ event.getKeyCode());
	
	 	// The power key is passed on to SingletonJohn, and the event still goes to the base class.
	 	if(event.getKeyCode()==KeyEvent.KEYCODE_POWER){
	 		SingletonJohn.I().ntf_goToPhoneOptions();
	 	}

		return super.onKeyUp(keyCode, event);
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	Log.e(TAG, " TEST TEST TEST43:");
        SingletonJohn.I().ntf_onWindowFocusChanged();
        super.onWindowFocusChanged(hasFocus);
    }

    public void request_log_to_deviceScreen(String product, String message) {
    	logProductActivity(product, message);
    }
    
    public void request_deactivate_buyFullVersionButton() {
    	if (mBuyFullVersionButton != null) {
    		// GONE removes the button from layout. request_activate_buyFullVersionButton makes it
    		// VISIBLE again without rebuilding it.
    		mBuyFullVersionButton.setVisibility(View.GONE);
    	}
    }
    
    public void request_activate_buyFullVersionButton() {  
		// The button is built lazily on the first activation; later calls only change its
		// visibility.
		if (mBuyFullVersionButton != null) {
			mBuyFullVersionButton.setVisibility(View.VISIBLE);
		} else {
		
	    	mBuyFullVersionButton = new ImageButton(this);		
	        mBuyFullVersionButton.setBackgroundResource(R.drawable.techbutton);
	
			// The wrapper fills mainFrame, and its rules place the button at the bottom, centred
			// horizontally, above the ad layout.
			final RelativeLayout wrapButton = new RelativeLayout(this);
		    RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		    buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		  
		    wrapButton.addView(mBuyFullVersionButton,buttonLayoutParams);
		    
		    mainFrame.addView(wrapButton);
		    
			// Touches are handled directly instead of with a click listener: the drawable swaps to
			// the pressed image on ACTION_DOWN and back to the normal image on ACTION_UP.
			mBuyFullVersionButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent theMotion) {			 
				switch(theMotion.getAction())
				{
					case MotionEvent.ACTION_DOWN: {
						mBuyFullVersionButton.setBackgroundResource(R.drawable.tech_button_down);
						break;
					}
					// Lifting the finger starts the purchase of the unlock item with the payload
					// in mPayloadContents, which is null here. The result later arrives in
					// onRequestPurchaseResponse and onPurchaseStateChange.
					case MotionEvent.ACTION_UP: {
						Log.e(TAG,"hejhej hej hej ");

						//here we start the pattern for in app purchase
						mSku = UPDATE_TO_FULL_VERSION_ITEM_KEY;
				        // A false return means the request could not be sent, so the
				        // billing-not-supported dialog is shown.
				        if (!mBillingService.requestPurchase(mSku, mPayloadContents)) {			        	
				        	Log.e(TAG," purchase test3:");
				        	logProductActivity(TAG, "requestPurchase: FAILED!!");
				            showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
				        } else {
				        	Log.e(TAG," purchase test4:");
				        	logProductActivity(TAG, "requestPurchase: SUCCESS!!");
				        }        			
						mBuyFullVersionButton.setBackgroundResource(R.drawable.tech_button_up);
						break;
					}
					default:
						break;
				}
				
				// Returning true consumes every touch event, so the button never runs its own
				// click or pressed-state handling.
				return true;
			} 
			}); 
		}
    }

    public void evaluateFreeVersionSituation() { //decides which buttons/ ads should be turned on or off depending on if the user owns the full version of our app
    	Log.e(TAG, "evaluateFreeVersionSituation");
    	// Ownership takes priority over both flags. For example, ads allowed with ownership true
    	// still hides the ads and removes the button.
    	if (mUserOwnsFullVersion) {
    		request_deactivate_buyFullVersionButton();
    		hide_ads();
    	} else {
    		// Example: not owned, button allowed and ads not allowed gives a visible button and a
    		// hidden ad layout.
    		if (mBuyFullVersionButton_isAlowed_toShow) {
    			request_activate_buyFullVersionButton();
    		} else {
    			request_deactivate_buyFullVersionButton();
    		}
    		// Each evaluation with ads allowed issues a fresh ad request before showing the
    		// layout. Calls from request_show_buyFullVersionButton also reload the ad in this
    		// state.
    		if (mAds_isAlowed_toShow) {
	    		adMobView.loadAd(new AdRequest());
		        show_ads();
    		} else {
		        hide_ads();
    		}
    	}
    }


//--------ADMOB----------------
	  public void onDismissScreen(Ad ad) {
  			Log.e(TAG, "admob onDismissScreen");
	   }
	  public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
  			Log.e(TAG, "admob onFailedToReceiveAd");
		  
 		  // A failed load is retried at once with a new request, but only while the GL view is not
 		  // paused, the user does not own the full version and ads are allowed.
 		  if(!mPaused){
		  if(!mUserOwnsFullVersion && mAds_isAlowed_toShow) {	
			  adMobView.loadAd(new AdRequest());
 		  }}
	   }
	  public void onLeaveApplication(Ad ad) {
  			Log.e(TAG, "admob onLeaveApplication");
	   }
	  public void onPresentScreen(Ad ad) {
  			Log.e(TAG, "admob onPresentScreen");
	   }
	  public void onReceiveAd(Ad ad) {
  			Log.e(TAG, "admob onReceiveAd");
	  }
//---------END ADMOB---------

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        logProductActivity(TAG, "onCreateDialog");
        // Each id is built once by the platform and reused on later showDialog calls with the same
        // id.
        switch (id) {
            case DIALOG_CANNOT_CONNECT_ID:
                return createDialog(R.string.cannot_connect_title,
                        R.string.cannot_connect_message);
                
            case DIALOG_BILLING_NOT_SUPPORTED_ID:
                return createDialog(R.string.billing_not_supported_title,
                        R.string.billing_not_supported_message);
                
            default:
                return null;
        }
    }

    /**
     * Replaces the language and/or country of the device into the given URL.
     * These are represented by the variables %lang% and %region% respectively.
     * In the source url, language is lowercase and region is lowercase.
     *
     * @param url the URL to operate on
     * @return the URL with %lang% and %region% replaced by the device
     *         configuration.
     */
    private String replaceLanguageAndRegion(String url) {
        // Substitute language and or region if present in string
        if (url.contains("%lang%") || url.contains("%region%")) {
            // Example: with a default locale of English and country US, "x/%lang%/%region%"
            // becomes "x/en/us". Without either token, the URL is returned unchanged.
            Locale locale = Locale.getDefault();
            url = url.replace("%lang%", locale.getLanguage().toLowerCase());
            url = url.replace("%region%", locale.getCountry().toLowerCase());
        }
        return url;
    }

    private Dialog createDialog(int titleId, int messageId) {
        logProductActivity(TAG, "createDialog");
        String helpUrl = replaceLanguageAndRegion(getString(R.string.help_url));
        Log.i(TAG, helpUrl);
        final Uri helpUrlUri = Uri.parse(helpUrl);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled with back. OK only dismisses it, and the negative button
        // opens the help URL in a viewer.
        builder.setTitle(titleId)
            .setIcon(android.R.drawable.stat_sys_warning)
            .setMessage(messageId)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(R.string.learn_more, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, helpUrlUri);
                    
                    startActivity(intent);
                }
            });
        return builder.create();
    }

    private void setupWidgets() {
    }
    
    /**
     * Prepends a message to the log view, if there is one.
     * @param message the message to prepend.
     */
    private void prependLogEntry(CharSequence message) {
        if (mLogTextView != null) {
            SpannableStringBuilder contents =
                new SpannableStringBuilder(message);
            // The new entry and a newline are placed before the existing text, so the newest
            // message appears at the top.
            contents.append('\n');
            contents.append(mLogTextView.getText());
            mLogTextView.setText(contents);
        }
    }

    /**
     * Prepends a message describing the purchase state of an item.
     * @param sku a unique identifier for an item.
     * @param message the message to prepend.
     */
    private void logProductActivity(String sku, String message) {
        if (mLogTextView != null) {
            SpannableStringBuilder contents = new SpannableStringBuilder();
            // The sku is wrapped in bold tags and parsed as HTML, so its text is interpreted as
            // markup.
            contents.append(Html.fromHtml("<b>" + sku + "</b>: "));
            contents.append(message);
            prependLogEntry(contents);
        }
    }

    /**
     * If the database has not been initialized, we send a
     * RESTORE_TRANSACTIONS request to Android Market to get the list of purchased items
     * for this user. This happens if the application has just been installed
     * or the user wiped data. We do not want to do this on every startup, rather, we want to do
     * only when the database needs to be initialized.
     */
    private void restoreDatabase() {
        // Activity-private preferences hold the flag. It is set only in
        // onRestoreTransactionsResponse on RESULT_OK, so after a failed restore the next
        // billing-supported callback asks again.
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
        
        if (!initialized) {
            mBillingService.restoreTransactions();
            Toast.makeText(this, R.string.restoring_transactions, Toast.LENGTH_LONG).show();
        } 
    }

   
    private static final String DB_INITIALIZED = "db_initialized";
    
    /**
     * This is the main observer class to process events from our
     * database, the Android Market, and the response codes that we
     * receive from Android Market for each of our requests.
     */
    private class DungeonsPurchaseObserver extends PurchaseObserver {
        /**
         * The activity is given to the base observer together with the handler created in
         * onCreate.
         */
        public DungeonsPurchaseObserver(Handler handler) {
            super(pigsintreesD.this, handler);
        }

        @Override
        public void onBillingSupported(boolean supported) {
            Log.i(TAG, "supported: " + supported);
            // Billing support triggers a transaction restore. A restored purchase of the unlock
            // item then arrives in onPurchaseStateChange.
            if (supported) {
                restoreDatabase();
            } else {
                showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
            }
        }
        @Override
        public void onPurchaseStateChange(PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {
        	logProductActivity(TAG, "onPurchaseStateChange");
            Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
            
            if (developerPayload == null) {
            	logProductActivity(itemId, purchaseState.toString());
            } else {
            	logProductActivity(itemId, purchaseState + "\n\t" + developerPayload);
            }
            //here we listen for when the user have purchased an item
            
            if (UPDATE_TO_FULL_VERSION_ITEM_KEY.equals(itemId)) {
                // Only the unlock item changes ownership. PURCHASED grants it, and any other
                // state, such as canceled or refunded, revokes it.
                if(purchaseState == PurchaseState.PURCHASED){

                    logProductActivity(TAG, "user just bought update");
                    mUserOwnsFullVersion = true;
                } else {
                    mUserOwnsFullVersion = false;
                }
            }
            // Runs for every item, so callbacks for other skus also re-apply the current flags to
            // the ads and the button.
            evaluateFreeVersionSituation();
        }
        @Override
        public void onRequestPurchaseResponse(RequestPurchase request,
                ResponseCode responseCode) {
        	logProductActivity(TAG, "onRequestPurchaseResponse");
            Log.d(TAG, request.mProductId + ": " + responseCode);
            // Only logs the outcome. Ownership changes come through onPurchaseStateChange, not
            // here.
            if (responseCode == ResponseCode.RESULT_OK) {
                Log.i(TAG, "purchase was successfully sent to server");
                logProductActivity(request.mProductId, "sending purchase request");
            } else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
                Log.i(TAG, "user canceled purchase");
                logProductActivity(request.mProductId, "dismissed purchase dialog");
            } else {
                Log.i(TAG, "purchase failed");
                logProductActivity(request.mProductId, "request purchase returned " + responseCode);
            }
        }
        @Override
        public void onRestoreTransactionsResponse(RestoreTransactions request,
                ResponseCode responseCode) {
            logProductActivity(TAG, "onRestoreTransactionsResponse");
            logProductActivity(TAG, responseCode.toString());
            // The stored flag stops restoreDatabase from asking for another restore on later
            // billing-supported callbacks.
            if (responseCode == ResponseCode.RESULT_OK) {
                logProductActivity(TAG, responseCode.toString());
       
                Log.d(TAG, "completed RestoreTransactions request");
                // Update the shared preferences so that we don't perform
                // a RestoreTransactions again.
                SharedPreferences prefs = getPreferences(MODE_PRIVATE);
                Editor edit = prefs.edit();
                edit.putBoolean(DB_INITIALIZED, true);
                edit.commit();
            } else {
                Log.d(TAG, "RestoreTransactions error: " + responseCode);
            }
        }
    }
    
    
    // Reads the owned items from the purchase database on a background thread.
    private void initializeOwnedItems() {
    	
        // The purchase database is read on a new thread, not the one that called onStart.
        // doInitializeOwnedItems applies the result to the flags and views on the UI thread.
        Thread t = new Thread(new Runnable() {
            public void run() {
                doInitializeOwnedItems();
            }
        });
        t.start();
    }
    
    private void doInitializeOwnedItems() {
    	boolean fullVersionFound;
    	logProductActivity(TAG, "doInitializeOwnedItems");
        fullVersionFound = false;
    	
        // A null cursor ends the read without posting anything, so ownership keeps its value,
        // which is true unless a purchase callback changed it.
        Cursor cursor = mPurchaseDatabase.queryAllPurchasedItems();
        
        if (cursor == null) {
            return;
        }

        logProductActivity(TAG, "doInitializeOwnedItems1");

        Set<String> ownedItems = new HashSet<String>();
        try {
        	logProductActivity(TAG, "doInitializeOwnedItems2");
            // Product ids are read from the _id column; a missing column throws before any row is
            // scanned.
            int productIdCol = cursor.getColumnIndexOrThrow("_id");
            while (cursor.moveToNext()) {
                String productId = cursor.getString(productIdCol);
                logProductActivity(TAG, "doInitializeOwnedItems3 "+productId);
            	// Example: rows "a" and the unlock key set fullVersionFound. The UI step then sets
            	// ownership true and disallows ads.
            	if (UPDATE_TO_FULL_VERSION_ITEM_KEY.equals(productId)) {
                	fullVersionFound = true;	
            	}

            	ownedItems.add(productId);
            }
        } finally {
            cursor.close();
        }
        logProductActivity(TAG, "doInitializeOwnedItems4");
        // Copied into a final local so the UI-thread runnable can read the result from the worker
        // thread.
        final boolean userOwnsFullVersion = fullVersionFound;
        runOnUiThread(new Runnable() {
            public void run() {
                // Ownership is written only once, on the UI thread, after the whole cursor has
                // been read. If getColumnIndexOrThrow throws, the finally block closes the cursor,
                // the exception leaves this method and mUserOwnsFullVersion keeps its previous
                // value.
                mUserOwnsFullVersion = userOwnsFullVersion;

                if (!mUserOwnsFullVersion) {
                    mAds_isAlowed_toShow = true;
                } else {
                    mAds_isAlowed_toShow = false;
                }
                evaluateFreeVersionSituation();
            }
        });
    }
    
    
    
    private void showPayloadEditDialog() {
    }
    
    
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes CATALOG directly, so a position outside its six entries throws.
        mItemName = getString(CATALOG[position].nameId);
        mSku = CATALOG[position].sku;
    }

    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }

	

}
