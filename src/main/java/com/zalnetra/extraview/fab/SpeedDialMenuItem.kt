package com.zalnetra.extraview.fab

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build

/**
 * Defines a menu item for the speed-dial menu.
 */
class SpeedDialMenuItem {
    /**
     * Icon and label stay null until a setter runs. The context-only constructor sets neither, so
     * both getters can return null.
     */
    private var icon: Drawable? = null
    private var label: String? = null
    /**
     * Used to resolve the resource ids passed to the Int overloads of the setters.
     */
    private val context: Context

    /**
     * @param context The current Context.
     */
    constructor(context: Context) {
        this.context = context
    }

    /**
     * @param context The current Context.
     * @param icon  The `Drawable` to use for the menu item.
     * @param label The text label for the menu item.
     */
    constructor(context: Context, icon: Drawable, label: String) : this(context) {
        setIcon(icon)
        setLabel(label)
    }

    /**
     * @param context    The current `Context`.
     * @param icon     The `Drawable` to use for the menu item.
     * @param label The resource id of the String resource to use as the text label
     * for the menu item.
     */
    constructor(context: Context, icon: Drawable, label: Int) : this(context) {
        setIcon(icon)
        setLabel(label)
    }

    /**
     * @param context  The current Context.
     * @param icon The resource id of the `Drawable` resource to use for the menu
     * item.
     * @param label  The text label for the menu item.
     */
    constructor(context: Context, icon: Int, label: String) : this(context) {
        setIcon(icon)
        setLabel(label)
    }

    /**
     * @param context    The current Context.
     * @param icon  The resource id of the `Drawable` resource to use for the menu
     * item.
     * @param label The resource id of the String resource to use as the text label
     * for the menu item.
     */
    constructor(context: Context, icon: Int, label: Int) : this(context) {
        setIcon(icon)
        setLabel(label)
    }

    /**
     * Sets the `Drawable` to use for the menu item.
     *
     * @param icon The `Drawable` to use for the menu item.
     */
    fun setIcon(icon: Drawable) {
        this.icon = icon
    }

    /**
     * Sets the `Drawable` to use for the menu item.
     *
     * @param icon The resource id of the `Drawable` resource to use for the
     * menu item.
     */
    fun setIcon(icon: Int) {
        this.icon = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the drawable is resolved against the context's theme, so theme
            // attributes inside it apply. Older releases only offer the unthemed lookup. An
            // unknown id throws Resources.NotFoundException.
            context.resources.getDrawable(icon, context.theme)
        } else {
            context.resources.getDrawable(icon)
        }
    }

    /**
     * @return the `Drawable` to use for the menu item.
     */
    fun getIcon(): Drawable? {
        return icon
    }

    /**
     * Sets the text label for the menu item.
     *
     * @param label The text label for the menu item.
     */
    fun setLabel(label: String) {
        this.label = label
    }

    /**
     * Sets the resource id of the String resource to use as the text label for the
     * menu item.
     *
     * @param label The resource id of the String resource to use as the text
     * label for the menu item.
     */
    fun setLabel(label: Int) {
        // The string is resolved once, here. The label keeps this text even if the configuration
        // or locale changes later. An unknown id throws Resources.NotFoundException.
        this.label = context.getString(label)
    }

    /**
     * @return the text label for the menu item.
     */
    fun getLabel(): String? {
        return label
    }
}
