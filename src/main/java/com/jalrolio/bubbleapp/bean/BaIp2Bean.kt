/*
 * Holds a country, its code and an ip, all required and non-null.
 */
package com.jalrolio.bubbleapp.bean

import androidx.annotation.Keep

@Keep
data class BaIp2Bean(
    val country:String,
    val cc:String,
    val ip:String,
)
