/*
 * Declares an empty class with no state or behaviour.
 */
package com.fentatix.guides.device_setup_guide;

public class DeviceSetupTracker {
}
