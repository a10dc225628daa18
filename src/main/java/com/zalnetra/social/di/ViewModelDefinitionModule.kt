/*
 * Gathers the twelve view-model definition objects into one Koin module, registering each one as a
 * view-model definition keyed by its class.
 */
package com.zalnetra.social.di

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Every repository these definitions fetch must be declared in a module loaded into the same Koin
 * application. If one is missing, the failure appears when that view model is first requested, not
 * when this module loads.
 */
val viewModelDefinitionModule: Module = module {
    viewModel(definition = ProfileRegisterViewModelDefinition)
    viewModel(definition = AuthViewModelDefinition)
    viewModel(definition = PhoneEnterViewModelDefinition)
    viewModel(definition = PhoneRecoverPasswordViewModelDefinition)
    viewModel(definition = EmailRecoverPasswordViewModelDefinition)
    viewModel(definition = RecoverInProfilePasswordViewModelDefinition)
    viewModel(definition = MainViewModelDefinition)
    viewModel(definition = ProfileViewModelDefinition)
    viewModel(definition = SettingsViewModelDefinition)
    viewModel(definition = AccountSettingsViewModelDefinition)
    viewModel(definition = ProfileSecretPickerViewModelDefinition)
    viewModel(definition = ProfileEditViewModelDefinition)
}
