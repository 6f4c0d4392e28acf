package com.am.activity.tools;

/**
 * Facts about the phone.
 */
public class SystemProperties {

    /**
     * @return true on a Series 40 phone with keys, false on a full touch Asha
     */
    public static boolean isS40() {
        String keyboardType = System.getProperty("com.nokia.keyboard.type");
        // A missing property counts as a phone with keys; only OnekeyBack and None, in any case,
        // mean full touch.
        return !(keyboardType != null && (keyboardType.equalsIgnoreCase("OnekeyBack")
                || keyboardType.equalsIgnoreCase("None")));
    }
}
