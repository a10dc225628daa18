/*
 * Registers the app's screen ViewModels in one Koin module, so screens can get them through Koin's
 * viewModel delegates. Each entry uses the experimental reified DSL. That DSL builds the class by
 * reflection on its first constructor and fills each parameter with a get() lookup from the
 * container. Nothing is built when the module loads: a ViewModel is created only when a screen
 * first asks for it, and its lifetime then follows the ViewModelStore that asked. The grouping and
 * order of the entries mean nothing for lookup, which is keyed by class and qualifier.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.MainViewModel
import com.zalnetra.social.ui.main.addPost.AddPostCameraViewModel
import com.zalnetra.social.ui.main.addPost.AddPostMediaViewModel
import com.zalnetra.social.ui.main.addPost.AddPostViewModel
import com.zalnetra.social.ui.main.addPost.upload.PostPublishViewModel
import com.zalnetra.social.ui.main.addPost.upload.RefactorPickedPostMediaViewModel
import com.zalnetra.social.ui.main.auth.AuthViewModel
import com.zalnetra.social.ui.main.auth.email.ConfirmEmailViewModel
import com.zalnetra.social.ui.main.auth.email.RecoverPasswordViewModel
import com.zalnetra.social.ui.main.auth.email.RegisterPasswordViewModel
import com.zalnetra.social.ui.main.auth.email.SignInWithEmailViewModel
import com.zalnetra.social.ui.main.auth.email.SignUpWithEmailViewModel
import com.zalnetra.social.ui.main.auth.general.PolicyViewModel
import com.zalnetra.social.ui.main.auth.general.RecoverInProfilePasswordViewModel
import com.zalnetra.social.ui.main.auth.phone.LoginWithPassViewModel
import com.zalnetra.social.ui.main.auth.phone.PhoneEnterViewModel
import com.zalnetra.social.ui.main.auth.phone.ProfileRegisterViewModel
import com.zalnetra.social.ui.main.auth.verification.EmailUpdateVerificationViewModel
import com.zalnetra.social.ui.main.auth.verification.PhoneUpdateVerificationViewModel
import com.zalnetra.social.ui.main.auth.verification.RecoverInAuthEmailVerificationViewModel
import com.zalnetra.social.ui.main.auth.verification.RecoverInAuthPhoneVerificationViewModel
import com.zalnetra.social.ui.main.auth.verification.RecoverInProfileEmailVerificationViewModel
import com.zalnetra.social.ui.main.auth.verification.RecoverInProfilePhoneVerificationViewModel
import com.zalnetra.social.ui.main.auth.verification.RegisterInAuthVerificationViewModel
import com.zalnetra.social.ui.main.chat.ChatsViewModel
import com.zalnetra.social.ui.main.chat.GroupChatUiEventViewModel
import com.zalnetra.social.ui.main.chat.dialogs.attachments.AttachmentViewModel
import com.zalnetra.social.ui.main.chat.directChat.DirectChatInfoViewModel
import com.zalnetra.social.ui.main.chat.directChat.DirectChatViewModel
import com.zalnetra.social.ui.main.chat.directChat.StartNewChatViewModel
import com.zalnetra.social.ui.main.chat.groupChat.GroupChatAddMemberViewModel
import com.zalnetra.social.ui.main.chat.groupChat.GroupChatEdtViewModel
import com.zalnetra.social.ui.main.chat.groupChat.GroupChatInfoViewModel
import com.zalnetra.social.ui.main.chat.groupChat.GroupChatViewModel
import com.zalnetra.social.ui.main.chat.groupChat.StartNewGroupChatViewModel
import com.zalnetra.social.ui.main.interest.InterestsCategoryPickViewModel
import com.zalnetra.social.ui.main.interest.InterestsIntroViewModel
import com.zalnetra.social.ui.main.interest.InterestsListViewModel
import com.zalnetra.social.ui.main.interest.InterestsProfilePostDetailViewModel
import com.zalnetra.social.ui.main.interest.InterestsProfilePostsViewModel
import com.zalnetra.social.ui.main.interest.InterestsSearchUsersViewModel
import com.zalnetra.social.ui.main.interest.InterestsViewModel
import com.zalnetra.social.ui.main.news.NewsDetailViewModel
import com.zalnetra.social.ui.main.news.NewsPostLikesViewModel
import com.zalnetra.social.ui.main.news.NewsViewModel
import com.zalnetra.social.ui.main.news.PostReportViewModel
import com.zalnetra.social.ui.main.profile.ProfileViewModel
import com.zalnetra.social.ui.main.profile.change.ProfileSecretPickerViewModel
import com.zalnetra.social.ui.main.profile.edit.ProfileEditViewModel
import com.zalnetra.social.ui.main.profile.likedPosts.LikedPostDetailViewModel
import com.zalnetra.social.ui.main.profile.likedPosts.LikedPostsViewModel
import com.zalnetra.social.ui.main.profile.post.MyPostDetailViewModel
import com.zalnetra.social.ui.main.profile.post.MyPostEditViewModel
import com.zalnetra.social.ui.main.profile.secretAccount.SecretAccountPassViewModel
import com.zalnetra.social.ui.main.profile.secretAccount.SecretAccountPolicyViewModel
import com.zalnetra.social.ui.main.profile.secretAccount.SecretAccountRegisterPassViewModel
import com.zalnetra.social.ui.main.profile.secretAccount.SecretAccountRegisterViewModel
import com.zalnetra.social.ui.main.profile.settings.SettingsViewModel
import com.zalnetra.social.ui.main.profile.settings.accountSettings.AccountEditAgeViewModel
import com.zalnetra.social.ui.main.profile.settings.accountSettings.AccountEditEmailViewModel
import com.zalnetra.social.ui.main.profile.settings.accountSettings.AccountEditNameViewModel
import com.zalnetra.social.ui.main.profile.settings.accountSettings.AccountEditPassViewModel
import com.zalnetra.social.ui.main.profile.settings.accountSettings.AccountEditPhoneConfirmViewModel
import com.zalnetra.social.ui.main.profile.settings.accountSettings.AccountSettingsViewModel
import com.zalnetra.social.ui.main.profile.settings.feedback.FeedbackViewModel
import com.zalnetra.social.ui.main.profile.subscribers.MySubscribersViewModel
import com.zalnetra.social.ui.main.profile.subscriptions.MySubscriptionsViewModel
import com.zalnetra.social.ui.main.users.UserProfileViewModel
import com.zalnetra.social.ui.main.users.UsersPostDetailViewModel
import com.zalnetra.social.ui.main.users.UsersSubscribersViewModel
import com.zalnetra.social.ui.main.users.UsersSubscriptionsViewModel
import com.zalnetra.social.ui.secondary.gallery.GalleryViewModel
import org.koin.androidx.experimental.dsl.viewModel
import org.koin.dsl.module

/**
 * The module must be loaded into Koin, for example through startKoin, before any screen resolves a
 * ViewModel; until then every request fails with a missing-definition error. Constructor
 * parameters are resolved only at creation, so a dependency that is absent from the container
 * shows up when that particular screen opens, not at app start.
 */
