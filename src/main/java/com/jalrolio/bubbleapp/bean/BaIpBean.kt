/*
 * Holds country, two code variants and ip as nullable strings, each defaulting to null so any can
 * be absent.
 */
package com.jalrolio.bubbleapp.bean

import androidx.annotation.Keep

@Keep
data class BaIpBean(
    var country: String? = null,//国家
    var country_code: String? = null,
    var country_code3: String? = null,
    var ip: String? = null//ip
)
