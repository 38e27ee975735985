// Stand-in for shadowsocks-android's DataStore: the core's settings (profileId, directBootAware) in
// publicStore, a PreferenceDataStore kept in a SharedPreferences file of the core's device storage that
// tells its change listeners of every write.
package com.github.shadowsocks.preference

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceDataStore
import com.github.shadowsocks.Core

object DataStore {
    private var store: SharedPreferencesDataStore? = null

    /** One store per preferences file, so its listeners stay while Core.deviceStorage stays. */
    val publicStore: SharedPreferencesDataStore
        get() {
            val prefs = Core.deviceStorage.getSharedPreferences("config", Context.MODE_PRIVATE)
            return store?.takeIf { it.prefs === prefs } ?: SharedPreferencesDataStore(prefs).also { store = it }
        }

    /** The profile the core connects to; 0 when none was chosen. */
    var profileId: Long
        get() = publicStore.getLong("profileId") ?: 0
        set(value) = publicStore.putLong("profileId", value)

    val directBootAware: Boolean get() = publicStore.getBoolean("directBootAware", false)
}

class SharedPreferencesDataStore(internal val prefs: SharedPreferences) : PreferenceDataStore() {
    private val listeners = LinkedHashSet<OnPreferenceDataStoreChangeListener>()

    /** null when the key was never written. */
    fun getLong(key: String): Long? = if (prefs.contains(key)) prefs.getLong(key, 0) else null

    override fun getLong(key: String, defValue: Long) = prefs.getLong(key, defValue)

    override fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
        fireChangeListener(key)
    }

    override fun getBoolean(key: String, defValue: Boolean) = prefs.getBoolean(key, defValue)

    fun registerChangeListener(listener: OnPreferenceDataStoreChangeListener) {
        synchronized(listeners) { listeners += listener }
    }

    fun unregisterChangeListener(listener: OnPreferenceDataStoreChangeListener) {
        synchronized(listeners) { listeners -= listener }
    }

    private fun fireChangeListener(key: String) {
        val targets = synchronized(listeners) { listeners.toList() }
        for (listener in targets) listener.onPreferenceDataStoreChanged(this, key)
    }
}
