/*
 * Shows the result screen after a connection change and drives its ad view. initData reads the
 * connection flag and the server from the launching intent into ResultState. From that flag it
 * sets the title, colour and left icon, and shows the server's country as a flag and as text.
 * initResultAds resets the daily ad counters on a new day, gives up when a limit is hit and no ad
 * is loaded, and otherwise starts a once-a-second loop that posts ResultUiUpdate until the result
 * ad's pending flag turns true. onResume waits briefly, reports the "bub_glow" event and, when
 * AppConfig.glowPending is set, either refreshes the ad view or loads an ad and restarts the loop.
 */
package com.jalrolio.bubbleapp.ui.result

import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import bubble.BubbleHelper
import bubble.BubbleKv
import bubble.BubbleReporter
import com.bubble.fast.connection.tool.R
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.jalrolio.bubbleapp.app.App
import com.jalrolio.bubbleapp.bean.BaVpnBean
import app.databinding.ConnectStateBinding
import app.state.BaseBindingActivity
import app.state.BubbleAdLoader
import com.blankj.utilcode.util.GsonUtils
import config.AppConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import webview.BackClickListener
import app.bubble.main.BaVpnBeanTypeToken
import resultpage.ResultState
import resultpage.ResultViewModel
import adview.ResultUiUpdate
import java.text.SimpleDateFormat
import java.util.Date

class ResultActivity : BaseBindingActivity<ConnectStateBinding>() {

    private val viewModel: ResultViewModel by viewModels()
    private var adJob: Job? = null

    override fun getLayoutId(): Int = R.layout.activity_result

    override fun initData() {
        // With no extras, ResultState keeps the values it held before, so the screen shows the
        // earlier connection state and server.
        intent.extras?.let { bundle ->
            ResultState.connected = bundle.getBoolean("connectionBaStatus", false)
            // A null parse result falls back to an empty BaVpnBean, so the country lookups below
            // read its default field.
            ResultState.currentServerBean = GsonUtils.fromJson<BaVpnBean>(
                bundle.getString("serverBaInformation"),
                BaVpnBeanTypeToken().type
            ) ?: BaVpnBean()
        }

        binding.toolbarBinding.backButton
            .setOnClickListener(BackClickListener(this))

        with(viewModel) {
            val titleText = if (ResultState.connected)
                R.string.connecteds
            else
                R.string.disconnecteds
            val colorState = if (ResultState.connected)
                R.color.connect_result_state
            else
                R.color.dis_result_state
            val iconRes = if (ResultState.connected)
                R.drawable.ic_result_connect
            else
                R.drawable.ic_result_disconnect

            binding.titleText.text = getString(titleText)
            binding.titleText.setTextColor(getColor(colorState))
            binding.leftIcon.setImageResource(iconRes)
            binding.centerIcon.setImageResource(
                BubbleHelper.getCountryFlagRes(ResultState.currentServerBean.bubble_country.toString())
            )
            binding.subtitleText.text = ResultState.currentServerBean.bubble_country.toString()
        }

        // Cleared before the loop starts so a flag left true from earlier does not stop the loop
        // on its first pass.
        BubbleAdLoader.Holder.resultAd.pending = false
        initResultAds()
    }

    private fun initResultAds() = with(viewModel) {

        // The date is a yyyy-MM-dd string compared as text with the stored date, so the counters
        // reset on the first call of each calendar day.
        val today =
            SimpleDateFormat("yyyy-MM-dd").format(Date())

        // Reset the daily counters when the stored date is not today
        AppConfig.currentDate = App.getMmkv().decodeString("currentBaDate", "").toString()
        if (AppConfig.currentDate != today) {
            BubbleKv.put("currentBaDate", today)
            BubbleKv.put("clicksBaCount", 0)
            BubbleKv.put("showBaCount", 0)
        }

        // Both conditions must hold: an ad already loaded is still shown even when the click or
        // show limit is reached.
        if (BubbleHelper.isClickOrShowLimitReached() && BubbleAdLoader.Holder.resultAd.loadedAd == null) {
            binding.selected = false
            return@with
        }

        // Refresh the ad view every second until the result ad is flagged. A loop still running
        // from an earlier call is stopped first, so only one refreshes.
        adJob?.cancel()
        adJob = this@ResultActivity.lifecycleScope.launch {
            while (isActive) {
                runOnUiThread(ResultUiUpdate(this@ResultActivity, binding))
                if (BubbleAdLoader.Holder.resultAd.pending) {
                    // Cancelling from inside the loop makes the following delay throw, so this
                    // pass's update is the last one.
                    adJob?.cancel()
                    adJob = null
                }
                delay(1000)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        lifecycleScope.launch {
            delay(300)
            // Skips the report and the ad work if the activity stopped being resumed during the
            // 300 ms wait.
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return@launch

            BubbleReporter.reportData(false, 0, "bub_glow")

            Firebase.analytics
                .logEvent("bub_glow", null)

            if (AppConfig.glowPending) {
                // pending is cleared again so a restarted loop keeps running until the newly
                // loaded ad flags it.
                BubbleAdLoader.Holder.resultAd.apply {
                    pending = false
                    if (loadedAd != null) {
                        runOnUiThread(ResultUiUpdate(this@ResultActivity, binding))
                    } else {
                        loadAd(this@ResultActivity)
                        initResultAds()
                    }
                }
            }
            // Cleared on every resumed pass, so one setting of glowPending is handled at most
            // once.
            AppConfig.glowPending = false
        }
    }
}
