package com.zalnetra.social.exception

/**
 * Sealed, so a when over NetworkConnection, ServerError and FeatureFailure covers every case.
 */
sealed class Failure {
    object NetworkConnection : Failure()
    object ServerError : Failure()

    /** * Extend this class for feature specific failures.*/
    abstract class FeatureFailure: Failure()
}
