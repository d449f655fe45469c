package app.database

import android.content.Context

// Returns the BDDManager for the application context
// Passes the application context, so the manager does not keep an Activity alive.
fun Context.store(): BDDManager = BDDManager.getInstance(applicationContext)
