/*
 * Koin definition lambda that returns a new AttachmentViewModel on each call, ignoring the scope
 * and any passed parameters.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.chat.dialogs.attachments.AttachmentViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val AttachmentViewModelDefinition: Function2<Scope, DefinitionParameters, AttachmentViewModel> =
    { _: Scope, _: DefinitionParameters ->
        AttachmentViewModel()
    }
