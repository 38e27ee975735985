// Stand-in for Google Mobile Ads' com.google.android.gms.ads.interstitial.InterstitialAd. A
// well-formed ad unit id ("ca-app-pub-<digits>/<digits>") loads; any other, such as "", fails. Both
// answer on the main looper. show(activity) opens AdActivity; closing it reports the dismissal
// (FullScreenAd).
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {

    private InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        answerLoad(adUnitId, () -> loadCallback.onAdLoaded(new InterstitialAd(adUnitId)),
                error -> loadCallback.onAdFailedToLoad(error));
    }
}
