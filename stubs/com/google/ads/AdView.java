// Stand-in for the ad service's banner view. It serves no ad: loadAd keeps the request it was
// given and calls no listener.
package com.google.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
	private AdRequest mRequest;
	private AdListener mListener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
		mRequest = request;
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}
}
