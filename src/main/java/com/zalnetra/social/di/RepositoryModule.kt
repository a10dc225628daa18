/*
 * Koin module that registers preferences, the user database and the repositories as singletons, so
 * each is built once on first request and then shared. The repositories get their APIs, database
 * and context through get(). The database is opened with the user id that UserRepository holds, so
 * resolving it first builds UserRepository.
 */
package com.zalnetra.social.di

import android.content.Context
import android.content.SharedPreferences
import com.zalnetra.social.data.SocialDatabase
import com.zalnetra.social.repositories.AuthRepository
import com.zalnetra.social.repositories.ChatRepository
import com.zalnetra.social.repositories.InterestsRepository
import com.zalnetra.social.repositories.LocationRepository
import com.zalnetra.social.repositories.PostRepository
import com.zalnetra.social.repositories.ProfileRepository
import com.zalnetra.social.repositories.UserRepository
import com.zalnetra.social.utils.security.SecurePreferences
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val repositoryModule = module {

    single { provideSharedPreferences(androidContext()) }

    single { SecurePreferences }

    // get() resolves the UserRepository single, so the database is opened for whichever userId it
    // holds when the database is first requested. Koin then caches that instance.
    single { provideDatabase(androidContext(), get()) }

    single { UserRepository(androidContext()) }

    single { LocationRepository(appApi = get(), database = get()) }

    single { AuthRepository(authApi = get(), userRepository = get()) }

    single { ProfileRepository(context = androidContext(), profileApi = get(), subscribeApi = get(), userRepository = get(), postRepository = get()) }
    
    single { PostRepository(context = get(), postApi = get(), subscribeApi = get(), database = get(), userRepository = get()) }

    single { InterestsRepository(interestsApi = get(), postApi = get(), database = get(), context = get()) }

    single { ChatRepository(context = androidContext(), chatApi = get(), database = get(), userRepository = get()) }

}

/**
 * Takes the app context and uses a single named file in private mode, so only this app reads it.
 */
fun provideSharedPreferences(androidContext: Context): SharedPreferences {
    return androidContext.getSharedPreferences("com.zalnetra.social.SharedPreferences", Context.MODE_PRIVATE)
}

/**
 * Returns whatever SocialDatabase.getInstance gives for this context and user id, nullable as
 * declared.
 */
fun provideDatabase(androidContext: Context, userRepository: UserRepository): SocialDatabase? {
    return SocialDatabase.getInstance(androidContext, userRepository.userId)
}

fun resetCurrentDb() {
    return SocialDatabase.resetDb()
}
