package com.zalnetra.extraview.wheelPicker;

/**
 * Implemented by components whose debug mode can be switched on or off.
 */
public interface IDebug {
    /**
     * Set if debug is enabled or disabled
     */
    void setDebug(boolean debug);
}
