/*
 * Koin definition for MySubscriptionsViewModel; invoke builds it with a single dependency that
 * scope.get resolves from the constructor parameter type, leaving the definition parameters
 * unused.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.profile.subscriptions.MySubscriptionsViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MySubscriptionsViewModelDefinition :
    Function2<Scope, DefinitionParameters, MySubscriptionsViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MySubscriptionsViewModel {
        return MySubscriptionsViewModel(scope.get())
    }
}
