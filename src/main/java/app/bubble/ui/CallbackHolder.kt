/*
 * Shared slot for one BubbleCallback; it stays null until something assigns it.
 */
package app.bubble.ui

object CallbackHolder {
    // 用于传递回调的持有者
    var callListBack: BubbleCallback? = null
}
