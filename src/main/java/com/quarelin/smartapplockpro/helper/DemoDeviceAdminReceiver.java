package com.quarelin.smartapplockpro.helper;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device-admin component that SettingsActivity activates and removes.
 */
public class DemoDeviceAdminReceiver extends DeviceAdminReceiver {
}
