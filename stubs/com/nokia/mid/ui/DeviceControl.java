// Stand-in for the Nokia UI device control (backlight): records the level each light was set to.
package com.nokia.mid.ui;

import java.util.Hashtable;

public class DeviceControl {

    private static final Hashtable levels = new Hashtable();

    public static void setLights(int num, int level) {
        levels.put(new Integer(num), new Integer(level));
    }

    /** The level light num was last set to, or -1 if it never was. */
    public static int getLights(int num) {
        Integer level = (Integer) levels.get(new Integer(num));
        return level == null ? -1 : level.intValue();
    }
}
