/*
 * Splash screen that runs a 12-second progress bar while the view model loads session state on an
 * IO coroutine. When the bar finishes, it resets the daily counters if the date has changed.
 * Unless ads are blocked, it then shows a loaded app-open or interstitial ad, attaching that ad's
 * callback first. Leaving the screen is driven by observers: SplashListener on the "openCloseJump"
 * bus event, ReadyStateObserver on viewModel.readyState and JumpObserver on jumpLiveData.
 * StartActivityObserver watches rotationLiveData, which is handed to loadSession. jumpToMain
 * finishes the activity, and it opens MainActivity first unless the companion-wide isCurrentPage
 * is set.
 */
package com.jalrolio.bubbleapp.ui.start

import android.animation.ObjectAnimator
import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.bubble.FullScreenCallback
import app.state.BubbleAdLoader
import app.bubble.OpenScreenCallback
import app.state.BaseBindingActivity
import bubble.BubbleHelper
import bubble.BubbleKv
import bubble.BubbleReporter
import bubble.Logger
import com.bubble.fast.connection.tool.R
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrolio.bubbleapp.app.App
import com.jalrolio.bubbleapp.ui.main.MainActivity
import com.xuexiang.xui.widget.progress.HorizontalProgressView
import config.AppConfig
import app.databinding.ProgressBinding
import jump.JumpObserver
import jump.ReadyStateObserver
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import rotation.StartActivityObserver
import startmodel.SplashListener
import startmodel.StartViewModel
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

class StartActivity : BaseBindingActivity<ProgressBinding>(),
    HorizontalProgressView.HorizontalProgressUpdateListener {

    lateinit var displayHelper: MainCoroutineDispatcher

    /**
     * loadSession receives this from the IO coroutine, and LiveData's setValue is main-thread
     * only, so values set from there have to go through postValue.
     */
    private val rotationLiveData by lazy {
        MutableLiveData<Boolean>()
    }
    /**
     * viewModels keeps the same StartViewModel across configuration changes.
     */
    val viewModel by viewModels<StartViewModel>()

    override fun getLayoutId(): Int = R.layout.activity_start

    override fun initView() {
        // Observed with this activity as lifecycle owner, so the observer gets values only while
        // the activity is started and is removed on destroy.
        rotationLiveData.observe(this,StartActivityObserver(this))
    }

    override fun initData() {
        // When this extra is true, jumpToMain only finishes the activity without starting
        // MainActivity; an intent without the extra counts as false.
        isCurrentPage = intent.getBooleanExtra(
            "returnBaCurrentPage",
            false
        )

        val progressView = binding.progressView

        progressView.setProgressViewUpdateListener(this)
        // The duration is in milliseconds, so onHorizontalProgressFinished runs about 12 seconds
        // after the animation starts.
        progressView.setProgressDuration(12000)

        // Animate the progress bar from its start value to its end value
        progressView.startProgressAnimation()

        LiveEventBus.get(
            "openCloseJump",
            Boolean::class.java
        ).observe(
            this,
            SplashListener( this, viewModel, isCurrentPage)
        )

        // Dispatchers.IO keeps the session loading off the main thread, and lifecycleScope cancels
        // the coroutine when the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.loadSession(this@StartActivity, binding, rotationLiveData)
        }

        viewModel.readyState.observe(this, ReadyStateObserver(this))

        // jumpLiveData is declared further down but is initialized at construction, so it is
        // non-null by the time initData runs.
        jumpLiveData.observe(this, JumpObserver(this))

    }

    // The back key is swallowed while the splash screen is shown
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Every other key returns false without calling super, so the activity's default key
        // handling never runs.
        return keyCode == KeyEvent.KEYCODE_BACK

    }

    override fun onHorizontalProgressStart(view: View?) {

    }

    override fun onHorizontalProgressFinished(view: View?) {


        // The date is formatted in the device's default time zone, so the counters roll over at
        // local midnight.
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())

        // If getString gives null, toString turns it into the text "null", which never matches today,
        // so the counters are reset.
        AppConfig.currentDate = App.getMmkv().getString(
            "currentBaDate",
            ""
        ).toString()

// 如果 currentDate 不等于 today
        if (AppConfig.currentDate != today) {
            // 更新 currentDate 和重置计数器
            BubbleKv.put("currentBaDate", today)
            // Only the stored values change; AppConfig.currentDate still holds the date read
            // before the update.
            BubbleKv.put("clicksBaCount", 0)
            BubbleKv.put("showBaCount", 0)
        }


        // A blocked state skips every ad step, including the log lines.
        if (!BubbleHelper.isAdBlocked()) {

            val adLoader = BubbleAdLoader.Holder.openAd
            val ad = adLoader.loadedAd
            // Without a loaded ad the code only logs; nothing here retries the show.
            if (ad == null) {
                Logger.log(Log.VERBOSE, "logTagBa", "open---\u5f00\u5c4f\u5e7f\u544a\u52a0\u8f7d\u4e2d\u3002\u3002\u3002")
            } else if (!adLoader.pending && lifecycle.currentState == Lifecycle.State.RESUMED) {
                // The callback is attached before showing, so the ad's events reach it from the
                // start.
                // Marked as showing from here on, so ReadyStateObserver waits for its dismissal.
                adLoader.pending = true
                if (ad is AppOpenAd) {
                    ad.fullScreenContentCallback = OpenScreenCallback()
                    ad.show(this)
                } else if (ad is InterstitialAd) {
                    ad.fullScreenContentCallback = FullScreenCallback()
                    ad.show(this)
                }
            } else {
                // This branch runs when another ad is already pending or the activity is not
                // resumed, so an ad is never shown into a paused screen.
                Logger.log(
                    Log.VERBOSE,
                    "logTagBa",
                    "open---\u524d\u4e00\u4e2a\u5f00\u5c4f\u5e7f\u544a\u5c55\u793a\u4e2d\u6216\u8005\u751f\u547d\u5468\u671f\u4e0d\u5bf9"
                )
            }

        }
    }


    override fun onHorizontalProgressUpdate(view: View?, progress: Float) {
    }

    override fun onResume() {
        super.onResume()
        // The event is sent 300 ms after resume and only if the activity is still resumed, so a
        // quick pause skips it, while each new resume can send it again.
        lifecycleScope.launch {
            delay(300L)
            if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                val eventName = "bub_mislead"
                BubbleReporter.reportData(
                    false,
                    0,
                    eventName
                )
                // The same event name goes to both BubbleReporter and Firebase Analytics.
                Firebase.analytics.logEvent(eventName, null)
            }
        }
    }

    var jumpLiveData: MutableLiveData<Boolean> = MutableLiveData()


    companion object {
        // Held in the companion, so the value is shared by all instances and is overwritten by
        // every initData.
        var isCurrentPage = false

        /**
         * 跳转主页
         */
        fun jumpToMain(activity: StartActivity) {
            Logger.log(
                Log.WARN,
                "TAG",
                "isCurrentPage==$isCurrentPage"
            )
            // Both the open-ad dismissal and ReadyStateObserver may ask for the jump: only the first counts.
            if (activity.isFinishing) return
            if ( !isCurrentPage) {

                activity.startActivity(
                    Intent(
                        activity,
                        MainActivity::class.java
                    )
                )
            }
            // finish runs in both branches, so with isCurrentPage set the splash simply closes.
            activity.finish()
        }
    }
}
