/*
 * Declares an empty class with no state or behaviour, and it does not extend ViewModel.
 */
package com.zalnetra.social.ui.main.interestsDatingHost

class InterestsAndDatingViewModel {
}
