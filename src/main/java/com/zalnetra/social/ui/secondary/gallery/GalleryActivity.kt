/*
 * Supplies a new GalleryMediaFragment as this activity's fragment through the base class's
 * fragment() hook.
 */
package com.zalnetra.social.ui.secondary.gallery

import com.zalnetra.social.ui.base.BasicActivity

class GalleryActivity : BasicActivity() {

    override fun fragment(): GalleryMediaFragment {
        return GalleryMediaFragment.newInstance()
    }
}
