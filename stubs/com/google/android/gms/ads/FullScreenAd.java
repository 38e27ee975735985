// Stand-in helper, not a class of Google Mobile Ads: the part the stand-ins' full-screen ads
// (appopen.AppOpenAd, interstitial.InterstitialAd) share, and the load answer of every stand-in ad
// (AdLoader too). A well-formed ad unit id ("ca-app-pub-<digits>/<digits>") loads; any other, such as
// "", fails. Both answer on the main looper. show(activity) opens AdActivity; closing it reports the
// dismissal.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;
import java.util.function.Consumer;

public abstract class FullScreenAd {
    private final ResponseInfo responseInfo = newResponseInfo();
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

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

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /** The stand-in reports no revenue by itself: a test hands paid events to this listener. */
    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public void show(Activity activity) {
        AdActivity.show(activity, fullScreenContentCallback);
    }
}
