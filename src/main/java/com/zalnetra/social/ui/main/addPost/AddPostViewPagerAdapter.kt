package com.zalnetra.social.ui.main.addPost

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class AddPostViewPagerAdapter(fragmentActivity: FragmentActivity,
                              private val onMediaTakenListener: AddPostFragment.OnMediaTakenListener) :
    FragmentStateAdapter(fragmentActivity) {
    /**
     * Holds the camera fragment most recently created for page 1; a new instance is built each
     * time the pager creates that page.
     */
    var postImageCameraFragment = AddPostCameraFragment.newInstance(onMediaTakenListener)

    override fun getItemCount(): Int = ITEM_SIZE

    override fun createFragment(position: Int): Fragment {
        // Page 0 is the media picker and page 1 the camera; any other position falls back to a new
        // media fragment.
        return when (position) {
            1 -> AddPostCameraFragment.newInstance(onMediaTakenListener).also { postImageCameraFragment = it }
            0 -> AddPostMediaFragment.newInstance()
            else -> AddPostMediaFragment.newInstance()
        }
    }

    companion object {
        private const val ITEM_SIZE = 2
    }
}
