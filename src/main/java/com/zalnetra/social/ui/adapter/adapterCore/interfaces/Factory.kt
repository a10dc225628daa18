/*
 * Empty marker interface with no members, extended by LayoutFactory.
 */
package com.zalnetra.social.ui.adapter.adapterCore.interfaces

interface Factory
