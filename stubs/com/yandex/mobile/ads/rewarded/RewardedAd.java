/*
 * Stand-in for the Yandex Mobile Ads SDK (an ad service, not rebuilt here): only what ShopActivity
 * calls. See RewardedAdLoader.
 */
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;

import com.yandex.mobile.ads.common.ImpressionData;

public class RewardedAd {

    private RewardedAdEventListener listener;

    public void setAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    /** Plays the ad to its end: shown, impression, rewarded, dismissed. */
    public void show(Activity activity) {
        RewardedAdEventListener shownTo = listener;
        shownTo.onAdShown();
        shownTo.onAdImpression(new ImpressionData());
        shownTo.onRewarded(new Reward());
        shownTo.onAdDismissed();
    }
}
