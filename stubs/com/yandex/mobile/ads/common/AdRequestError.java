/*
 * Stand-in for the Yandex Mobile Ads SDK (an ad service, not rebuilt here): only what ShopActivity
 * calls. See RewardedAdLoader.
 */
package com.yandex.mobile.ads.common;

public class AdRequestError {
}
