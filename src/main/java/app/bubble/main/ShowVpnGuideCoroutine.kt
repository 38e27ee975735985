/*
 * Shows or hides the connect-button guide 200 ms after the call, based on the shared dismissed
 * flag and the VPN state. When the guide is still pending and the VPN is not connected, it shows
 * the guide and starts the breathing animation; on first entry it also reports bub_approve. Once
 * the flag is set, either by a connected state or by an earlier call, it hides the guide and stops
 * the animation.
 */
package app.bubble.main

import android.util.Log
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.jalrolio.bubbleapp.app.App
import com.jalrolio.bubbleapp.ui.main.MainActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import bubble.BubbleReporter
import bubble.Logger

/**
 * guideDismissed belongs to the caller; its flag outlives this call and decides later ones.
 */
class ShowVpnGuideCoroutine(
    private val guideDismissed: Ref.BooleanRef,
    private val activity: MainActivity
) {
    suspend operator fun invoke() {
        delay(200)
        if (!guideDismissed.element) {
            // When connected, this marks the guide dismissed, so the block below hides it right
            // away.
            if (App.vpnState.name == "Connected") {
                guideDismissed.element = true

            } else {
                Logger.log(Log.WARN, "TAG", "showVpnGuide---state.name=" + App.vpnState.name)
                activity.binding.setShowGuide(true)
                activity.binding.loadingAnimation.playAnimation()  // 启动连接呼吸动画
                if (activity.viewModel.needGuide) {// 首次进入还需要引导
                    BubbleReporter.reportData(
                        false, 0, "bub_approve"
                    )
                    Firebase.analytics.logEvent("bub_approve", null)
                }
            }
        } else {
            guideDismissed.element = true
        }

        if (guideDismissed.element) {
            activity.binding.setShowGuide(false)   // 退出连接按钮引导框
            activity.binding.loadingAnimation.cancelAnimation()  // 停止连接呼吸动画
        }
    }
}
