/*
 * Declares an empty class that has no members, fields or behavior.
 */
package com.zalnetra.social.ui.secondary

class BaseViewModel()
