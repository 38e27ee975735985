/*
 * A function object that returns a detail bean's bubble_op value unchanged.
 */
package bubble

import com.jalrolio.bubbleapp.bean.BaDetailBean

internal object BubbleOpExtractorC : (BaDetailBean) -> Any? {
    override fun invoke(baBean:BaDetailBean): Any? {
        return baBean.bubble_op
    }
}
