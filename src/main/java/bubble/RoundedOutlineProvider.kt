/*
 * Gives a view a rounded-rectangle outline over its full bounds, with the radius converted from dp
 * by display density.
 */
package bubble

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import appcontext.AppContext

class RoundedOutlineProvider(@JvmField val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View?, outline: Outline?) {
        if (view == null) return
        if (outline == null) return
        // Radius is given in dp and converted to pixels
        val corner = (radius * AppContext.getContext().resources.displayMetrics.density + 0.5f).toInt()
        // The corner was rounded to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5 = 8.
        outline.setRoundRect(0, 0, view.width, view.height, corner.toFloat())
    }
}
