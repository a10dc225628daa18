/*
 * Creates a PostReportViewModel for Koin from a single dependency resolved through the scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.news.PostReportViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PostReportViewModelDefinition : (Scope, DefinitionParameters) -> PostReportViewModel {
    /**
     * The parameters argument goes unused.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PostReportViewModel = PostReportViewModel(scope.get())
}
