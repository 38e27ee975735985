// Stand-in helper, not a class of Google Mobile Ads: the part the stand-ins' full-screen ads
// (appopen.AppOpenAd, interstitial.InterstitialAd) share, and the load answer of every stand-in ad
// (AdLoader too). A well-formed ad unit id ("ca-app-pub-<digits>/<digits>") loads; any other, such as
// "", fails. Both answer on the main looper. show(activity) opens AdActivity, then reports the ad's
// paid event (its revenue worked out from its unit id); closing it reports the dismissal.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;
import java.util.function.Consumer;

public abstract class FullScreenAd {
    private final ResponseInfo responseInfo = newResponseInfo();
    private final AdValue paidValue;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    protected FullScreenAd(String adUnitId) {
        paidValue = paidValue(adUnitId);
    }

    /** Runs loaded for a well-formed ad unit id, else failed, on the main looper. */
    protected static void answerLoad(String adUnitId, Runnable loaded, Consumer<LoadAdError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+")) {
                loaded.run();
            } else {
                failed.accept(new LoadAdError(1, "Invalid ad unit id: '" + adUnitId + "'",
                        "com.google.android.gms.ads", null, null));
            }
        });
    }

    /** The response of one loaded ad: a fresh id, served by the AdMob adapter. */
    static ResponseInfo newResponseInfo() {
        return new ResponseInfo(UUID.randomUUID().toString(), "com.google.ads.mediation.admob.AdMobAdapter");
    }

    /** The revenue of one impression of an ad of this unit: 1 to 5000 micros of a US dollar, precise. */
    static AdValue paidValue(String adUnitId) {
        return new AdValue(3, "USD", 1 + Math.floorMod(adUnitId.hashCode(), 5000));
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    /** Opens AdActivity; its show callbacks come first, then the paid event, on the main looper. */
    public void show(Activity activity) {
        AdActivity.show(activity, fullScreenContentCallback);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(paidValue);
            }
        });
    }
}
