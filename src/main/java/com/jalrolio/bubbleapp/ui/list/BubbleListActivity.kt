/*
 * Shows the VPN server list in a two-column grid, marks the chosen server, and can show an
 * interstitial ad before leaving the screen. Setup runs through the static
 * CallbackHolder.callListBack, which initData points at this activity before calling back into it.
 * The current server is read from intent extras, the toolbar and back-ad event are wired, the
 * adapter is built, and the loaded list is posted to the view model, whose LiveData observer feeds
 * setServers. Child taps on items change checkSkServiceBeanClick and re-mark rows through
 * onRefresh.
 */
package com.jalrolio.bubbleapp.ui.list

import android.util.Log
import android.view.KeyEvent
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import backad.BackAdCallback
import app.bubble.BackAdDisplayAction
import app.state.BubbleAdLoader
import app.state.BaseBindingActivity
import com.bubble.fast.connection.tool.R
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrolio.bubbleapp.bean.BaVpnBean
import app.databinding.RecyclerToolbarBinding
import app.bubble.click.ItemClickHandler
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.blankj.utilcode.util.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.bubble.ui.BubbleCallback
import app.bubble.ui.CallbackHolder
import app.bubble.ui.ServerViewModel
import app.bubble.ui.BubbleListAdapter
import bubble.BubbleReporter
import bubble.Logger
import bubble.BubbleHelper
import bubble.VpnServers

class BubbleListActivity : BaseBindingActivity<RecyclerToolbarBinding>(), BubbleCallback {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    private val viewModel by viewModels<ServerViewModel>()

    lateinit var selectAdapter: BubbleListAdapter
    @JvmField var beanList: MutableList<BaVpnBean> = mutableListOf()

    @JvmField var checkSkServiceBean: BaVpnBean? = null

    // 点击过的服务器
    lateinit var checkSkServiceBeanClick: BaVpnBean
    @JvmField var isConnected = false

    override fun getLayoutId(): Int = R.layout.activity_list

    override fun initView() {
        // The list arrives here through postValue in initServerList, so setServers runs on a later
        // main-thread pass, not inside initServerList.
        viewModel.liveData.observe(this) {
            CallbackHolder.callListBack?.setServers(it)
        }
    }

    override fun initData() {
        // Order matters: readCurrentServer sets checkSkServiceBeanClick, and initServerList builds
        // selectAdapter through initAdapter, both before setServers reads them.
        CallbackHolder.callListBack = this
        readCurrentServer()
        CallbackHolder.callListBack?.initToolbar()
        CallbackHolder.callListBack?.initServerList()
    }

    private fun handleBackPress() {
        // 检查是否要展示插屏广告
        val isShowAd = run {
            val bubbleConfig = BubbleHelper.loadBubbleRemoteConfig()
            val bubbleShow = bubbleConfig.bubble_show
            val isBubbleShow = BubbleHelper.checkBubbleRef(bubbleShow)
            if (!isBubbleShow) {
                Logger.log(Log.VERBOSE, "logTagBa", "根据买量屏蔽back插屏广告。。。")
                "0"
            } else {
                val adState = BubbleAdLoader.Holder.backAd
                if (adState.loadedAd == null) {
                    Logger.log(Log.VERBOSE, "logTagBa", "back--插屏广告加载中。。。")
                    "1"
                } else if (adState.pending || lifecycle.currentState != Lifecycle.State.RESUMED) {
                    Logger.log(Log.VERBOSE, "logTagBa", "back--前一个插屏广告展示中或者生命周期不对")
                    "1"
                } else {
                    val ad = adState.loadedAd
                    if (ad is InterstitialAd) {
                        // The callback is attached before display is launched, so it is already in
                        // place when the ad is shown.
                        ad.fullScreenContentCallback = BackAdCallback()
                    }
                    lifecycleScope.launch(Dispatchers.Main) {
                        BackAdDisplayAction(this@BubbleListActivity)(this)
                    }
                    "2"
                }
            }
        }

        // 如果没有展示广告则执行finish操作
        if (isShowAd != "2") finish()
    }

