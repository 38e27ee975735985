package app.state

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import f.e_2
import java.util.Locale
import m0.w_2
import wb.f_2

abstract class BaseBindingActivity<T : ViewDataBinding> : e_2() {

    private lateinit var binding: T
    fun getBinding(): T = binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStack.getInstance()?.let { ActivityStack.activities.add(this) }

        // 沉浸式状态栏
        val window = this.window
        val sdkInt = Build.VERSION.SDK_INT
        val isEssential = wb.b_2.d.contains("essential")
        // When wb.b_2.d contains "essential" and SDK is below 26, the status bar is left
        // untouched.
        if (!(isEssential && sdkInt < 26)) {
            if (sdkInt >= 28) {
                val decorView: View? = window.decorView
                if (decorView != null) {
                    // If this check fails, f_2.a is not called now and wb.e_2 is registered as an
                    // attach-state listener on the decor view.
                    if (w_2.g_2.b(decorView)) {
                        f_2.a(window, decorView)
                    } else {
                        decorView.addOnAttachStateChangeListener(wb.e_2(window))
                    }
                }
            }
            val board = Build.BOARD
            val isListedBoard = board != null && wb.b_2.a.any { board == it }
            val isFlyme = !TextUtils.isEmpty(wb.b_2.c) && wb.b_2.c.contains("flyme")
            if (isListedBoard || isFlyme) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                )
            } else {
                TextUtils.isEmpty(wb.b_2.b)
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                val model = Build.MODEL
                val isZukZ1 = model != null && model.lowercase(Locale.getDefault()).contains("zuk z1")
                val isZteC2016 = model != null && model.lowercase(Locale.getDefault()).contains("zte c2016")
                if (!isZukZ1 && !isZteC2016) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window.statusBarColor = 0
                } else {
                    // 这些机型状态栏文字无法变色，使用半透明黑色背景
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    // ARGB 0x40000000 is black at alpha 64/255, about 25 percent.
                    window.statusBarColor = 0x40000000
                }
            }
        }

        //屏幕适配
        val metrics = resources.displayMetrics
        // Density is scaled so the screen height equals 780 dp. For example, 1560 px tall gives
        // density 2.0 and densityDpi 320.
        metrics.density = metrics.heightPixels / 780f
        metrics.densityDpi = (160 * metrics.density).toInt()
        // 设置布局并更新引用
        binding = DataBindingUtil.setContentView(this, getLayoutId())
        // A lifecycle owner lets LiveData used in layouts update the views.
        getBinding().setLifecycleOwner(this)
        initData()
        initView()
    }
    open fun initData() {}

    open fun initView() {}

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    override fun onDestroy() {
        super.onDestroy()
        // This keeps the shared stack from holding destroyed activities.
        ActivityStack.getInstance()?.let { ActivityStack.activities.remove(this) }
    }

}
