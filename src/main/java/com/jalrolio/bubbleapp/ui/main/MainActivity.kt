/*
 * Runs the main screen of a VPN client built on the shadowsocks service, keeping the connect
 * button, the home ad slot and analytics in step with the service state. It binds through
 * ShadowsocksConnection, mirrors each reported state into App.vpnState, and drives
 * binding.connectState: 0 shows connect, 1 plays the progress animation, 2 shows connected. A tap
 * goes through BaClick.launchLinkService, vpnPermissionLauncher, startVpnCoroutine and
 * waitConnectAd. The service reports back through stateChanged and onStateChanged, and
 * connectOrDisconnectBa finishes the toggle by posting the result that opens the result page. The
 * fields connectionState, wasConnected, connectPending, awaitingResult and serviceJob carry state
 * between these callbacks, and the chosen server is kept in MMKV as JSON under
 * "currentServerData".
 */
package com.jalrolio.bubbleapp.ui.main

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceDataStore
import com.bubble.fast.connection.tool.R
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import com.github.shadowsocks.preference.DataStore
import com.github.shadowsocks.preference.OnPreferenceDataStoreChangeListener
import com.github.shadowsocks.utils.StartService
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV
import com.jalrolio.bubbleapp.app.App
import com.jalrolio.bubbleapp.bean.BaVpnBean
import config.AppConfig
import app.state.BaseBindingActivity
import app.state.BubbleAdLoader
import app.databinding.MainBinding
import com.blankj.utilcode.util.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import com.blankj.utilcode.util.ToastUtils
import bubble.BubbleKv
import bubble.TimerFormatter
import bubble.Logger
import bubble.BubbleReporter
import bubble.VpnServers
import app.bubble.main.MainViewModel
import app.bubble.main.JumpResultsCoroutine
import app.bubble.main.LiveEventCoroutine
import app.bubble.main.ServerConnectCoroutine
import app.bubble.main.ShowVpnGuideCoroutine
import app.bubble.main.startVpnCoroutine
import app.bubble.main.thereAreAdsLoadingCoroutine
import kotlin.jvm.internal.Ref

/**
 * ShadowsocksConnection calls stateChanged and onServiceConnected on this activity, and DataStore
 * calls onPreferenceDataStoreChanged once initData has registered the listener.
 */
