/*
 * Empty marker interface, contravariant in the holder type, extended by the listeners here.
 */
package com.zalnetra.social.ui.adapter.adapterCore.interfaces

interface Listener<in VH>
