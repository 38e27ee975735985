// Stand-in for Google Mobile Ads' com.google.android.gms.ads.nativead.NativeAd (made by AdLoader). Its
// assets are plain test texts and a solid icon. Set on a NativeAdView, it reports its paid event once
// (its revenue worked out from its unit id, by AdLoader); a tap on an asset view of that view reports
// onAdOpened to the loader's AdListener.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class NativeAd {
    private final ResponseInfo responseInfo;
    private final AdListener adListener;
    private final AdValue paidValue;
    private OnPaidEventListener onPaidEventListener;
    private boolean paid;

    public NativeAd(ResponseInfo responseInfo, AdListener adListener, AdValue paidValue) {
        this.responseInfo = responseInfo;
        this.adListener = adListener;
        this.paidValue = paidValue;
    }

    public String getHeadline() {
        return "Test Ad";
    }

    public String getBody() {
        return "A test native ad from the ad service stand-in.";
    }

    public String getCallToAction() {
        return "Open";
    }

    /** The ad's icon: a plain solid square. */
    public Image getIcon() {
        return new Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(Color.rgb(0xF5, 0xA6, 0x23));
            }
        };
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    /** The impression, once: its paid event goes to the listener the app set. */
    void reportPaid() {
        if (!paid && onPaidEventListener != null) {
            paid = true;
            onPaidEventListener.onPaidEvent(paidValue);
        }
    }

    void reportClick() {
        if (adListener != null) {
            adListener.onAdOpened();
        }
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
