/*
 * Shows a splash layout with the title and action bar hidden, then opens GameActivity once the
 * license check is no longer pending. Each onResume runs checkLicense, and if the LicenseHelper
 * callback reports a pending check, it waits for a result listener instead. Navigation runs after
 * a one-second coroutine delay on a MainScope that onDestroy cancels, so a destroyed splash does
 * not start GameActivity.
 */
package com.valsara.scoresheet.activity

import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.valsara.scoresheet.R
import com.valsara.scoresheet.activity.games.GameActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import license.LicenseHelper

class SplashScreenActivity : AppCompatActivity() {

    private val scope: CoroutineScope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before the content view is installed, so these calls
        // come before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        requestWindowFeature(Window.FEATURE_ACTION_BAR)
        super.onCreate(savedInstanceState)

        supportActionBar?.hide()
        setContentView(R.layout.activity_splash_screen)
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The check runs on every resume, so returning here starts a new check and may schedule
        // another navigation.
        checkLicense()
    }

    // Back navigation is disabled on the splash screen
    override fun onBackPressed() {
    }

    private fun checkLicense() {
        LicenseHelper(this) { helper, _, _ ->
            if (helper.isPending(false)) {
                // Wait for the pending check to finish before moving on
                helper.setOnResultListener {
                    // The listener can fire while the check is still pending, so navigation waits
                    // until it has settled.
                    if (!helper.isPending(false)) {
                        delayMainActivity()
                    }
                }
            } else {
                delayMainActivity()
            }
        }
    }

    private fun delayMainActivity() {
        scope.launch {
            delay(1000L)
            startActivity(Intent(this@SplashScreenActivity, GameActivity::class.java))
            // Finishing removes the splash from the back stack, so Back from GameActivity does not
            // return here.
            finish()
        }
    }

    companion object
}