val viewModelModule = module {

    // auth screen viewmodels
    viewModel<ProfileRegisterViewModel>()        // Профиль регистрация
    viewModel<PhoneEnterViewModel>()        // Номер телефона
    viewModel<RegisterPasswordViewModel>()        // Пароль
    // This is fully qualified because a class with the same simple name is imported from the email
    // package. The two are different types, so Koin keeps two separate definitions. Declaring one
    // class twice here without a qualifier would make the two definitions clash.
    viewModel<com.zalnetra.social.ui.main.auth.phone.RegisterPasswordViewModel>()        // Пароль
    viewModel<PolicyViewModel>()        // Политика
    viewModel<SignUpWithEmailViewModel>()        // Регистрация почты
    viewModel<SignInWithEmailViewModel>()        // Вход по почте
    viewModel<ConfirmEmailViewModel>()        // Подтверждение почты
    viewModel<LoginWithPassViewModel>()        // Вход с паролем
    viewModel<RecoverPasswordViewModel>()        // Вспомнить пароль
    // As with the phone RegisterPasswordViewModel, the package name keeps this key apart from the
    // email RecoverPasswordViewModel imported at the top.
    viewModel<com.zalnetra.social.ui.main.auth.phone.RecoverPasswordViewModel>()        // Вспомнить пароль
    viewModel<SettingsViewModel>()        // Настройки

    // This has no qualifier, so a screen gets it by class alone. A second, named definition of the
    // same class would need a qualifier both here and at each call site that wants it.
    viewModel<AuthViewModel>()

    viewModel<ProfileViewModel>()

    viewModel<ProfileSecretPickerViewModel>()

    viewModel<ProfileEditViewModel>()

    // This is declared like the others, so asking for it from an activity and from a fragment
    // gives different instances. Sharing one instance needs both callers to use the same owner,
    // such as an activity-scoped delegate.
    viewModel<MainViewModel>()
    viewModel<RecoverInProfilePasswordViewModel>()

    viewModel<AccountSettingsViewModel>()

    viewModel<AccountEditEmailViewModel>()

    viewModel<AccountEditNameViewModel>()

    viewModel<AccountEditAgeViewModel>()

    viewModel<AccountEditPassViewModel>()
    // Each verification class gets its own definition, and every ViewModelStore that asks receives
    // a fresh instance. Two fragments therefore see the same object only if both request it from a
    // common owner.
    viewModel<RecoverInProfilePhoneVerificationViewModel>()
    viewModel<RecoverInProfileEmailVerificationViewModel>()
    viewModel<RegisterInAuthVerificationViewModel>()
    viewModel<RecoverInAuthEmailVerificationViewModel>()
    viewModel<RecoverInAuthPhoneVerificationViewModel>()
    viewModel<FeedbackViewModel>()
    // The update-verification classes sit between the account-edit entries, but their position
    // does not matter. Only the class used as the type argument decides which definition a screen
    // receives.
    viewModel<EmailUpdateVerificationViewModel>()
    viewModel<AccountEditPhoneConfirmViewModel>()
    viewModel<PhoneUpdateVerificationViewModel>()
    viewModel<SecretAccountPassViewModel>()
    viewModel<SecretAccountPolicyViewModel>()
    viewModel<SecretAccountRegisterPassViewModel>()
    viewModel<SecretAccountRegisterViewModel>()

    // Each of the four add-post classes is built from its own constructor dependencies. No entry
    // in this module hands one of them an instance of another, so state they share has to come
    // from a dependency they both resolve.
    viewModel<AddPostMediaViewModel>()
    viewModel<AddPostViewModel>()
    viewModel<RefactorPickedPostMediaViewModel>()
    viewModel<PostPublishViewModel>()

    // Camera, news, post, subscriber and user-profile classes follow. Each is a separate
    // definition, and a constructor change in any of them needs only its own dependencies to be
    // resolvable.
    viewModel<AddPostCameraViewModel>()
    viewModel<NewsViewModel>()
    viewModel<PostReportViewModel>()
    viewModel<NewsDetailViewModel>()
    viewModel<MyPostDetailViewModel>()
    viewModel<MyPostEditViewModel>()
    viewModel<LikedPostsViewModel>()
    viewModel<LikedPostDetailViewModel>()
    viewModel<NewsPostLikesViewModel>()
    viewModel<MySubscribersViewModel>()
    viewModel<MySubscriptionsViewModel>()
    // GalleryViewModel lives in the secondary UI package but is registered here, so it follows the
    // same container and the same creation-on-request rules as the main screens.
    viewModel<GalleryViewModel>()
    viewModel<UserProfileViewModel>()
    viewModel<UsersPostDetailViewModel>()
    viewModel<UsersSubscriptionsViewModel>()
    viewModel<UsersSubscribersViewModel>()

    // The reified type is the lookup key. Renaming or moving one of these interest classes
    // therefore means changing its import above, or screens will ask Koin for a type that has no
    // definition.
    viewModel<InterestsViewModel>()

    viewModel<InterestsIntroViewModel>()

    viewModel<InterestsListViewModel>()
    viewModel<InterestsCategoryPickViewModel>()
    viewModel<InterestsSearchUsersViewModel>()
    viewModel<InterestsProfilePostsViewModel>()
    viewModel<InterestsProfilePostDetailViewModel>()
    // These are the chat list and the direct- and group-chat screens. Reflective creation fills
    // every constructor parameter from the container, so each parameter type needs a definition
    // there.
    viewModel<ChatsViewModel>()
    viewModel<StartNewChatViewModel>()
    viewModel<StartNewGroupChatViewModel>()
    viewModel<DirectChatViewModel>()
    viewModel<GroupChatViewModel>()
    viewModel<GroupChatInfoViewModel>()
    viewModel<DirectChatInfoViewModel>()

    // These are group-chat editing and member-adding, then the attachment picker and the group
    // UI-event holder.
    viewModel<GroupChatEdtViewModel>()
    viewModel<GroupChatAddMemberViewModel>()
    viewModel<AttachmentViewModel>()
    // To add a ViewModel, add its import and a viewModel<T>() line here; screens can then request
    // it by class.
    viewModel<GroupChatUiEventViewModel>()
}
