/*
 * Sets up storage, ads, Firebase, the proxy core, notification channels and daily counters at
 * process start, and tracks activities so the app can reopen StartActivity after a long stay in
 * the background. onCreate registers this object with ProcessLifecycleOwner, so process ON_START
 * and ON_STOP reach onStartCallBack and onStopCallBack through AppConfig.lifecycleListener. On
 * stop, a main-thread job waits 3 seconds, raises AppConfig.returnToStartPage and finishes the ad
 * and start screens. On start, that job is cancelled, so a return within 3 seconds leaves the flag
 * false. ActivityTracker keeps currentActivity, adActivity, ActivityStack and
 * AppConfig.inBackground up to date, and onStartCallBack reads them.
 */
package com.jalrolio.bubbleapp.app

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import appcontext.AppContext
import com.bubble.fast.connection.tool.R
import com.github.shadowsocks.Core
import com.github.shadowsocks.acl.Acl
import com.github.shadowsocks.preference.DataStore
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV
import com.jalrolio.bubbleapp.ui.main.MainActivity
import com.jalrolio.bubbleapp.ui.start.StartActivity
import config.AppConfig
import config.AppLifecycleListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import monitor.ActivityMonitor
import com.github.shadowsocks.utils.DirectBoot
import app.state.ActivityStack
import timber.log.Timber
import bubble.BubbleKv
import bubble.Logger
import bubble.TimerFormatter
import com.blankj.utilcode.util.ProcessUtils
import com.blankj.utilcode.util.Utils
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

class App : Application(), LifecycleObserver, AppLifecycleListener {

  companion object {
    @SuppressLint("StaticFieldLeak")
    var currentActivity: Activity? = null

    @SuppressLint("StaticFieldLeak")
    var adActivity : Activity? = null

    @SuppressLint("StaticFieldLeak")
    var vpnState = com.github.shadowsocks.bg.BaseService.State.Idle


    /**
     * Built on the first getMmkv call, which must come after MMKV.initialize in onCreate;
     * multi-process mode lets other processes open the same "Bubble" store.
     */
    private val mmkvLazy: Lazy<MMKV> = lazy { MMKV.mmkvWithID("Bubble", MMKV.MULTI_PROCESS_MODE) }

    fun getMmkv(): MMKV {
      return mmkvLazy.value
    }

  }

  /** ConnectAdManager logs "bub_scale" on each connect-ad load attempt while this is on. */
  object settings {
    var scaleEnabled = true
  }

  /** ResultAdLoader's event before each result-ad load; off, as that event has no name. */
  object config {
    var isEnabled = false
  }


  /**
   * The job is kept in AppConfig so onStartCallBack can cancel it; coming back after 2 s cancels
   * it inside delay, before the flag is raised.
   */
  override fun onStopCallBack() {
    Logger.log(Log.WARN, "Lifecycle", "ON_STOP")
    AppConfig.backgroundJob = GlobalScope.launch {
      withContext(Dispatchers.Main) {
        // Cleared first so the flag is only true after a full 3 s in the background.
        AppConfig.returnToStartPage = false
        delay(3000L)
        AppConfig.returnToStartPage = true
        adActivity?.finish()
        val stack = ActivityStack.getInstance()
        if (stack != null) {
          // only the first StartActivity found is finished
          val startActivity = stack.activities.firstOrNull {
            it.javaClass == StartActivity::class.java
          }
          if (startActivity != null && !startActivity.isFinishing) {
            startActivity.finish()
          }
        }
      }
    }
  }

  /**
   * Reached from onCreate through AppConfig.lifecycleListener; timing runs in TimerFormatter's own
   * scope.
   */
  override fun launchStartupTask() {
    TimerFormatter.scope.launch {
      TimerFormatter.startTiming()
    }
  }

  override fun onStartCallBack() {
    Logger.log(Log.WARN, "Lifecycle", "ON_START")
    // Drops a pending stop job, so a quick return never raises returnToStartPage.
    AppConfig.backgroundJob?.cancel()
    AppConfig.backgroundJob = null

    // Nothing happens unless the 3 s wait finished and the tracker counts at least one started
    // activity.
    if (!AppConfig.returnToStartPage || AppConfig.inBackground) {
      return
    }
    //跳转引导页
    Logger.log(Log.WARN, "TAG", "跳转引导页")
    // Cleared so one background stay opens StartActivity once.
    AppConfig.returnToStartPage = false
    // Uses the last non-ad activity seen by ActivityTracker as the launching context; the extra
    // marks this launch as a return rather than a cold start.
    val intent = Intent(currentActivity, StartActivity::class.java)
    intent.putExtra("returnBaCurrentPage", true)
    currentActivity?.startActivity(intent)
    AppConfig.returnedToStartPage = true
    AppConfig.glowPending = true
  }

