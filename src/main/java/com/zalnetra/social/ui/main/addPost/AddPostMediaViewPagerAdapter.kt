/*
 * Declares an empty adapter class with no members or behavior.
 */
package com.zalnetra.social.ui.main.addPost

class AddPostMediaViewPagerAdapter {

}
