/*
 * Stand-in for the Yandex Mobile Ads SDK (an ad service, not rebuilt here): only what ShopActivity
 * calls. See RewardedAdLoader.
 */
package com.yandex.mobile.ads.common;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, InitializationListener listener) {
        listener.onInitializationCompleted();
    }
}
