/*
 * Feeds a ViewPager2 exactly two child pages, the media picker and the camera, and passes both the
 * same GalleryImagePicked listener.
 */
package com.zalnetra.social.ui.secondary.gallery

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * [FragmentStateAdapter] for the two gallery pages:
 * [GalleryMediaFragment] and [GalleryCameraFragment], kept as children of the host fragment
 */
class GalleryHostAdapter(
    fragment: Fragment,
    private val galleryImagePicked: GalleryImagePicked
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int {
        return 2
    }

    /**
     * Position 0 is the media page and 1 the camera page; any other position falls back to the
     * media page.
     */
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> {
                GalleryMediaFragment.newInstance(galleryImagePicked)
            }
            1 -> {
                GalleryCameraFragment.newInstance(galleryImagePicked)
            }

            else -> GalleryMediaFragment.newInstance(galleryImagePicked)
        }
    }


}
