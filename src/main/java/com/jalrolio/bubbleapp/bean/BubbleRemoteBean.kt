/*
 * Carries four string values, each required, non-null and read-only after construction.
 */
package com.jalrolio.bubbleapp.bean

import androidx.annotation.Keep

@Keep
data class BubbleRemoteBean(
    val bubble_start: String,
    val bubble_may: String,
    val bubble_show: String,
    val bubble_lock: String
)
