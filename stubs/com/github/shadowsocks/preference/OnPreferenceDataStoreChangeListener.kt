// Stand-in for shadowsocks-android's OnPreferenceDataStoreChangeListener: told of each key a
// DataStore store writes.
package com.github.shadowsocks.preference

import androidx.preference.PreferenceDataStore

interface OnPreferenceDataStoreChangeListener {
    fun onPreferenceDataStoreChanged(store: PreferenceDataStore, key: String)
}