  /**
   * MMKV is initialised first because getMmkv is read further down.
   */
  override fun onCreate() {
    super.onCreate()
    //Initialize mmkv storage
    MMKV.initialize(this)
    //initialize the lifecycle
    ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    //进入前台和进出后台监听
    registerActivityLifecycleCallbacks(ActivityTracker())
    /**谷歌广告*/
    MobileAds.initialize(this) {}
    // Set before launchStartupTask is called through it below.
    AppConfig.lifecycleListener = this

    // This setup runs only in the process whose package name equals ProcessUtils.getCurrentProcessName().
    if (Utils.getApp().packageName == ProcessUtils.getCurrentProcessName()) {
      Logger.enabled = false
      //init context
      AppContext.app = this
      ActivityMonitor.application = this
      registerActivityLifecycleCallbacks(ActivityMonitor.lifecycleCallbacks)
      AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
      //init firebase
      FirebaseApp.initializeApp(this)
      LiveEventBus.config()
        .lifecycleObserverAlwaysActive(true)
      FirebaseApp.initializeApp(this)
    }
    AppConfig.lifecycleListener?.launchStartupTask()

    // Core must be set up before Core.deviceStorage, Core.user, Core.packageInfo and
    // Core.notification are used below.
    Core.init(this, MainActivity::class)
    run {
      // migrate old files
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Core.deviceStorage.moveDatabaseFrom(this, "config.db")

        // Copies the rules file from this context's storage to the default location, then deletes
        // the old copy, so the move only happens once.
        val old = Acl.getFile("custom-rules-user", this)
        if (old.canRead()) {
          val new = Acl.getFile("custom-rules-user")
          new.writeText(old.readText())
          old.delete()
        }
      }
    }
    System.setProperty("kotlinx.coroutines.debug", "on")   // help debug coroutines

    Timber.plant(Timber.DebugTree())

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && DataStore.directBootAware && Core.user.isUserUnlocked) {
      DirectBoot.flushTrafficStats()
    }

    // Copies the acl assets when the stored time differs from the package's lastUpdateTime; with
    // nothing stored, -1 never matches, so the first launch copies them.
    if ((DataStore.publicStore.getLong("assetUpdateTime") ?: -1L) != Core.packageInfo.lastUpdateTime) {
      val assetManager = assets
      try {
        for (path in assetManager.list("acl")!!) {
          assetManager.open("acl/$path").use { input ->
            File(Core.deviceStorage.noBackupFilesDir, path).outputStream().use { output ->
              input.copyTo(output)
            }
          }
        }
      } catch (e: IOException) {
        Timber.w(e)
      }
      // Written even after an IOException, so a failed copy is retried only after the next package
      // update.
      DataStore.publicStore.putLong("assetUpdateTime", Core.packageInfo.lastUpdateTime)
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // service-vpn gets IMPORTANCE_MIN on P and later and IMPORTANCE_LOW on O; the other three
      // channels are always LOW.
      Core.notification.createNotificationChannels(listOf(
        NotificationChannel("service-vpn", Core.app.getText(R.string.service_vpn),
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) NotificationManager.IMPORTANCE_MIN else NotificationManager.IMPORTANCE_LOW),
        NotificationChannel("service-proxy", Core.app.getText(R.string.service_proxy),
          NotificationManager.IMPORTANCE_LOW),
        NotificationChannel("service-transproxy", Core.app.getText(R.string.service_transproxy),
          NotificationManager.IMPORTANCE_LOW),
        NotificationChannel("service-subscription", Core.app.getText(R.string.service_subscription),
          NotificationManager.IMPORTANCE_LOW)))
      Core.notification.deleteNotificationChannel("service-nat")
    }


    //每天保存一次点击和展示的个数 start
    val formatter = SimpleDateFormat("yyyy-MM-dd")
    val date = Date()
    val currentDate: String = formatter.format(date)
    // The stored date is read from MMKV and compared with today's yyyy-MM-dd string; on the first
    // launch of a new day, or when no date is stored, both counters go back to 0.
    AppConfig.currentDate = "${getMmkv().decodeString("currentBaDate", "")}"
    if (AppConfig.currentDate != currentDate) {
      BubbleKv.put("currentBaDate", currentDate)
      BubbleKv.put("clicksBaCount", 0)
      BubbleKv.put("showBaCount", 0)
    }
    //每天保存一次点击和展示的个数 end
    var value = getMmkv().decodeString("uuidValueBa")
    // The UUID is made once and saved, so later launches reuse it.
    if (value.isNullOrEmpty()) {
      value = UUID.randomUUID().toString()
      MMKV.mmkvWithID("Bubble", MMKV.MULTI_PROCESS_MODE).encode("uuidValueBa", value)
    }
  }

  /**
   * Process-wide foreground event, passed on to the listener set in onCreate.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  fun onMoveToForeground() {
    AppConfig.lifecycleListener?.onStartCallBack()
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  fun onMoveToBackground() {
    AppConfig.lifecycleListener?.onStopCallBack()
  }


  /**
   * Registered in onCreate; it updates the shared activity references and ActivityStack that
   * onStartCallBack and onStopCallBack use.
   */
  inner class ActivityTracker : ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
      ActivityStack.getInstance()!!.activities.add(activity)
      // Ad screens are kept apart so that currentActivity always refers to an app screen.
      if (activity !is AdActivity) {
        currentActivity = activity
      } else {
        adActivity = activity
      }
    }

    override fun onActivityStarted(activity: Activity) {
      //通用广告判断
      if (activity !is AdActivity) {
        currentActivity = activity
      } else {
        adActivity = activity
      }

      // The count goes up on each start and down on each stop; when it falls back to 0 the app is
      // marked as being in the background.
      AppConfig.startedActivityCount++
      AppConfig.inBackground = false
    }

    override fun onActivityResumed(activity: Activity) {
      if (activity !is AdActivity) {
        currentActivity = activity
      }
    }

    override fun onActivityPaused(activity: Activity) {
      if (activity is AdActivity) {
        adActivity = activity
      } else {
        currentActivity = activity
      }
    }

    override fun onActivityStopped(activity: Activity) {
      AppConfig.startedActivityCount--
      if (AppConfig.startedActivityCount == 0) {
        AppConfig.inBackground = true
      }
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
      ActivityStack.getInstance()!!.activities.remove(activity)

      // Both references are cleared on every destroy, whichever activity it was; they are set
      // again on the next start or resume.
      adActivity = null
      currentActivity = null
    }
  }

}
