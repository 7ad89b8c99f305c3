package com.selmelor.animelivewallpapers.utils.ads;

import android.content.Context;

/**
 * Stand-in for the rewarded ad: the ad network can't be had here, so the ad counts as watched at once.
 */
public class RewardAds {

    public interface RewardAdListener {
        void onEarned();

        void onAdClosed();
    }

    private RewardAdListener listener;

    public RewardAds(Context context) {
    }

    public void setRewardAdListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void showAd() {
        listener.onEarned();
        listener.onAdClosed();
    }
}
