package com.selmelor.animelivewallpapers.utils.ads;

import android.content.Context;

/** Stand-in for the interstitial ad: the ad network can't be had here, so it shows nothing. */
public class MyInterstitialAds {

    public MyInterstitialAds(Context context) {
    }

    public void showAds() {
    }
}
