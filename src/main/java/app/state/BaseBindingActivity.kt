/*
 * Gives data-binding activities a shared start-up sequence, with subclasses supplying the layout
 * and optional hooks. Each activity adds itself to the shared ActivityStack and sets up the status
 * bar according to brand, board, Flyme build and model. It then rescales display metrics to the
 * screen height and inflates its layout through DataBindingUtil. Finally it calls initData and
 * then initView, so both hooks can already use binding. onDestroy removes the activity from the
 * stack again.
 */
package app.state

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.appcompat.app.AppCompatActivity
import java.util.Locale
import androidx.core.view.ViewCompat
import android.view.Window

abstract class BaseBindingActivity<T : ViewDataBinding> : AppCompatActivity() {

    lateinit var binding: T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInstance creates the instance on its first call, so this block runs and adds the
        // activity to the companion stack shared by every instance.
        ActivityStack.getInstance()?.let { ActivityStack.activities.add(this) }

        // 沉浸式状态栏
        val sdkInt = Build.VERSION.SDK_INT
        // brand is lowercased in StatusBarDevice, so this match ignores case.
        val isEssential = StatusBarDevice.brand.contains("essential")
        // When the brand contains "essential" and SDK is below 26, the status bar is left
        // untouched.
        if (!(isEssential && sdkInt < Build.VERSION_CODES.O)) {
            // rootWindowInsets is only available once the decor view is attached, so the cutout
            // check runs now or is deferred to the attach listener.
            if (sdkInt >= Build.VERSION_CODES.P) {
                val decorView: View? = window.decorView
                if (decorView != null) {
                    // If this check fails, CutoutAttachListener is registered as an
                    // attach-state listener on the decor view.
                    if (ViewCompat.isAttachedToWindow(decorView)) {
                        useShortEdgesCutout(window, decorView)
                    } else {
                        decorView.addOnAttachStateChangeListener(CutoutAttachListener(window))
                    }
                }
            }
            val board = Build.BOARD
            // The comparison is case-sensitive, which is why both cases of each board name are
            // listed.
            val isListedBoard = board != null && StatusBarDevice.boards.any { board == it }
            // flymeName is already empty unless the lowercased display id contains "flyme", so
            // this is true exactly in that case.
            val isFlyme = !TextUtils.isEmpty(StatusBarDevice.flymeName) && StatusBarDevice.flymeName.contains("flyme")
            if (isListedBoard || isFlyme) {
                // Listed boards and Flyme builds only get the translucent-status flag, not the
                // transparent drawn bar below.
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                )
            } else {
                // Lets content lay out behind the status bar while keeping stable insets.
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                val model = Build.MODEL
                val isZukZ1 = model != null && model.lowercase(Locale.getDefault()).contains("zuk z1")
                val isZteC2016 = model != null && model.lowercase(Locale.getDefault()).contains("zte c2016")
                if (!isZukZ1 && !isZteC2016) {
                    // Clearing the translucent flag and requesting system-bar backgrounds is
                    // required for statusBarColor to take effect.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window.statusBarColor = Color.TRANSPARENT
                } else {
                    // 这些机型状态栏文字无法变色，使用半透明黑色背景
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    // Alpha 0x40 with black RGB.
                    window.statusBarColor = 0x40000000
                }
            }
        }

        //屏幕适配
        val metrics = resources.displayMetrics
        // Makes the screen height always 780 dp, for example 1560 px gives density 2.0 and
        // densityDpi 320; it edits the Resources metrics in place before setContentView, so
        // inflation uses them.
        metrics.density = metrics.heightPixels / 780f
        metrics.densityDpi = (160 * metrics.density).toInt()
        // 设置布局并更新引用
        binding = DataBindingUtil.setContentView(this, getLayoutId())
        // Lets LiveData-backed bindings update while this activity is active.
        binding.setLifecycleOwner(this)
        // initData runs before initView; both run after binding is assigned.
        initData()
        initView()
    }
    open fun initData() {}

    open fun initView() {}

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    override fun onDestroy() {
        super.onDestroy()
        // Takes this activity out of the shared stack that onCreate added it to.
        ActivityStack.getInstance()?.let { ActivityStack.activities.remove(this) }
    }

}

/**
 * Device facts the status-bar set-up reads: the brand, the Meizu boards that need the translucent
 * flag, and the Flyme version name ("" when the device has none).
 */
private object StatusBarDevice {
    val brand: String = Build.BRAND.orEmpty().lowercase(Locale.getDefault())
    val boards = arrayOf("m9", "M9", "mx", "MX")
    val flymeName: String = Build.DISPLAY.orEmpty().lowercase(Locale.getDefault())
        .let { if (it.contains("flyme")) it else "" }
}

/**
 * Android 9 and later: when the attached decor view reports a display cutout, the window lays out
 * into the short edges too.
 */
private fun useShortEdgesCutout(window: Window, decorView: View) {
    // Without a reported cutout the window keeps its default cutout mode.
    if (decorView.rootWindowInsets?.displayCutout == null) return
    val params = window.attributes
    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    // The attributes are assigned back so the window applies the changed mode.
    window.attributes = params
}

/**
 * Applies useShortEdgesCutout once the decor view is attached, then removes itself.
 */
private class CutoutAttachListener(private val window: Window) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        // Removing itself first makes the cutout set-up run only on the first attach.
        v.removeOnAttachStateChangeListener(this)
        useShortEdgesCutout(window, v)
    }

    override fun onViewDetachedFromWindow(v: View) {}
}
