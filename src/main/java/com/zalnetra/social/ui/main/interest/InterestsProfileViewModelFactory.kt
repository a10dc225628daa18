/*
 * Supplies InterestsProfilePostDetailViewModel as a no-argument function: each invoke asks Koin
 * for that view model on the given owner, passing the optional qualifier and parameters through
 * unchanged.
 */
package com.zalnetra.social.ui.main.interest

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InterestsProfileViewModelFactory(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) :
    Function0<InterestsProfilePostDetailViewModel> {

    override fun invoke(): InterestsProfilePostDetailViewModel =
        owner.getViewModel(qualifier, null, InterestsProfilePostDetailViewModel::class, parameters)
}
