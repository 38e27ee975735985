// Stand-in for shadowsocks-android's ProfileManager: keeps the profiles as JSON in a SharedPreferences
// file of the core's device storage, ids counting up from 1.
package com.github.shadowsocks.database

import android.content.Context
import com.github.shadowsocks.Core
import com.google.gson.Gson

object ProfileManager {
    private val prefs get() = Core.deviceStorage.getSharedPreferences("profiles", Context.MODE_PRIVATE)
    private val gson = Gson()

    /** Stores the profile under a new id and returns it with that id. */
    fun createProfile(profile: Profile = Profile()): Profile {
        synchronized(this) {
            profile.id = prefs.getLong("nextId", 1L)
            prefs.edit().putLong("nextId", profile.id + 1)
                .putString("profile_${profile.id}", gson.toJson(profile)).apply()
        }
        return profile
    }

    /** Writes the profile over the stored one of its id; an id never created stores nothing. */
    fun updateProfile(profile: Profile) {
        val key = "profile_${profile.id}"
        if (prefs.contains(key)) prefs.edit().putString(key, gson.toJson(profile)).apply()
    }

    fun getProfile(id: Long): Profile? =
        prefs.getString("profile_$id", null)?.let { gson.fromJson(it, Profile::class.java) }
}
