/*
 * Hands out the application's Resources from the shared application context.
 */
package resources

import android.content.res.Resources
import appcontext.AppContext

/** The application's resources. */
object ResourceProvider {
    fun get(): Resources = AppContext.get().resources
}
