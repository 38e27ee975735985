package com.jalrolio.bubbleapp.ui.list

import android.util.Log
import android.view.KeyEvent
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import backad.BackAdCallback
import backad.BackAdLoader
import base.AdBase
import base.BaseActivity
import com.bubble.fast.connection.tool.R
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrolio.bubbleapp.bean.BaVpnBean
import databinding.ActivityListBinding
import e.g_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import serverlist.ListCallBack
import serverlist.ListCallBackHolder
import serverlist.ListViewModel
import serverlist.SelectAdapter
import utils.EventReporter
import utils.LogUtils
import utils.RemoteConfigUtils
import utils.ServerUtils

class BubbleListActivity : BaseActivity<ActivityListBinding>(), ListCallBack {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    private val viewModel by viewModels<ListViewModel>()

    private lateinit var selectAdapter: SelectAdapter
    private var beanList: MutableList<BaVpnBean> = mutableListOf()

    private var currentBean: BaVpnBean? = null

    // 点击过的服务器
    private lateinit var checkSkServiceBeanClick: BaVpnBean
    private var isConnected = false

    override fun getLayoutId(): Int = R.layout.activity_list

    override fun initView() {
        viewModel.liveData.observe(this) {
            ListCallBackHolder.callListBack?.setServers(it)
        }
    }

    override fun initData() {
        // Order matters: onDisconnect sets checkSkServiceBeanClick, and initServerList builds
        // selectAdapter through onError, both before setServers reads them.
        ListCallBackHolder.callListBack = this
        onDisconnect()
        ListCallBackHolder.callListBack?.onShowGuide()
        ListCallBackHolder.callListBack?.initServerList()
    }

    private fun handleBackPress() {
        // 检查是否要展示插屏广告
        val isShowAd = run {
            val bubbleConfig = RemoteConfigUtils.loadBubbleRemoteConfig()
            val bubbleShow = bubbleConfig.bubble_show
            val isBubbleShow = RemoteConfigUtils.checkBubbleRef(bubbleShow)
            if (!isBubbleShow) {
                LogUtils.log(Log.VERBOSE, "logTagBa", "根据买量屏蔽back插屏广告。。。")
                "0"
            } else {
                val adState = BackAdLoader.adState
                if (adState.loadedAd == null) {
                    LogUtils.log(Log.VERBOSE, "logTagBa", "back--插屏广告加载中。。。")
                    "1"
                } else if (adState.pending || lifecycle.currentState != Lifecycle.State.RESUMED) {
                    LogUtils.log(Log.VERBOSE, "logTagBa", "back--前一个插屏广告展示中或者生命周期不对")
                    "1"
                } else {
                    val ad = adState.loadedAd
                    if (ad is q6.a_2) {
                        ad.c(BackAdCallback())
                    }
                    lifecycleScope.launch(Dispatchers.Main) {
                        BackAdLoader.showBackAd(this@BubbleListActivity)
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
        val backAd = AdBase.Holder.backAd
        backAd.loadAd(this)

        // The adapter must exist before liveData is posted, since setServers calls
        // selectAdapter.setList.
        ListCallBackHolder.callListBack?.onError()
        val list = ServerUtils.getLocalServerData()
        // Index 0 is always the fast server, so setServers and onRefresh treat position 0 as the
        // best entry.
        list?.add(0, ServerUtils.getFastServer())
        viewModel.skServiceBeanList = ArrayList()
        BaVpnBean()
        // With no local data the list stays empty and nothing is posted.
        if (list != null) {
            viewModel.skServiceBeanList = list
            LogUtils.log(Log.WARN, "LOG", "skServiceBeanList---->" + g_2.toJson(list))
            viewModel.liveData.postValue(viewModel.skServiceBeanList)
        }
        backAd.pending = false
    }

    override fun registerBackAdEvent() {
        LiveEventBus.get("plugBaBackAdShow", Boolean::class.java).observeForever {
            finish()
        }
    }

    override fun onDisconnect() {
        isConnected = intent.extras?.getBoolean("whetherBaConnected") == true
        val serviceJson = intent.extras?.getString("currentBaService")
        checkSkServiceBeanClick =
            g_2.fromJson(serviceJson, object : TypeToken<BaVpnBean?>() {}.type)
        currentBean = checkSkServiceBeanClick
    }

    /**
     * Every key is consumed by returning true, and Back goes through the ad check instead of the
     * default finish.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> handleBackPress()
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // 延时300ms后检测，是否Resume
        lifecycleScope.launch {
            delay(300)
            if (lifecycle.currentState != Lifecycle.State.RESUMED) return@launch
            EventReporter.reportData(false, 0, "bub_hop")
            Firebase.analytics.logEvent("bub_hop", null)
        }
    }

    override fun setServers(serverList: List<BaVpnBean>) {
        // The new list holds the same bean objects, so setting bubble_check also changes the view
        // model's beans.
        beanList = ArrayList(serverList)

        // 选中的是最佳服务器时只勾选第一项，否则按IP匹配勾选
        var isDefaultIndex = true
        // If the selected IP matches index 3 and it is not the best entry, index 3 is checked and
        // index 0 is forced off, even if the fast server shares that IP.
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

        LogUtils.log(Log.WARN, "TAG", "ecServiceBeanList=" + g_2.toJson(beanList))
        selectAdapter.setList(beanList)
    }

    override fun onRefresh() {
        // Both IP and best flag must match, so the fast entry and a real server with the same IP
        // are never both checked.
        for (i in beanList.indices) {
            beanList[i].bubble_check =
                beanList[i].bubble_ip == checkSkServiceBeanClick.bubble_ip &&
                        beanList[i].bubble_best == checkSkServiceBeanClick.bubble_best
        }
        selectAdapter.notifyDataSetChanged()
    }

    override fun onShowGuide() {
        ListCallBackHolder.callListBack?.registerBackAdEvent()
        val title = getString(R.string.locations)
        binding.selectTitleBa.imgBack.setOnClickListener {
            handleBackPress()
        }
        binding.selectTitleBa.tvTitle.text = title
    }

    override fun onError() {
        selectAdapter = SelectAdapter(beanList)
        val grid = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = grid
        binding.recyclerView.adapter = selectAdapter
        selectAdapter.setOnItemChildClickListener { _, _, position ->
            checkSkServiceBeanClick = beanList[position]
            ListCallBackHolder.callListBack?.onRefresh()
        }
    }
}
