/*
 * Tracks whether an interstitial ad and a rewarded video are ready. It reports a finished rewarded
 * video to script as `AdManager.rewardAdsComplete()` on the GL thread. The load, show and callback
 * methods only set or clear the two flags; `loadVideo`, the splash methods and most callbacks have
 * empty bodies. `initAdManager` must run first, because `showRewardAds`, `showInterstitial` and
 * `rewardVideoOnVideoPlayComplete` use `activityContext`.
 */
package org.cocos2dx.javascript.adSDK;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AdManager {

    private static final int REQUEST_PERMISSIONS_CODE = 100;
    /**
     * Assigned only in `initAdManager` and used to post work to the UI and GL threads.
     */
    private static Cocos2dxActivity activityContext;

    /**
     * Set true by the success callback, and cleared when loading fails or when `showRewardAds`
     * consumes it.
     */
    private static boolean isRewardVideoAdsReady = false;
    private static boolean isInterstitialAdReady = false;


    /**
     * 初始化插屏广告
     */
    public static void loadInterstitial(Cocos2dxActivity activity) {
        // Resetting the flag makes `isInterstitialLoad` report false until `interstitialOnAdReady`
        // sets it again.
        isInterstitialAdReady = false;
    }

    public void interstitialOnAdClick() {

    }

    /**
     * 插屏加载成功
     */
    public static void interstitialOnAdReady() {
        isInterstitialAdReady = true;
    }

    /**
     * 插屏显示成功
     */
    public static void interstitialOnAdShow() {
    }


    public static void interstitialOnAdFailed(String message) {
        Log.d("AdManager", "interstitialOnAdFailed: " + message);
    }

    //========================================== 插屏广告 =================================================

    /**
     * 初始化激励视频
     */
    public static void loadRewardVideo(Cocos2dxActivity activity) {
        loadVideo();
    }

    private static void loadVideo() {
    }

    public static void rewardVideoOnAdSuccess() {
        isRewardVideoAdsReady = true;
    }


    public static void rewardVideoOnAdFailed(String message) {
        isRewardVideoAdsReady = false;
    }

    public static void rewardVideoOnAdClick(long arg0) {

    }


    public static void rewardVideoOnVideoPlayStart() {
    }


    /**
     * The script bridge is called on the GL thread, where the script engine runs.
     */
    public static void rewardVideoOnVideoPlayComplete() {
        activityContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("AdManager.rewardAdsComplete();");
            }
        });
    }


    public static void rewardVideoOnVideoPlayError(String message) {
    }


    public static void rewardVideoOnVideoPlayClose(long arg0) {

    }


    public static void rewardVideoOnLandingPageOpen() {
    }


    public static void rewardVideoOnLandingPageClose() {
    }

    /**
     * 初始化开屏广告view
     */
    public static void loadSplashAd(Cocos2dxActivity activity) {
    }

    public static void splasonAdClick() {
    }


    public static void splashOnAdDismissed() {
    }

    public static void adsDestroy() {

    }

    public static void splashOnAdShow() {
    }


    public static void splashOnAdFailed(String memo) {
    }

    public static boolean isInterstitialLoad() {
        return isInterstitialAdReady;
    }

    /**
     * When no video is ready, this starts a reload and reports false, so script can poll again
     * later.
     */
    public static boolean isRewardAdsLoad() {
        if (isRewardVideoAdsReady) {
            return true;
        } else {
            loadVideo();
            return false;
        }
    }

    /**
     * 显示激励视频广告
     */
    public static void showRewardAds() {
        // Clears the ready flag and starts the next load only if a video was ready; otherwise
        // nothing happens.
        activityContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isRewardVideoAdsReady) {
                    isRewardVideoAdsReady = false;
                    loadVideo();
                }
            }
        });
    }

    /**
     * 显示插屏广告
     */
    public static void showInterstitial() {
        // Only clears the ready flag, and only if it was set.
        activityContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isInterstitialAdReady) {
                    isInterstitialAdReady = false;
                }
            }
        });
    }

    public static void interstitialOnAdClose() {

    }


    /**
     * Stores the activity before the load calls, so later callbacks can post to its threads.
     */
    public static void initAdManager(Cocos2dxActivity activity) {
        activityContext = activity;
        loadSplashAd(activity);
        loadInterstitial(activity);
        loadRewardVideo(activity);
    }

}
