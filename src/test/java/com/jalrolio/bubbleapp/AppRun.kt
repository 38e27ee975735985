package com.jalrolio.bubbleapp

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import androidx.startup.InitializationProvider
import com.google.android.gms.ads.AdActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowVpnService
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Not a test: the README's starter. Runs the app under Robolectric from the launcher intent against the backend
 * stand-in for -Drun.seconds (default 40) of real time, printing each screen that comes to the front and saving a
 * screenshot of each under target/screens/. Run it with `mvn -B test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRun {
    @Test
    fun run() {
        val backend = TestBackend.start()
        println("backend stand-in at ${backend.baseUrl}")
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.bubble.fast.connection.tool.androidx-startup")
        ShadowVpnService.setPrepareResult(null)
        val app = RuntimeEnvironment.getApplication()
        var next: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var front: Activity? = null
        var shownAt = 0L
        var count = 0
        // The app's clock follows real time: frames come only as it moves, and each pass moves it by the real time that
        // passed, so the splash's timers and its IO threads keep step as on a device, however busy the machine is.
        ShadowChoreographer.setPaused(true)
        val startApp = SystemClock.uptimeMillis()
        val startReal = System.nanoTime()
        val end = startApp + System.getProperty("run.seconds", "40").toLong() * 1000
        while (SystemClock.uptimeMillis() < end) {
            if (next != null) {
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(next.component!!.className) as Class<Activity>
                front = Robolectric.buildActivity(cls, next).setup().get()
                shownAt = SystemClock.uptimeMillis()
                println("screen ${++count}: ${cls.simpleName}")
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
                screenshot(front, File("target/screens/%02d-%s.png".format(count, cls.simpleName)))
            }
            if (front is AdActivity && SystemClock.uptimeMillis() - shownAt > 2000) front.finish()
            Thread.sleep(10)
            val behind = startApp + (System.nanoTime() - startReal) / 1_000_000 - SystemClock.uptimeMillis()
            ShadowLooper.idleMainLooper(behind.coerceAtLeast(0), TimeUnit.MILLISECONDS)
            next = shadowOf(app).nextStartedActivity
        }
        println("backend received ${backend.received.size} requests")
        TestBackend.stop()
    }

    private fun screenshot(activity: Activity, out: File) {
        val root = activity.window.decorView
        if (root.width == 0 || root.height == 0) return
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        out.parentFile!!.mkdirs()
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
