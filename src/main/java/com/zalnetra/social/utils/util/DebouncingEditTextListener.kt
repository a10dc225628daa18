package com.zalnetra.social.utils.util

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Hands the text to onDebouncingTextChange once it has stayed unchanged for the debounce period.
 * Runs in the owner's lifecycle scope, so nothing is delivered after the owner is destroyed.
 */
class DebouncingEditTextListener(
    lifecycleOwner: LifecycleOwner,
    private val onDebouncingTextChange: (String?) -> Unit
) : TextWatcher {

    private val coroutineScope = lifecycleOwner.lifecycleScope
    private var debounceJob: Job? = null

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString()
        debounceJob?.cancel()
        debounceJob = coroutineScope.launch {
            delay(DEBOUNCE_PERIOD_MS)
            onDebouncingTextChange(text)
        }
    }

    companion object {
        const val DEBOUNCE_PERIOD_MS = 500L
    }
}
