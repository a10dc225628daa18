/*
 * Builds the phone-flow RecoverPasswordViewModel from the scope's auth and user repositories. The
 * auth.phone import is what keeps it apart from the email-flow definition, which has the same
 * constructor shape.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.AuthRepository
import com.zalnetra.social.repositories.UserRepository
import com.zalnetra.social.ui.main.auth.phone.RecoverPasswordViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PhoneRecoverPasswordViewModelDefinition : Function2<Scope, DefinitionParameters,
    RecoverPasswordViewModel> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): RecoverPasswordViewModel =
      RecoverPasswordViewModel(authRepository = scope.get<AuthRepository>(), userRepository = scope.get<UserRepository>()
      )
}
