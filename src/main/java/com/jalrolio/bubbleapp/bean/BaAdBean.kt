/*
 * Groups five mutable lists of BaDetailBean with two integers, all defaulting to empty or zero so
 * it builds with no arguments.
 */
package com.jalrolio.bubbleapp.bean

import androidx.annotation.Keep

@Keep
data class BaAdBean(
    var bubble_act: MutableList<BaDetailBean> = mutableListOf(),
    var bubble_page: MutableList<BaDetailBean> = mutableListOf(),
    var bubble_part: MutableList<BaDetailBean> = mutableListOf(),
    var bubble_dis: MutableList<BaDetailBean> = mutableListOf(),
    var bubble_first: MutableList<BaDetailBean> = mutableListOf(),
    var bubble_c:Int = 0,
    var bubble_s:Int = 0,
)