    override fun initServerList() {
        // 加载广告
        val backAd = BubbleAdLoader.Holder.backAd
        backAd.loadAd(this)

        CallbackHolder.callListBack?.initAdapter()
        val list = VpnServers.loadServerList()
        // The fast server is put at index 0, which setServers treats as the best-server row. A
        // null list posts nothing, so setServers never runs and the grid stays empty.
        list?.add(0, VpnServers.pickFastServer())
        viewModel.skServiceBeanList = ArrayList()
        if (list != null) {
            viewModel.skServiceBeanList = list
            Logger.log(Log.WARN, "LOG", "skServiceBeanList---->" + GsonUtils.toJson(list))
            viewModel.liveData.postValue(viewModel.skServiceBeanList)
        }
        // Clears the back ad's pending flag once this screen has requested a load.
        backAd.pending = false
    }

    override fun registerBackAdEvent() {
        LiveEventBus.get("plugBaBackAdShow", Boolean::class.java).observe(this) {
            finish()
        }
    }

    override fun readCurrentServer() {
        isConnected = intent.extras?.getBoolean("whetherBaConnected") == true
        val serviceJson = intent.extras?.getString("currentBaService")
        checkSkServiceBeanClick =
            GsonUtils.fromJson(serviceJson, object : TypeToken<BaVpnBean?>() {}.type)
        checkSkServiceBean = checkSkServiceBeanClick
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> handleBackPress()
        }
        // Returning true for every key code consumes all key-down events, not only back.
        return true
    }

    override fun onResume() {
        super.onResume()
        // 延时300ms后检测，是否Resume
        lifecycleScope.launch {
            // Reports only if the screen is still resumed 300 ms later, so brief resumes are not
            // counted.
            delay(300)
            if (lifecycle.currentState != Lifecycle.State.RESUMED) return@launch
            BubbleReporter.reportData(false, 0, "bub_hop")
            Firebase.analytics.logEvent("bub_hop", null)
        }
    }

    override fun setServers(serverList: List<BaVpnBean>) {
        // The copy holds the same bean objects, so setting bubble_check also changes the beans
        // held by the view model.
        beanList = ArrayList(serverList)

        // 选中的是最佳服务器时只勾选第一项，否则按IP匹配勾选
        var isDefaultIndex = true
        // Example: for rows [fast, ip B, ip A] and a clicked bean with ip A and bubble_best not
        // true, each row is checked by IP, so row 2 is checked and row 0 is forced off. If the
        // clicked bean is best, the first pass checks row 0 and stops all IP matching.
        serverList.forEachIndexed { index, it ->
            if (checkSkServiceBeanClick.bubble_best == true) {
                beanList[0].bubble_check = true
                isDefaultIndex = false
            }
            if (isDefaultIndex) {
                beanList[index].bubble_check =
                    it.bubble_ip == checkSkServiceBeanClick.bubble_ip
                beanList[0].bubble_check = false
            }
        }

        Logger.log(Log.WARN, "TAG", "ecServiceBeanList=" + GsonUtils.toJson(beanList))
        selectAdapter.setList(beanList)
    }

    override fun onRefresh() {
        // Matching both IP and bubble_best keeps the fast row and a regular row with the same IP
        // from both being checked when their bubble_best values differ.
        for (i in beanList.indices) {
            beanList[i].bubble_check =
                beanList[i].bubble_ip == checkSkServiceBeanClick.bubble_ip &&
                        beanList[i].bubble_best == checkSkServiceBeanClick.bubble_best
        }
        selectAdapter.notifyDataSetChanged()
    }

    override fun initToolbar() {
        CallbackHolder.callListBack?.registerBackAdEvent()
        val title = getString(R.string.locations)
        binding.toolbar.backButton.setOnClickListener {
            handleBackPress()
        }
        binding.toolbar.titleText.text = title
    }

    override fun initAdapter() {
        // The adapter starts with the current, still empty beanList. setServers later hands it the
        // new list through setList.
        selectAdapter = BubbleListAdapter(beanList)
        val grid = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = grid
        binding.recyclerView.adapter = selectAdapter
        selectAdapter.setOnItemClickListener(ItemClickHandler(this))
        selectAdapter.setOnItemChildClickListener { _, _, position ->
            checkSkServiceBeanClick = beanList[position]
            CallbackHolder.callListBack?.onRefresh()
        }
    }
}
