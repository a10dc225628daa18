package com.zalnetra.social.core

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** The FragmentManager of the activity that hosts this fragment. */
val Fragment.supportFragmentManager: FragmentManager
    @JvmName("supportFragmentManagerOf") get() = requireActivity().supportFragmentManager

fun Fragment.getSupportFragmentManager(): FragmentManager = requireActivity().supportFragmentManager

@JvmName("getSupportFragmentManagerFor")
fun getSupportFragmentManager(fragment: Fragment): FragmentManager = fragment.getSupportFragmentManager()

/** Pops the back stack down to the entry named tag, which stays; an unknown tag pops nothing. */
fun FragmentManager.cleanBackStack(tag: String) {
    popBackStack(tag, 0)
}
