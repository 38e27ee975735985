/*
 * Pairs an optional list of BubbleServer with an optional list of BubbleSmart.
 */
package com.jalrolio.bubbleapp.bean

import androidx.annotation.Keep

@Keep
data class BubbleData(
    var NuNqSa: List<BubbleServer>? = null,
    var wo_Al: List<BubbleSmart>? = null
)
