package connectivity

import android.content.Context
import android.net.ConnectivityManager
import appcontext.AppContext

/** The system connectivity service, or null where there is none. */
object ConnectivityProvider {
    fun get(): ConnectivityManager? =
        AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
}
