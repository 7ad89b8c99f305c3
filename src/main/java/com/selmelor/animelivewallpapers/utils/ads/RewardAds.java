package com.selmelor.animelivewallpapers.utils.ads;

import android.content.Context;

/**
 * Stand-in for the rewarded ad: the ad network can't be had here, so the ad counts as watched at once.
 */
public class RewardAds {

    public interface RewardAdListnear {
        void onEarned();

        void onAdClosed();
    }

    private RewardAdListnear listener;

    public RewardAds(Context context) {
    }

    public void setRewardAdListnear(RewardAdListnear listener) {
        this.listener = listener;
    }

    public void showAd() {
        listener.onEarned();
        listener.onAdClosed();
    }
}
