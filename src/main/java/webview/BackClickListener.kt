package webview

import android.app.Activity
import android.view.View

/**
 * The toolbar back button of the result and privacy pages: closes the page.
 */
class BackClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
