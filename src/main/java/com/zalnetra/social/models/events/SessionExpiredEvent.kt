/*
 * Fieldless class whose instances carry no data beyond their type.
 */
package com.zalnetra.social.models.events

class SessionExpiredEvent
