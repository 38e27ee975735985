// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdActivity: the screen a full-screen ad
// (InterstitialAd, AppOpenAd) is shown on. Tapping the ad reports a click; closing the screen
// (finish, back or the close mark) reports the dismissal.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdActivity extends Activity {

    /** Callback of the ad on screen; null when none is shown. */
    private static FullScreenContentCallback showing;

    /**
     * Stand-in hook used by the full-screen ads' show(activity): opens this screen and reports the
     * show and the impression on the main looper.
     */
    public static void show(Activity from, FullScreenContentCallback callback) {
        showing = callback;
        from.startActivity(new Intent(from, AdActivity.class));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        TextView body = new TextView(this);
        body.setText("Test Ad");
        body.setTextColor(Color.WHITE);
        body.setGravity(Gravity.CENTER);
        body.setOnClickListener(v -> {
            if (showing != null) {
                showing.onAdClicked();
            }
        });
        root.addView(body, new FrameLayout.LayoutParams(-1, -1));
        TextView close = new TextView(this);
        close.setText("\u2715");
        close.setTextColor(Color.WHITE);
        close.setTextSize(24f);
        close.setPadding(32, 32, 32, 32);
        close.setOnClickListener(v -> finish());
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        setContentView(root);
    }

    @Override
    public void finish() {
        super.finish();
        FullScreenContentCallback callback = showing;
        showing = null;
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
