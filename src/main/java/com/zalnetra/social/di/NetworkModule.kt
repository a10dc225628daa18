/*
 * Wires the app's network stack into a Koin module: one OkHttp client with a disk cache and an
 * auth header interceptor, one Retrofit built on that client, and a set of Retrofit API interfaces
 * created from it. It also sets up a gRPC channel and a blocking post-service stub. The client is
 * registered as Call.Factory, so Retrofit resolves it by that type.
 */
package com.zalnetra.social.di

import android.content.Context
import com.google.gson.GsonBuilder
import com.torletor.SocialPostGrpcService.PostGrpsServiceGrpc
import com.zalnetra.social.BuildConfig
import com.zalnetra.social.network.AppApi
import com.zalnetra.social.network.AuthApi
import com.zalnetra.social.network.ChatApi
import com.zalnetra.social.network.InterestApi
import com.zalnetra.social.network.PostApi
import com.zalnetra.social.network.ProfileApi
import com.zalnetra.social.network.SubscribeApi
import com.zalnetra.social.network.adapters.LiveDataCallAdapterFactory
import com.zalnetra.social.repositories.UserRepository
import io.grpc.Channel
import io.grpc.ManagedChannel
import io.grpc.ManagedChannelBuilder
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * All three timeouts are in seconds; okHttp applies them with TimeUnit.SECONDS.
 */
private const val WRITE_TIMEOUT = 30L
private const val CONNECT_TIMEOUT = 30L
private const val READ_TIMEOUT = 30L
/**
 * 30 × 1024 × 1024 = 31,457,280 bytes, the most the response cache may hold before OkHttp evicts
 * entries.
 */
private const val CACHE_FILE_SIZE = 30L * 1024 * 1024

private fun getHttpLoggingInterceptor(): Interceptor {
    val logging = HttpLoggingInterceptor()
    // At NONE this interceptor passes traffic through without logging anything.
    logging.level = HttpLoggingInterceptor.Level.NONE
    return logging
}

/**
 * Resolves UserRepository from Koin on every request, so the token is read at send time and Koin
 * must already be started. header() replaces any existing Content-Type or Authorization value
 * instead of appending.
 */
private val authInterceptor: Interceptor = object : Interceptor {
    override fun intercept(chain: okhttp3.Interceptor.Chain): Response {
        return chain.proceed(
            chain.request().newBuilder()
                .header("Content-Type", "application/json; charset=utf-8")
                .header(
                    "Authorization",
                    KoinJavaComponent.get(UserRepository::class.java).getHeaderToken()
                )
                .build()
        )
    }
}

val networkModule = module {
    // Each binding is a single, so all API services share one client, cache and connection pool.
    single<Call.Factory> { okHttp(cache(cacheFile(androidContext()))) }

    single<Retrofit> { retrofit(get(), BuildConfig.BASE_URL) }

    single { get<Retrofit>().create(AppApi::class.java) }
    single { get<Retrofit>().create(AuthApi::class.java) }
    single { get<Retrofit>().create(ChatApi::class.java) }
    single { get<Retrofit>().create(InterestApi::class.java) }
    single { get<Retrofit>().create(PostApi::class.java) }
    single { get<Retrofit>().create(ProfileApi::class.java) }
    single { get<Retrofit>().create(SubscribeApi::class.java) }

    single<ManagedChannel> { managedChannel() }

    single { blockingStub(get<ManagedChannel>()) as PostGrpsServiceGrpc.PostGrpsServiceBlockingStub }

    // This Gson is separate from the one GsonConverterFactory.create() builds for Retrofit.
    single {
        GsonBuilder().create()
    }
}


/**
 * The boolean result of mkdirs is not checked.
 */
fun cacheFile(context: Context) = File(context.filesDir, "social_net_cache").also {
    if (!it.exists()) it.mkdirs()
}

fun cache(cacheFile: File) = Cache(
    cacheFile,
    CACHE_FILE_SIZE
)

fun retrofit(callFactory: Call.Factory, baseUrl: String): Retrofit = Retrofit.Builder()
    .callFactory(callFactory)
    .baseUrl(baseUrl)
    .addConverterFactory(GsonConverterFactory.create())
    .addCallAdapterFactory(LiveDataCallAdapterFactory())
    .build()

/**
 * Interceptors run in the order added, so the logging interceptor sees each request before the
 * auth headers are set.
 */
fun okHttp(cache: Cache): OkHttpClient = OkHttpClient.Builder()
    .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
    .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
    .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
    .addInterceptor(getHttpLoggingInterceptor())
    .addInterceptor(authInterceptor)
    .cache(cache)
    .build()

fun managedChannel() = ManagedChannelBuilder
    .forTarget(BuildConfig.GRPC_TARGET)
    .usePlaintext()
    .build()

fun blockingStub(channel: Channel) = PostGrpsServiceGrpc.newBlockingStub(channel)
