/*
 * Holds one record as nine mutable, nullable fields, eight strings and one integer, all defaulting
 * to null when not supplied.
 */
package com.jalrolio.bubbleapp.bean

import androidx.annotation.Keep

@Keep
data class BubbleServer(
    var ejI: String? = null,
    var HRaqW: String? = null,
    var XAYCIu: Int? = null,
    var gcyFYUAfH: String? = null,
    var IDbmlNdb: String? = null,
    var kEe: String? = null,
    var wrmzgAbBw: String? = null,
    var Fyiw: String? = null,
    var GmDoEIIDLJ: String? = null
)
