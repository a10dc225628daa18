/*
 * Shared lookup contract: a child view by id, cast to the caller's type.
 */
package com.zalnetra.social.ui.adapter.adapterCore.interfaces

import android.view.View

interface ViewHolderSupport {
    fun <T : View> getView(viewId: Int): T
}
