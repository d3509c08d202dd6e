// Stand-in for the ad network's interstitials: its SDK is not served here and ads are not
// rebuilt. It keeps the calls the editor makes and shows no ad.
package com.ixlemex.familyframes;

import android.app.Activity;
import android.content.Context;

public class Adsmanager {

	public Adsmanager(Context context, Activity activity) {
	}

	public void requestNewInterstitial() {
	}

	public void showAdmobIntertitial() {
	}
}
