package callback

import android.view.View

/**
 * A layout's click listener that tells its binding which view was clicked, by the source id the
 * binding gave it (MainActivityBinding routes ids 1 to 5).
 */
class ClickHandler(private val listener: Listener, private val sourceId: Int) : View.OnClickListener {

    interface Listener {
        fun onClick(sourceId: Int, callbackArg_0: View?)
    }

    override fun onClick(v: View?) {
        listener.onClick(sourceId, v)
    }
}
