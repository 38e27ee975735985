/*
 * ViewModel that keeps a server list and a lazily created LiveData for anything observing server
 * lists.
 */
package app.bubble.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.jalrolio.bubbleapp.bean.BaVpnBean

class ServerViewModel : ViewModel() {

    var skServiceBeanList: List<BaVpnBean>? = null
    // 观察数据的LiveData
    val liveData by lazy { MutableLiveData<List<BaVpnBean>>() }

}
