/*
 * Declares a Koin module that lets the interest, dating and group-chat creation fragments be
 * resolved by their type.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.chat.groupChat.StartNewGroupGroupFirstPageFragment
import com.zalnetra.social.ui.main.chat.groupChat.StartNewGroupSecondPageFragment
import com.zalnetra.social.ui.main.dating.DatingFragment
import com.zalnetra.social.ui.main.interest.InterestsFragment
import com.zalnetra.social.ui.main.interest.InterestsIntroFragment
import com.zalnetra.social.ui.main.interest.InterestsListFragment
import org.koin.dsl.module

val fragmentsModule = module {
    // A factory builds a new fragment on every request, so no instance is shared between hosts or
    // back-stack entries.
    factory { InterestsFragment() }
    factory { InterestsIntroFragment() }
    factory { InterestsListFragment() }

    factory { DatingFragment() }

    factory { StartNewGroupGroupFirstPageFragment() }

    factory { StartNewGroupSecondPageFragment() }
}
