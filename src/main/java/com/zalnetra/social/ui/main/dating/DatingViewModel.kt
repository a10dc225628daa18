/*
 * Plain class that declares no members.
 */
package com.zalnetra.social.ui.main.dating

class DatingViewModel {
}
