package app.bubble.ui

import com.bubble.fast.connection.tool.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalrolio.bubbleapp.bean.BaVpnBean
import app.bubble.list.b_2

/**
 * Rows use R.layout.item_list; listData is handed to b_2 unchanged.
 */
class BubbleListAdapter(listData: List<BaVpnBean>) : b_2<BaVpnBean, BaseViewHolder>(R.layout.item_list, listData) {

}
