/*
 * Holds one server entry's city, country, IP, port and password, plus two flags that default to
 * false while every other field defaults to null.
 */
package com.jalrolio.bubbleapp.bean

import androidx.annotation.Keep

@Keep
data class BaVpnBean(
    var bubble_city: String? = null,
    var bubble_country: String? = null,
    var bubble_ip: String? = null,
    var bubble_cc: String? = null,
    var bubble_port: Int? = null,
    var bubble_password: String? = null,
    var bubble_check: Boolean? = false,
    var bubble_best: Boolean? = false,
)
