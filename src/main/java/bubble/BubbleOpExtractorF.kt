/*
 * A function object that returns the bubble_op value of the given detail bean.
 */
package bubble

import com.jalrolio.bubbleapp.bean.BaDetailBean

internal object BubbleOpExtractorF : (BaDetailBean) -> Any? {
    override fun invoke(baBean: BaDetailBean): Any? {
        return baBean.bubble_op
    }
}
