package com.valsara.scoresheet.app.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * The application-wide coroutine scope, for work that outlives a screen. It runs on the main
 * thread; blocking work names its own dispatcher.
 */
val appScope: CoroutineScope = MainScope()
