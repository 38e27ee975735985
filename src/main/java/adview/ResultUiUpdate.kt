package adview

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.databinding.ConnectStateBinding
import app.state.BubbleAdLoader
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.jalrolio.bubbleapp.ui.result.ResultActivity

/**
 * One pass of the result page's ad refresh: when the result slot holds a loaded native ad, it is
 * put into the page's ad frame, the frame is shown, and the slot is marked shown (pending), which
 * ends the refresh loop.
 */
class ResultUiUpdate(
    private val activity: ResultActivity,
    private val binding: ConnectStateBinding,
) : Runnable {
    override fun run() {
        val slot = BubbleAdLoader.Holder.resultAd
        val ad = slot.loadedAd as? NativeAd ?: return

        val adView = NativeAdView(activity)
        val content = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        val headline = TextView(activity).apply { text = ad.headline }
        val body = TextView(activity).apply { text = ad.body }
        val action = Button(activity).apply { text = ad.callToAction }
        content.addView(headline)
        content.addView(body)
        content.addView(action)
        adView.addView(content)
        adView.headlineView = headline
        adView.bodyView = body
        adView.callToActionView = action
        adView.setNativeAd(ad)

        binding.frameLayout.removeAllViews()
        binding.frameLayout.addView(adView)
        binding.setSelected(true)
        slot.pending = true
    }
}
