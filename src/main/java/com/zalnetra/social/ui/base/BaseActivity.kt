package com.zalnetra.social.ui.base

import androidx.appcompat.app.AppCompatActivity

/**
 * Host of BaseFragment screens outside MainActivity. The layout a subclass sets must hold the
 * ProgressBar `progress` that BaseFragment.showProgress and hideProgress toggle.
 */
open class BaseActivity : AppCompatActivity()
