/*
 * Resolves MyPostDetailViewModel through Koin for the given ViewModelStoreOwner, passing on the
 * optional qualifier and parameters. Being a () -> MyPostDetailViewModel, it can be handed to lazy
 * so the lookup waits until first use.
 */
package com.zalnetra.social.ui.main.profile.post

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MyPostDetailViewModelInitializer(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> MyPostDetailViewModel {
    override fun invoke(): MyPostDetailViewModel {
        return owner.getViewModel(qualifier, clazz = MyPostDetailViewModel::class, parameters = parameters)
    }
}
