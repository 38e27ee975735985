/*
 * Models a response with a code, a BubbleData payload and a message; all three are non-null
 * constructor parameters.
 */
package com.jalrolio.bubbleapp.bean

import androidx.annotation.Keep

/**
 * Keeps the class and its property names from being removed or renamed during code shrinking.
 */
@Keep
data class BubbleVpnBean(
    var code: String,
    var data: BubbleData,
    var msg: String
)
