/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.zalvozo.remotecamera;

public class DataBindingTriggerClass {
}
