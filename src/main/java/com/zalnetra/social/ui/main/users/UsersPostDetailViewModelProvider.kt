/*
 * Acts as a function that, when invoked, gets the post detail view model through Koin for the
 * given store owner, qualifier and parameters, so the model is scoped to that owner.
 */
package com.zalnetra.social.ui.main.users

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class UsersPostDetailViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> UsersPostDetailViewModel {

    override fun invoke(): UsersPostDetailViewModel =
        owner.getViewModel(qualifier, clazz = UsersPostDetailViewModel::class, parameters = parameters)
}
