package app.bubble.click

import android.app.Activity
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * The server list's item click listener. It carries the list activity for
 * BubbleItemClickListener, which BubbleListAdapter puts on every row and which runs the
 * selection flow itself, so nothing is left to do here.
 */
class ItemClickHandler(@JvmField val activity: Activity) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {}
}
