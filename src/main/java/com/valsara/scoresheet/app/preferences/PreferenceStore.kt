/*
 * Returns the context package's default SharedPreferences through the deprecated framework
 * PreferenceManager, with the warning suppressed.
 */
package com.valsara.scoresheet.app.preferences

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/** The app's default preferences, where the lists keep their sort choices. */
object PreferenceStore {
    @Suppress("DEPRECATION")
    fun load(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
}
