/*
 * Holds the main screen's state: the remote config, the chosen VPN server and the plan flag, with
 * LiveData fields that MainActivity observes or posts to. choosePlan decides plan A or B from the
 * referrer and the remote bubble_may percentage through runAbTest, and plan B may start the VPN
 * from the activity's lifecycleScope. Picking a server runs choosePlanServer, which writes the
 * shadowsocks Profile through fillProfile and saveServer and then redraws the country text and
 * flag with updateServerView. checkRestrictedRegion gates use by stored IP lookups or the device
 * language, and postConnectionStatus sends the result page its bundle.
 */
package app.bubble.main

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import app.databinding.MainBinding
import bubble.BubbleHelper
import bubble.BubbleKv
import bubble.BubbleReporter
import bubble.Logger
import com.bubble.fast.connection.tool.R
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import com.github.shadowsocks.preference.DataStore
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import com.jalrolio.bubbleapp.app.App
import com.jalrolio.bubbleapp.bean.BaIp2Bean
import com.jalrolio.bubbleapp.bean.BaIpBean
import com.jalrolio.bubbleapp.bean.BaVpnBean
import com.jalrolio.bubbleapp.bean.BubbleRemoteBean
import com.jalrolio.bubbleapp.ui.main.MainActivity
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.GsonUtils
import kotlinx.coroutines.launch
import java.util.Locale

class MainViewModel : ViewModel() {
    val ipLiveData by lazy { MutableLiveData<Any>() }
    val planLiveData by lazy { MutableLiveData<Any>() }
    val adLiveData by lazy { MutableLiveData<Any>() }
    val loadingLiveData by lazy { MutableLiveData<Any>() }
    val toastLiveData by lazy { MutableLiveData<Any>() }
    /**
     * Parsed once when the view model is built. The cached remote JSON under bubble_config is
     * tried first, and the bundled bubble_remote.json asset is used when that parse throws or
     * gives null, so a later change to the cached config is not seen by this instance.
     */
    val bubbleConfig: BubbleRemoteBean = run {
        val remoteBeanType = object : TypeToken<BubbleRemoteBean>() {}.type
        var remoteBean: BubbleRemoteBean?
        remoteBean = try {
            val remoteBeanJson = App.getMmkv().decodeString("bubble_config")
            GsonUtils.fromJson(remoteBeanJson, remoteBeanType)
        } catch (e: Throwable) {
            null
        }
        if (remoteBean == null) {
            val assetRemoteBean: BubbleRemoteBean = GsonUtils.fromJson(ResourceUtils.readAssets2String("bubble_remote.json"), object :
                TypeToken<BubbleRemoteBean>() {}.type)
            remoteBean = assetRemoteBean
        }
        remoteBean
    }
    /**
     * Unlike the by-lazy fields above, this field and the ones down to timerLiveData are Lazy
     * holders rather than delegated properties.
     */
    val serverLiveData = lazy { MutableLiveData<Any>() }

    // Read by MainActivity as `x.value` (the lazily made LiveData), then observed or posted to.
    val stateLiveData = lazy { MutableLiveData<Any>() }
    val connectedResumeLiveData = lazy { MutableLiveData<Any>() }
    val disconnectedResumeLiveData = lazy { MutableLiveData<Any>() }
    val initFinishedLiveData = lazy { MutableLiveData<Any>() }
    val checkPassedLiveData = lazy { MutableLiveData<Any>() }
    val initStartLiveData = lazy { MutableLiveData<Any>() }
    val homeAdResetLiveData = lazy { MutableLiveData<Any>() }
    val timerLiveData = lazy { MutableLiveData<Any>() }

    /** The four ads are reloaded once, on the first connected state. */
    var adsReloaded = false

    /** The connect guide still reports bub_approve when it shows. */
    var needGuide = true

    /**
     * Posted by saveServer when a server is chosen while disconnected.
     */
    val serverDataLiveData by lazy { MutableLiveData<BaVpnBean>() }

    /**
     * Posted by saveServer when a server is chosen while connected, together with setting
     * currentVpnBean.
     */
    val vpnBeanLiveData by lazy { MutableLiveData<BaVpnBean>() }
    /**
     * Set by choosePlan and runAbTest; startVpnCoroutine reads it to decide whether ads are
     * preloaded or cleared.
     */
    var inPlanA: Boolean = false
    var currentVpnBean: BaVpnBean = BaVpnBean()

    /** The server picked in the list; the same bean as currentVpnBean. */
    var selectedServer: BaVpnBean
        get() = currentVpnBean
        set(value) {
            currentVpnBean = value
        }

    /** The server in use; the same bean as currentVpnBean. */
    var currentServer: BaVpnBean
        get() = currentVpnBean
        set(value) {
            currentVpnBean = value
        }

