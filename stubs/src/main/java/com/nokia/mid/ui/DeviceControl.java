/*
 * Stand-in for the Nokia UI API's DeviceControl, which MicroEmulator does not
 * serve. It has no backlight to drive: it keeps the last level asked for, so a
 * run (or a test) can see what the MIDlet asked of the device.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    private static int lightLevel = -1;

    public static void setLights(int num, int level) {
        lightLevel = level;
    }

    public static int getLights() {
        return lightLevel;
    }
}
