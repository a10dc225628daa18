package com.zalnetra.extraview.numpad

interface NumPadListener {
    fun onNumPressed(num: Int?)
    fun onDeletePressed()
}
