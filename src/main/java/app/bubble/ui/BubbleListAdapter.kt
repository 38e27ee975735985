package app.bubble.ui

import com.bubble.fast.connection.tool.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalrolio.bubbleapp.bean.BaVpnBean
import com.chad.library.adapter.base.BaseQuickAdapter
import app.bubble.list.BubbleItemClickListener
import bubble.BubbleHelper

/**
 * Rows use R.layout.item_list; listData is handed to BaseQuickAdapter unchanged.
 */
class BubbleListAdapter(listData: MutableList<BaVpnBean>) : BaseQuickAdapter<BaVpnBean, BaseViewHolder>(R.layout.item_list, listData) {

    /**
     * One row: the country's flag and name, and the check mark on the chosen server.
     */
    override fun convert(holder: BaseViewHolder, item: BaVpnBean) {
        holder.setImageResource(R.id.img_flag, BubbleHelper.getCountryFlagRes(item.bubble_country.toString()))
        holder.setText(R.id.txt_country, item.bubble_country.toString())
        holder.setImageResource(
            R.id.img_chek,
            if (item.bubble_check == true) R.drawable.ic_item_check else R.drawable.ic_item_uncheck
        )
    }

    /**
     * A row tap runs BubbleItemClickListener: the selection flow for the activity that the item
     * click listener (ItemClickHandler) holds.
     */
    override fun bindViewClickListener(viewHolder: BaseViewHolder, viewType: Int) {
        super.bindViewClickListener(viewHolder, viewType)
        viewHolder.itemView.setOnClickListener(BubbleItemClickListener(viewHolder, this))
    }
}
