package app.database

import android.content.Context

// Returns the ScoreDbHelper for the application context
// Passes the application context, so the helper does not keep an Activity alive.
fun Context.scoreDatabase(): ScoreDbHelper = ScoreDbHelper.Companion.getInstance(applicationContext)
