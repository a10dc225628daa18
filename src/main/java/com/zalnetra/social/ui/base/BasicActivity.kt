package com.zalnetra.social.ui.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zalnetra.social.R

/**
 * Shows the single fragment that fragment() gives, in a layout with the progress view.
 */
abstract class BasicActivity : BaseActivity() {

    abstract fun fragment(): Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basic_container)
        // After recreation the FragmentManager restores the fragment itself
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.basic_container, fragment())
                .commit()
        }
    }
}
