/*
 * Describes one entry by id, resource, format and an integer, with four strings that start empty
 * and are mutable.
 */
package com.jalrolio.bubbleapp.bean

import androidx.annotation.Keep

@Keep
data class BaDetailBean(
    val bubble_id: String,
    val bubble_resource: String,
    val bubble_format:String,
    val bubble_op: Int,
    var bubble_load_ip: String = "",
    var bubble_load_city: String = "",
    var bubble_show_ip: String = "",
    var bubble_show_city: String = "",
)
