// Stand-in for Google Mobile Ads' com.google.android.gms.ads.appopen.AppOpenAd. A well-formed ad unit
// id ("ca-app-pub-<digits>/<digits>") loads; any other, such as "", fails. Both answer on the main
// looper. show(activity) opens AdActivity; closing it reports the dismissal (FullScreenAd).
package com.google.android.gms.ads.appopen;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd extends FullScreenAd {

    private AppOpenAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            AppOpenAdLoadCallback loadCallback) {
        answerLoad(adUnitId, () -> loadCallback.onAdLoaded(new AppOpenAd(adUnitId)),
                error -> loadCallback.onAdFailedToLoad(error));
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd appOpenAd) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
