/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalnetra.social;

public class DataBindingInfo {
}
