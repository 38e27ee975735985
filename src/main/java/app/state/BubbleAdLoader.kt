/*
 * Holds one loader per ad slot and decides whether a slot should start a new load. Each instance
 * takes the next instanceId from a global counter. That id selects both its pageName and its
 * handler in loaders, so the five Holder loaders get ids 1 to 5 in declaration order only if no
 * other instance exists before them. loadAd resets daily counters, checks limits, the loading
 * flag, and the back and connect gates. If no cached ad younger than an hour exists, it sets
 * loading and calls the slot's handler.
 */
package app.state

import android.content.Context
import android.util.Log
import config.AppConfig
import bubble.Logger
import bubble.BubbleHelper
import bubble.BubbleKv
import com.google.gson.reflect.TypeToken
import com.jalrolio.bubbleapp.app.App
import com.jalrolio.bubbleapp.bean.BaAdBean
import com.jalrolio.bubbleapp.bean.BubbleRemoteBean
import com.blankj.utilcode.util.ResourceUtils
import app.time.TimeUtils
import java.text.SimpleDateFormat
import java.util.Date
import com.blankj.utilcode.util.GsonUtils

class BubbleAdLoader {


    // 唯一标识
    val instanceId = ++instanceCount
    // 页面位置
    var position: Int = 0
    // 加载状态
    var loading: Boolean = false
    // 是否初始化
    var initialized: Boolean = false
    // 广告对象
    var loadedAd: Any? = null
    // 广告加载完成时间
    var loadTimestamp = TimeUtils.now()
    // 广告加载等待
    var pending = false

    // 1:开屏  2：home 3:result 4：connect 5：back
    private val loaders = mapOf<Int, (Context, BaAdBean) -> Unit>(
        1 to OpenAdHandler(this),
        2 to HomeAdHandler(this),       // home
        3 to ResultAdHandler(this),       // result
        4 to ConnectAdHandler(this),       // connect
        5 to BackAdHandler(this)          // back
    )

    /**
     * Counter shared by all instances; any instance past the fifth gets an id with no handler and
     * an empty pageName.
     */
    companion object { var instanceCount = 0 }

    // 内部类持有静态加载器
    class Holder {
        companion object {
            /**
             * The companion properties initialise in declaration order on first Holder access:
             * open 1, home 2, result 3, connect 4, back 5.
             */
            val openAd = BubbleAdLoader()
            val homeAd = BubbleAdLoader()
            val resultAd = BubbleAdLoader()
            val connectAd = BubbleAdLoader()
            val backAd = BubbleAdLoader()
        }
    }


    /**
     * fgNow skips the back-only remote check and the back/connect blacklist check, but not the
     * daily limit, loading or cache checks.
     */
    fun loadAd(context: Context,fgNow:Boolean = false) {
        val date = SimpleDateFormat("yyyy-MM-dd").format(Date())
        // A stored date differing from today's yyyy-MM-dd string, including an empty first value,
        // resets the stored date and both daily counters.
        AppConfig.currentDate = App.getMmkv().decodeString("currentBaDate", "").toString()
        if (AppConfig.currentDate != date) {
            BubbleKv["currentBaDate"] = date               // 今日日期
            BubbleKv["clicksBaCount"] = 0       // 点击数量
            BubbleKv["showBaCount"] = 0         // 展示数量
        }
        // 广告点击数量上线
        if (BubbleHelper.isClickOrShowLimitReached()) {
            Logger.log(Log.VERBOSE, "logTagBa", "广告达到上线")
            return
        }
        // 1.是否正在加载
        // 点击按钮是否加载
        if (loading) {
            Logger.log(Log.VERBOSE, "logTagBa", pageName + "--广告加载中，不能再次加载")
            return
        }
        // Only the back slot consults bubble_show, and it returns early when checkBubbleRef
        // rejects it.
        if (!fgNow && pageName == "back"){
            //3.1 是否买量,买量不加载
            val remoteConfig = BubbleHelper.loadBubbleRemoteConfig()
            Logger.log(Log.VERBOSE, null, "bubble_show---" + remoteConfig.bubble_show + "。。。")
            if (!BubbleHelper.checkBubbleRef(remoteConfig.bubble_show)) {
                Logger.log(Log.WARN, "logTagBa", "买量屏蔽用户不加载back广告")
                return
            }
        }
        // 2.是否是黑名单
        if (!fgNow && (pageName == "back" || pageName == "connect")){
            val usrGroup = App.getMmkv().decodeString("blacklistUserBa", "")
            // Parse failures or a null result from the stored bubble_config fall back to the
            // bundled bubble_remote.json asset.
            val remoteBean: BubbleRemoteBean = runCatching<BubbleRemoteBean?> {
                GsonUtils.fromJson(
                    App.getMmkv().decodeString("bubble_config"),
                    object : TypeToken<BubbleRemoteBean?>() {}.type
                )
            }.getOrNull() ?: GsonUtils.fromJson(
                ResourceUtils.readAssets2String("bubble_remote.json"),
                object : TypeToken<BubbleRemoteBean?>() {}.type
            )
            // Loading stops when bubble_lock is "1" and the stored group is not "ganges".
            if (usrGroup != "ganges" && remoteBean.bubble_lock == "1") {
                Logger.log(Log.WARN, "logTagBa", "黑名单用户不加载插屏广告")
                return
            }
        }

        // 是否有缓存
        val ad = this.loadedAd
        val now = Date().time
        // The cache counts as valid when an ad exists and is under 3600000 ms (one hour) old;
        // otherwise a new load starts.
        val valid = ad != null && now - this.loadTimestamp < (3600000)
        if (!valid){
            loading = true
            Logger.log(Log.VERBOSE, "logTagBa", "$pageName--广告开始加载")
            val adConfig = BubbleHelper.loadAdConfig()
            // No entry exists when instanceId is above 5, and then nothing loads, although loading
            // is already true.
            val loader = loaders[instanceId]
            if (loader != null) loader(context,adConfig)
        }
    }

    /**
     * Maps instanceId to the slot name used in logs and the gates, for example 5 gives "back"; any
     * other id gives "".
     */
    val pageName:String
        get(){
            when(instanceId){
                1 -> return "open"
                2 -> return "home"
                3 -> return "result"
                4 -> return "connect"
                5 -> return "back"
            }
            return ""
        }
}
