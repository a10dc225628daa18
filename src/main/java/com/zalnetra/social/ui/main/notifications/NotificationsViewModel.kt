/*
 * Declares a class with no fields, methods or base type.
 */
package com.zalnetra.social.ui.main.notifications

class NotificationsViewModel {
}
