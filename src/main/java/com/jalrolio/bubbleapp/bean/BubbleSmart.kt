package com.jalrolio.bubbleapp.bean

import androidx.annotation.Keep

// Property names are the JSON keys of the server configuration and must not change.
@Keep
data class BubbleSmart(
    var ejI: String? = null,
    var HRaqW: String? = null,
    var XAYCIu: Int? = null,
    var gcyFYUAfH: String? = null,
    var IDbmlNdb: String? = null,
    var kEe: String? = null,
    var wrmzgAbBw: String? = null,
    var Fyiw: String? = null,
    var GmDoEIIDLJ: String? = null,
)
