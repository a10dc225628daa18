/*
 * Koin definition lambda that builds a ConfirmEmailViewModel from two repositories resolved from
 * the calling scope; passed definition parameters are ignored.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.AuthRepository
import com.zalnetra.social.repositories.UserRepository
import com.zalnetra.social.ui.main.auth.email.ConfirmEmailViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Null qualifier and null parameters pick each type's default binding, and Koin throws if one is
 * missing.
 */
internal val ConfirmEmailViewModelDefinition: Function2<Scope, DefinitionParameters, ConfirmEmailViewModel> =
    { it: Scope, _: DefinitionParameters ->
        ConfirmEmailViewModel(
            it.get<AuthRepository>(null, null),
            it.get<UserRepository>(null, null)
        )
    }
