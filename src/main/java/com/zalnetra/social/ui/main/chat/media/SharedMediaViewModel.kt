/*
 * ViewModel subclass that declares no state and no methods.
 */
package com.zalnetra.social.ui.main.chat.media

import androidx.lifecycle.ViewModel

class SharedMediaViewModel : ViewModel() {
}