    /**
     * Uses the first source that parses: the ipInformation country_code, then the ipInformation2
     * cc, then the device language. Language counts only when no lookup parses, so a stored
     * country_code of US passes even on a zh device. When restricted, it shows a non-cancelable
     * dialog whose confirm button only dismisses it and returns true; otherwise it returns false
     * and shows nothing.
     */
    fun checkRestrictedRegion(activity: MainActivity): Boolean {
        var isRestricted = false

        // 先读取 ipInformation
        run {
            val ipInformationJson = App.getMmkv().decodeString("ipInformation")
            val ipBean: BaIpBean? = try {
                GsonUtils.fromJson(ipInformationJson, BaIpBean::class.java)
            } catch (e: Throwable) { null }
            if (ipBean != null) {
                // Restricted codes are IR, CN, HK and MO; a null country_code matches none of
                // them.
                isRestricted = listOf("IR", "CN","HK","MO").contains(ipBean.country_code)
            } else {
                val ipInformation2Json = App.getMmkv().decodeString("ipInformation2")
                val language = Locale.getDefault().language
                Logger.log(Log.WARN, "tab-ip", "language=$language")
                val ip2Bean: BaIp2Bean? = try {
                    GsonUtils.fromJson(ipInformation2Json, BaIp2Bean::class.java)
                } catch (e: Throwable) { null }
                if (ip2Bean != null) {
                    Logger.log(Log.WARN, "tab-ip", "ptIpBean.cc=${ip2Bean.cc}")
                    isRestricted = listOf("IR", "CN","HK","MO").contains(ip2Bean.cc)
                } else {
                    // This is the last resort, reached only when both stored lookups are missing
                    // or fail to parse: the languages zh and fa count as restricted.
                    isRestricted = listOf("zh", "fa").contains(language)
                }
            }
        }

        if (isRestricted) {
            val alertDialog = AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.vpn))
                .setMessage(activity.getString(R.string.cant_user_vpn))
                .setCancelable(false)
                .setPositiveButton("confirm") { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
            alertDialog.setCancelable(false)
            alertDialog.show()
            // Button colors are set after show() because AlertDialog creates its buttons only when
            // shown; the null-safe calls cover a button that is absent.
            val positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            positiveButton?.setTextColor(Color.BLACK)
            val negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            negativeButton?.setTextColor(Color.BLACK)
            return true
        }
        return false
    }

    /**
     * Organic installs always get plan A. For a non-organic referrer, bubble_may is the plan-B
     * percentage, with 50 used when it is null or empty. isInit is passed on as runAbTest's
     * isConnectStatus, so true keeps plan B from starting the VPN.
     */
    fun choosePlan(isInit: Boolean, activity: MainActivity) {
        //判断方案
        val needPlan = BubbleHelper.isNonOrganicReferrer()

        if (!needPlan) {
            //方案A
            inPlanA = true
            return
        } else {
            //bubble_may
            val bubble_may = bubbleConfig.bubble_may
            if (bubble_may.isNullOrEmpty()) {
                Logger.log(Log.VERBOSE, "logTagBa", "判断Vpn方案---默认")
                runAbTest(
                    "50", isInit, activity
                )
            } else {
                inPlanA = false
                runAbTest(bubble_may, isInit, activity)
            }
            return
        }
    }

    val connectionLiveData by lazy { MutableLiveData<Bundle>() }

    /**
     * Posts the connection status; MainActivity observes connectionLiveData and opens the result
     * page (JumpResultsCoroutine, request 17) with it.
     */
    fun jumpToResult(isConnected: Boolean) {
        postConnectionStatus(isConnected)
    }

    /**
     * 发布连接状态广播
     */
    fun postConnectionStatus(isConnected: Boolean) {
        // 获取服务器信息
        val serverInformationJson =
            App.getMmkv().decodeString("currentServerData", "")
        // 创建并发布Bundle
        val connectionBundle = Bundle().apply {
            putBoolean("connectionBaStatus", isConnected)
            putString("serverBaInformation", serverInformationJson)
        }
        // postValue lets this run off the main thread; several posts made before the main thread
        // runs collapse to the last one. The JSON is an empty string when nothing is stored.
        connectionLiveData.postValue(connectionBundle)
    }

    /**
     * 更新服务器区域（国家文本与国旗）
     */
    fun updateServerView(vpnBean: BaVpnBean, binding: MainBinding) {
        val vpnIp = vpnBean.bubble_ip
        val cityName = vpnBean.bubble_city
        // bubble_best is compared to true, so a null counts as not best.
        val isBestVpn = vpnBean.bubble_best == true

        // The VPN's IP and city are stored before the view changes, as empty strings when missing.
        BubbleKv.put("iPAfterVpnLinkBa", vpnIp.orEmpty())
        BubbleKv.put("iPAfterVpnCityBa",cityName.orEmpty())
        var displayCountry = "Faster server"
        // A best server shows the fixed label Faster server and the flag looked up for that label.
        // Otherwise the country name is shown, and a null bubble_country becomes the text null
        // through the template.
        val flagResId = if (isBestVpn) {
            BubbleHelper.getCountryFlagRes(displayCountry)
        } else {
            val countryName = "${vpnBean.bubble_country}"
            displayCountry = countryName
            BubbleHelper.getCountryFlagRes(countryName)
        }

        binding.countryText.text = displayCountry
        binding.leftIcon.setImageResource(flagResId)
    }

    /**
     * Makes the bean the chosen server: the profile and its storage (saveServer, by the current
     * connection state), then the country text and flag.
     */
    fun choosePlanServer(vpnBean: BaVpnBean, binding: MainBinding) {
        // App.vpnState.canStop is read as the connected flag. A pick made while connected only
        // changes the in-memory server, and one made while disconnected is persisted.
        saveServer(vpnBean, App.vpnState.canStop)
        updateServerView(vpnBean, binding)
    }

    /**
     * 填充配置文件
     */
    fun fillProfile(profile: Profile, vpnBean: BaVpnBean): Profile {
        // The name is country-city, or only the country when the city is null or blank. For
        // example, Japan with Tokyo gives Japan-Tokyo, and Japan with a blank city gives Japan.
        val name = if (vpnBean.bubble_city.isNullOrBlank()) {
            "${vpnBean.bubble_country}"
        } else {
            "${vpnBean.bubble_country}-${vpnBean.bubble_city}"
        }
        val host = "${vpnBean.bubble_ip}"
        // password, cc (used as the cipher method) and port must be present. A null one throws
        // NullPointerException before any profile field is set.
        val password = vpnBean.bubble_password!!
        val method = vpnBean.bubble_cc!!
        val remotePort = vpnBean.bubble_port!!

        // The given profile is changed in place and also returned.
        profile.name = name
        profile.host = host
        profile.password = password
        profile.method = method
        profile.remotePort = remotePort
        return profile
    }

    /**
     * 保存服务器到内部存储并更新状态
     */
    fun saveServer(vpnBean: BaVpnBean, isConnected: Boolean) {
        // The profile is looked up by the current profileId, or a fresh Profile is made when none
        // is found. It is filled and saved before the id is set to 1.
        val profileId = DataStore.profileId
        // 获取或创建配置文件
        val profile = ProfileManager.getProfile(profileId) ?: Profile()

        // 填充配置文件

        fillProfile(profile, vpnBean)
        ProfileManager.updateProfile(profile)


        // 选择配置文件
        DataStore.profileId = 1L
        // 保存服务器信息
        if (isConnected) {
            // While connected, the bean is kept only in memory and on vpnBeanLiveData;
            // currentServerData is not rewritten.
            currentVpnBean = vpnBean
            vpnBeanLiveData.postValue(vpnBean)
        } else {
            // While disconnected, the bean is saved as JSON in the multi-process Bubble store
            // under currentServerData, the key postConnectionStatus reads. currentVpnBean is left
            // unchanged in this branch.
            val serverJson = GsonUtils.toJson(vpnBean)
            MMKV.mmkvWithID("Bubble", MMKV.MULTI_PROCESS_MODE)
                .encode("currentServerData", serverJson)

            serverDataLiveData.postValue(vpnBean)
        }
    }

    /**
     * 运行 AB 测试，随机决定 A/B 方案
     */
    fun runAbTest(abTest: String?, isConnectStatus: Boolean, activity: MainActivity) {
        // A null or non-integer abTest gives plan A with no report.
        val abTestNumberOrNull = abTest?.toIntOrNull()
        if (abTestNumberOrNull == null) {
            inPlanA = true
        } else {
            // Shuffling 0..100 and taking the first value gives a uniform draw from 101 values.
            // Plan B wins when the draw is at most the threshold, so 50 wins 51 of 101 draws
            // (about 50.5%), a negative value never wins, and 100 or more always wins.
            val percentages = (0..100).toMutableList().apply { shuffle() }
            val first = percentages.first()
            if (first <= abTestNumberOrNull) {
                Logger.log(Log.VERBOSE, "logTagBa", "随机落在B方案")
                inPlanA = false
                // inPlanA was set false just above, so both the report and the analytics event use
                // bubble_b.
                BubbleReporter.reportData(false, 0, if (inPlanA) "bubble_a"else "bubble_b")
                Firebase.analytics.logEvent(if (inPlanA) "bubble_a"else "bubble_b", null)
                // Runs in the activity's lifecycleScope, so it is cancelled when the activity is
                // destroyed.
                // Plan B starts the VPN only while it is not connected.
                activity.lifecycleScope.launch {
                    if (!isConnectStatus) LiveInitiateVpnCoroutine(activity)()
                }
            } else {
                Logger.log(Log.VERBOSE, "logTagBa", "随机落在A方案")
                inPlanA = true
            }
        }
    }
}
