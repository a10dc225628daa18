/*
 * Shows the splash layout for one second, then picks the next screen from stored state. With no
 * session token it opens onboarding on first launch, passing the flag along, or the auth screen
 * otherwise. With a token it opens the main screen. It then finishes so Back cannot return here.
 */
package com.zalnetra.social.ui

import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.zalnetra.social.R
import com.zalnetra.social.repositories.UserRepository
import com.zalnetra.social.ui.main.MainActivity
import com.zalnetra.social.ui.main.auth.AuthActivity
import com.zalnetra.social.ui.main.auth.general.OnBoardingActivity
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject

class SplashScreenActivity : AppCompatActivity() {

    private val sPref: SharedPreferences by inject()
    private val userRepository: UserRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // The flag defaults to true when the key was never written. This activity only reads it.
        val isFirstLaunch = sPref.getBoolean("is_first_launch", true)

        // The no-argument Handler binds to the current thread's looper, so the callback runs on
        // the main thread after 1000 ms.
        Handler().postDelayed({
            when {
                (userRepository.userToken.isEmpty()) -> when {
                    isFirstLaunch -> startActivity<OnBoardingActivity>("is_first" to isFirstLaunch)
                    else -> startActivity<AuthActivity>()
                }
                else -> startActivity<MainActivity>()
            }
            // The transition is set after startActivity so it applies to this switch.
            overridePendingTransition(android.R.anim.fade_in, R.anim.zoom_in)
            finish()
        }, 1000)
    }

}