class MainActivity : BaseBindingActivity<MainBinding>(),
    ShadowsocksConnection.Callback, OnPreferenceDataStoreChangeListener,
    LifecycleOwner {

    /**
     * Bound in initData, rebound when serviceMode changes, and released in onDestroy. Its
     * bandwidthTimeout follows onStart and onStop.
     */
    private val serviceConnection = ShadowsocksConnection(true)

    val viewModel: MainViewModel by viewModels()

    /**
     * Created as a field because the activity result API requires registration before the activity
     * starts. The body runs only when the contract's result is false.
     */
    val vpnPermissionLauncher = registerForActivityResult(StartService()) { denied ->
        if (!denied) {
            lifecycleScope.launch {
                // A connect that ends in a stop is the failure onStateChanged reports.
                if (!App.vpnState.canStop) connectionState = 17
                // State 1 is set before the service starts, so the button shows connecting or
                // disconnecting until the service reports back.
                binding.setConnectState(1)
                updateConnectButton()
                startVpnCoroutine(this@MainActivity)
                // Runs after startVpnCoroutine returns and suspends for up to 10 s while waiting
                // for the connect ad.
                waitConnectAd()
            }
        }
    }

    private var bundleData = MutableLiveData<Bundle>()

    var adCloseHandled = false

    override fun getLayoutId(): Int = R.layout.activity_main

    /**
     * The old binding is released before the new one is made, so callbacks follow the new service
     * mode.
     */
    override fun onPreferenceDataStoreChanged(store: PreferenceDataStore, key: String) {
        if (key == "serviceMode") {
            serviceConnection.disconnect(this)
            serviceConnection.connect(this, this)
        }
    }

    /**
     * LiveData observers are tied to this activity's lifecycle, so they stop when it is destroyed.
     */
    override fun initView() {
        bundleData.observe(this) {
        }

        viewModel.stateLiveData.value.observe(this) {
        }

        viewModel.serverLiveData.value.observe(this) {
            // The value is cast to BaVpnBean, so posting any other type throws ClassCastException.
            viewModel.updateServerView(it as BaVpnBean, binding)
        }

        viewModel.connectedResumeLiveData.value.observe(this) {
            onConnectedResume()
        }

        viewModel.disconnectedResumeLiveData.value.observe(this) {
            onDisconnectedResume()
        }

        viewModel.initFinishedLiveData.value.observe(this) {
        }

        viewModel.checkPassedLiveData.value.observe(this) {
        }

        viewModel.initStartLiveData.value.observe(this) {
        }

        viewModel.homeAdResetLiveData.value.observe(this) {
            initHomeAd()
        }

        viewModel.timerLiveData.value.observe(this) {
        }

        // jumpToResult posts here; the result page opens with the status bundle.
        viewModel.connectionLiveData.observe(this) {
            lifecycleScope.launch {
                JumpResultsCoroutine(this@MainActivity, it)()
            }
        }
    }

    override fun initData() {
        // The layout's clicks reach BaClick through this presenter.
        binding.setPresenter(BaClick())
        binding.toolbarBinding.titleText.text = getString(R.string.vpn)
        binding.toolbarBinding.settingIcon.setImageResource(R.drawable.ic_setting)
        binding.toolbarBinding.settingIcon.setOnClickListener {
            // The settings icon only restarts the home ad polling.
            initHomeAd()
        }

        // A server picked in the list while disconnected becomes the chosen one at once.
        LiveEventBus.get("notConnectedBaReturn", BaVpnBean::class.java)
            .observe(this) {
                viewModel.selectedServer = it
                viewModel.choosePlanServer(viewModel.selectedServer, binding)
                viewModel.currentServer = viewModel.selectedServer
                // This shows the ad area only if a home ad is already loaded.
                onConnectedResume()
            }

        // Picked while connected: the VPN is disconnected first, and the pick becomes the chosen
        // server when the result page returns (onActivityResult).
        LiveEventBus.get("connectedBaReturn", BaVpnBean::class.java)
            .observe(this) {
                viewModel.selectedServer = it
                // Set before the toggle so that onActivityResult, for request 17, applies the new
                // server.
                awaitingResult = true
                // The disconnect uses the same path as a tap. It does nothing while connectState
                // is 1 or the guide is visible.
                BaClick().launchLinkService()
                onDisconnectedResume()
            }

        // The connect ad closed: finish the toggle.
        LiveEventBus.get("plugBaAdvertisementShow", Boolean::class.java)
            .observe(this) {
                lifecycleScope.launch {
                    LiveEventCoroutine(this@MainActivity, it)()
                }
            }

        // Captured before any service callback can change App.vpnState, and passed to choosePlan
        // below.
        val canStop = App.vpnState.canStop
        // The rest runs only when checkRestrictedRegion returns false. Otherwise the service is
        // not bound and no listener is registered.
        if (!viewModel.checkRestrictedRegion(this)) {
            viewModel.checkPassedLiveData.value.postValue(true)
            viewModel.initStartLiveData.value.postValue(true)
            // Paired with the unregister call in onDestroy.
            DataStore.publicStore.registerChangeListener(this)
            serviceConnection.connect(this, this)
            // running is set true when a connected session stops and cleared when state 2 is
            // shown. While it is true, a fast server is written into the profile and saved as the
            // current server.
            if (TimerFormatter.running) {
                val bean = VpnServers.pickFastServer()
                val profile = ProfileManager.getProfile(DataStore.profileId)
                if (profile != null) {
                    viewModel.fillProfile(profile, bean)
                    ProfileManager.updateProfile(profile)
                } else {
                    val newProfile = Profile()
                    viewModel.fillProfile(newProfile, bean)
                    ProfileManager.createProfile(newProfile)
                }
                // Set to 1 whether the profile above was updated or newly created.
                DataStore.profileId = 1L
                MMKV.mmkvWithID("Bubble", MMKV.MULTI_PROCESS_MODE)
                    .encode("currentServerData", GsonUtils.toJson(bean))
                viewModel.serverLiveData.value.postValue(bean)
            } else {
                // Reads the server saved by the branch above or by onActivityResult.
                val serviceData = App.getMmkv().decodeString("currentServerData", "").toString()
                val bean: BaVpnBean =
                    GsonUtils.fromJson(serviceData, object : TypeToken<BaVpnBean?>() {}.type)
                viewModel.choosePlanServer(bean, binding)
            }
            // Clearing pending lets initHomeAd's loop (started through homeAdResetLiveData) show
            // an ad again.
            BubbleAdLoader.Holder.homeAd.pending = false
            viewModel.homeAdResetLiveData.value.postValue(true)
            Logger.log(Log.VERBOSE, "logTagBa", "bubbleConfig---->" + GsonUtils.toJson(viewModel.bubbleConfig))
            // With "1" a plan is chosen once at launch. With "2", onResume chooses one on each
            // resume while not connected.
            if (viewModel.bubbleConfig.bubble_start == "1") {
                viewModel.choosePlan(canStop, this)
            }
            viewModel.initFinishedLiveData.value.postValue(true)
        }
    }

    /**
     * Maps binding.connectState to the button. Values other than 0, 1 and 2 leave it unchanged.
     */
    fun updateConnectButton() {
        when (binding.connectState) {
            0 -> {
                setConnectButtonState(
                    R.drawable.ic_main_connect,
                    R.drawable.bg_connect,
                    getString(R.string.connect)
                )
            }

            1 -> {
                // In state 1, a VPN that can already stop means the toggle is disconnecting.
                if (App.vpnState.canStop) {
                    binding.statusText.text = getString(R.string.disconnecting)
                } else {
                    binding.statusText.text = getString(R.string.connecting)
                }

                binding.rightIcon.visibility = View.GONE
                binding.connectAnimation.visibility = View.VISIBLE
                binding.connectAnimation.playAnimation()
            }

            2 -> {
                setConnectButtonState(
                    R.drawable.ic_main_disconnect,
                    R.drawable.bg_connected,
                    getString(R.string.connected)
                )
                // The seconds reset only if running was set; running is then cleared in both
                // cases.
                if (TimerFormatter.running) {
                    TimerFormatter.timerSeconds = 0
                }
                TimerFormatter.running = false
            }
        }

    }

    private var adLoadJob: Job? = null

    /**
     * 批量设置UI数据
     */
    private fun setConnectButtonState(
        leftIconResId: Int,
        backgroundResId: Int,
        text: String,
    ) {
        // Stops and hides the animation that state 1 started, and shows the icon that state 1 hid.
        binding.rightIcon.setImageResource(leftIconResId)
        binding.statusText.setBackgroundResource(backgroundResId)
        binding.statusText.text = text
        binding.rightIcon.visibility = View.VISIBLE
        binding.connectAnimation.cancelAnimation()
        binding.connectAnimation.visibility = View.GONE
    }


    /**
     * True after Connected, or when the service was already connected at bind time. A Stopped
     * records session time only while it is true.
     */
    private var wasConnected = false
    /**
     * -1 when idle. The permission callback sets 17 when a connect starts from a state that cannot
     * stop; Connected or a failure resets it to -1.
     */
    private var connectionState = -1

    fun onStateChanged(newState: BaseService.State) {
        // App.vpnState is written first, so canStop below reflects newState.
        App.vpnState = newState

        // Stores the new canStop value under "ssType".
        BubbleKv.put("ssType", newState.canStop)

        Logger.log(Log.WARN, "TAG", "changeState---state.canStop---=" + newState.canStop)

        val canStop = App.vpnState.canStop
        // Read before the branches because the Connected branch sets wasConnected.
        val connectedBefore = wasConnected

        // With 17 pending, any state whose canStop is false counts as a failed connect: it reports
        // "bubble_dis", shows a toast and clears the flag.
        if (connectionState == 17 && !canStop) {
            Logger.log(Log.VERBOSE, "logTagBa", "vpn连接失败")
            BubbleReporter.reportData(false, 0, "bubble_dis")
            Firebase.analytics.logEvent("bubble_dis", null)
            ToastUtils.showLong(getString(R.string.connected_failed))
            connectionState = -1
        } else if (newState.name == "Connected") {
            connectionState = -1
            wasConnected = true
            // The label and the IP key both follow canStop. ServerConnectCoroutine runs in a
            // coroutine on Dispatchers.IO.
            val state = if (canStop) {
                "xi"
            } else {
                "ka"
            }
            val ip = App.getMmkv()
                .decodeString(if (canStop) "iPAfterVpnLinkBa" else "currentIpBa", "")
                .toString()
            lifecycleScope.launch(Dispatchers.IO) {
                ServerConnectCoroutine(state, ip)(this)
            }

        } else if (newState.name == "Stopped" && connectedBefore) {
            // For a Stopped after a connected session, the duration is saved both formatted and in
            // seconds. The counter then resets to 0, running becomes true, and a zero time is
            // posted to "timerBaData".
            BubbleKv.put(
                "lastTime",
                TimerFormatter.formatTime(TimerFormatter.timerSeconds)
            )

            BubbleKv.put(
                "lastTimeSecond",
                TimerFormatter.timerSeconds
            )

            TimerFormatter.timerSeconds = 0
            TimerFormatter.running = true
            wasConnected = false

            LiveEventBus.get<String>("timerBaData").post(
                TimerFormatter.formatTime(0)
            )

            // The reported seconds are read back from App.getMmkv under "lastTimeSecond".
            val secondTime = App.getMmkv().decodeInt("lastTimeSecond")

            BubbleReporter.reportData(true, secondTime, "bubble_long")
            Firebase.analytics.logEvent(
                "bubble_long", bundleOf(
                    "time" to secondTime
                )
            )
        }
    }


    private var awaitingResult = false

    /**
     * Polls every 500 ms for up to 10 s, so at most 20 checks, until connectAd.pending is set or
     * serviceJob is null. If the loop ends in time, the ad-close event finishes the toggle.
     */
    private suspend fun waitConnectAd() {
        try {
            withTimeout(10000L) {
                while (!BubbleAdLoader.Holder.connectAd.pending && serviceJob != null) {
                    delay(500L)
                }
            }
        } catch (e: TimeoutCancellationException) {
            Logger.log(Log.VERBOSE, "logTagBa", "connect---插屏超时")
            // The ad polling stops too, so a late ad does not finish the toggle again.
            serviceJob?.cancel()
            serviceJob = null
            // On timeout the toggle is finished without an ad: connect is false, so the UI and
            // result page are updated at once.
            connectOrDisconnectBa(false, false)
        }
    }

    /**
     * The branch follows App.vpnState.canStop, not the argument. The argument only decides whether
     * the UI is finished here (false) or left for a later call. Example: canStop true, connect
     * false, activity started: connectPending becomes true, state 2 is shown, and
     * jumpToResult(true) posts the result.
     */
    suspend fun connectOrDisconnectBa(connect: Boolean, delayAds: Boolean) {
        if (delayAds) {
            delay(1000L)
        }

        // STARTED or later means the screen is visible.
        val isUILive = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

        if (App.vpnState.canStop) {
            // 连接
            BubbleReporter.reportData(false, 0, "bubble_play")
            Firebase.analytics.logEvent("bubble_play", null)
            if (isUILive) {
                // The next connected stateChanged then reports "bubble_con" once.
                connectPending = true
            } else {
                // Off screen only the state is set; the button is not redrawn here.
                binding.setConnectState(2)
            }
            if (!connect) {
                binding.setConnectState(2)
                updateConnectButton()
                viewModel.jumpToResult(true)
            }
        } else {
            // 断开
            if (!connect) {
                binding.setConnectState(0)
                updateConnectButton()
                viewModel.jumpToResult(false)
            }
            if (!isUILive) {
                binding.setConnectState(0)
            }
        }
    }

    /**
     * True only while a connect is pending (17) and the progress animation plays. onKeyDown uses
     * the same test before finishing.
     */
    fun isConnectInProgress(): Boolean {

        Logger.log(Log.WARN, "logTagBa", "判断连接操作=" + connectionState)
        return connectionState == 17 && binding.connectAnimation.isAnimating
    }

    fun onConnectedResume() {
        Logger.log(Log.VERBOSE, "logTagBa", "onResume------>1")

        // On the main thread runOnUiThread runs the block at once.
        runOnUiThread {
            if (BubbleAdLoader.Holder.homeAd.loadedAd != null) {
                binding.setShowAd(true)
            }
        }

    }


    fun onDisconnectedResume() {

        Logger.log(Log.VERBOSE, "logTagBa", "onResume------>2")

        // Starts a load for the home slot, then polls until an ad can be shown.
        BubbleAdLoader.Holder.homeAd.loadAd(this)
        initHomeAd()


    }


    private var homeAdJob: Job? = null

    fun initHomeAd() {
        // The ad area stays hidden until the loop finds a loaded ad.
        binding.setShowAd(false)

        // Checks once per second until homeAd.pending. Cancelling its own job makes the following
        // delay throw, which ends the loop.
        homeAdJob = lifecycleScope.launch {
            while (isActive) {
                // lifecycleScope runs on the main thread, so this block runs at once. A shown ad
                // sets pending before the check below, and the loop ends in the same tick.
                runOnUiThread {
                    if (BubbleAdLoader.Holder.homeAd.loadedAd != null) {
                        binding.setShowAd(true)
                        showHomeAd()
                    }
                }

                if (BubbleAdLoader.Holder.homeAd.pending) {
                    cancel()
                    homeAdJob = null
                }
                delay(1000L)
            }
        }
    }

    /**
     * Puts the home slot's native ad (headline and icon) into the navigation area, whose root is
     * the ad's NativeAdView, and marks the slot shown (pending), which ends initHomeAd's loop.
     */
    private fun showHomeAd() {
        // A loaded ad that is not a NativeAd leaves pending false, so initHomeAd keeps polling.
        val ad = BubbleAdLoader.Holder.homeAd.loadedAd as? NativeAd ?: return
        val area = binding.navigationBar
        area.titleText.text = ad.headline
        area.iconView.setImageDrawable(ad.icon?.drawable)
        (area.root as NativeAdView).apply {
            headlineView = area.titleText
            iconView = area.iconView
            setNativeAd(ad)
        }
        BubbleAdLoader.Holder.homeAd.pending = true
    }

    /**
     * Set by connectOrDisconnectBa while visible and cleared once "bubble_con" is reported.
     */
    private var connectPending = false
    /**
     * Called by ShadowsocksConnection on each service state change.
     */
    override fun stateChanged(
        state: BaseService.State,
        profileName: String?,
        msg: String?,
    ) {
        onStateChanged(state)
        // AppConfig.vpnConnected reads App.vpnState, which onStateChanged has just set to state.
        if (AppConfig.vpnConnected) {

            Logger.log(Log.WARN, "logTagBa", "连接服务器成功")

            if (connectPending) {
                BubbleReporter.reportData(false, 0, "bubble_con")
                Firebase.analytics.logEvent("bubble_con", null)
                connectPending = false
            }


            // After the first connect, the four ad slots reload once per view model, guarded by
            // adsReloaded.
            if (!viewModel.adsReloaded) {
                Logger.log(Log.WARN, "logTagBa", "广告重新加载")
                BubbleAdLoader.Holder.homeAd.loadAd(this)
                BubbleAdLoader.Holder.connectAd.loadAd(this)
                BubbleAdLoader.Holder.resultAd.loadAd(this)
                BubbleAdLoader.Holder.backAd.loadAd(this)

                viewModel.adsReloaded = true

            }

        } else {
            Logger.log(Log.WARN, "logTagBa", "断开服务器成功")
        }
    }

    override fun onServiceConnected(service: IShadowsocksService) {

        // 更新数据层
        val state = BaseService.State.values()[service.state]
        App.vpnState = state
        // Already connected when bound: the next Stopped records the session (onStateChanged).
        wasConnected = state.canStop
        // 更新UI层
        if (state.canStop) {
            binding.setConnectState(2)
            updateConnectButton()
        } else {
            binding.setConnectState(0)
            updateConnectButton()
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Only request code 17 is handled. With awaitingResult set, the server picked while
        // connected becomes current and is saved.
        if (requestCode == 17 && awaitingResult) {
            viewModel.choosePlanServer(viewModel.selectedServer, binding)
            MMKV.mmkvWithID("Bubble", MMKV.MULTI_PROCESS_MODE)
                .encode(
                    "currentServerData",
                    GsonUtils.toJson(viewModel.selectedServer)
                )
            viewModel.currentServer = viewModel.selectedServer
        }

        if (requestCode == 17) {
            // Reopens the home slot, then shows the loaded ad or starts a new load.
            BubbleAdLoader.Holder.homeAd.pending = false

            if (BubbleAdLoader.Holder.homeAd.loadedAd != null) {
                onConnectedResume()
            } else {
                onDisconnectedResume()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        LiveEventBus.get("plugBaAdvertisementShow", Boolean::class.java)
            .removeObserver { }

        // These undo the listener and the binding from initData.
        DataStore.publicStore.unregisterChangeListener(this)
        serviceConnection.disconnect(this)

        // Stops any ad polling still running for a toggle.
        serviceJob?.cancel()
        serviceJob = null
    }

    /**
     * Set by thereAreAdsLoading and cleared by a timeout or onDestroy. waitConnectAd also stops
     * polling when it is null.
     */
    var serviceJob: Job? = null

    /** Starts the toggle and the connect-ad polling (thereAreAdsLoadingCoroutine) as serviceJob. */
    fun thereAreAdsLoading() {
        serviceJob = lifecycleScope.launch {
            thereAreAdsLoadingCoroutine(this@MainActivity)
        }
    }

    /**
     * Always returns true, so every key is consumed. Back first closes the guide if it is visible.
     * Otherwise it finishes unless connectionState is 17 and the animation is playing.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            var showAd = false
            var finish = false

            if (binding.viewGuideMask.visibility == View.VISIBLE) {
                binding.setShowGuide(false)
                binding.loadingAnimation.cancelAnimation()
            } else {
                showAd = true
                finish = true
            }

            // showAd and finish are always set together, so the test reduces to not being
            // mid-connect.
            if (showAd && finish && (connectionState != 17 || !binding.connectAnimation.isAnimating)) {
                finish()
            }
        }
        return true
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onResume() {
        super.onResume()

        lifecycleScope.launch {
            // The 300 ms wait and the RESUMED check skip the work for a resume that passes
            // quickly.
            delay(300L)

            if (lifecycle.currentState != Lifecycle.State.RESUMED) return@launch

            BubbleReporter.reportData(false, 0, "bub_extend")
            Firebase.analytics.logEvent("bub_extend", null)

            if (viewModel.bubbleConfig.bubble_start == "2") {
                // choosePlan runs only when not connected, so canStop is false when passed.
                if (!App.vpnState.canStop)
                    viewModel.choosePlan(App.vpnState.canStop, this@MainActivity)
            }

            // The flag is consumed once. The button is redrawn and the home slot is reset the same
            // way as in onActivityResult.
            if (AppConfig.returnedToStartPage) {
                updateConnectButton()
                BubbleAdLoader.Holder.homeAd.pending = false

                if (BubbleAdLoader.Holder.homeAd.loadedAd != null) {
                    onConnectedResume()
                } else {
                    onDisconnectedResume()
                }
                AppConfig.returnedToStartPage = false
            }

            // The connect guide shows while not connected; once connected it stays hidden.
            ShowVpnGuideCoroutine(guideDismissed, this@MainActivity)()
        }
    }


    override fun onStart() {
        super.onStart()
        // 500 ms while the screen is started, and 0 after onStop.
        serviceConnection.bandwidthTimeout = 500L
    }

    override fun onStop() {
        super.onStop()
        serviceConnection.bandwidthTimeout = 0L
    }


    /** ShowVpnGuideCoroutine's flag: true once the guide is done with (the VPN was connected). */
    private val guideDismissed = Ref.BooleanRef()

    /**
     * Inner so its handlers reach binding and lifecycleScope. The layout gets it as its presenter.
     */
    inner class BaClick {
        /** The activity the binding's clicks act on. */
        @JvmField
        val activity: MainActivity = this@MainActivity

        /**
         * 启动链接VPN会话。
         *
         */
        fun launchLinkService() {
            lifecycleScope.launch {
                // The state is read when the coroutine runs, right after the tap.
                val isGuideVisible = binding.viewGuideMask.visibility == View.VISIBLE
                val isConnectingOrDisconnecting =
                    binding.connectState == 1
                val isDisconnected =
                    binding.connectState == 0

                // 检查当前状态
                if (!isConnectingOrDisconnecting && !isGuideVisible) {


                    // 检查服务器列表
                    if (VpnServers.hasServerList()) {

                        binding.loadingView.visibility = View.GONE

                        // 启动VPN权限请求
                        vpnPermissionLauncher.launch(null)
                    } else {
                        binding.loadingView.visibility = View.VISIBLE
                        delay(2000L)
                        binding.loadingView.visibility = View.GONE
                    }
                }

                // The click is reported from state 0, whether or not a connect started.
                if (isDisconnected) {
                    BubbleReporter.reportData(false, 0, "bubble_click")
                    Firebase.analytics.logEvent("bubble_click", null)
                }
            }
        }
    }
}
