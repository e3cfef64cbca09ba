package com.lanrivio.backtolocation.settings;

/**
 * This class should contain all global constants used in the application
 */
public class AppConstants {
    /**
     * Should it show the Admob banner, or not?
     */
    public static final boolean ENABLE_ADMOB_MAP =
            true;
    /**
     * Constants fixed when compiled; code branching on them cannot change at runtime.
     */
    public static final boolean ENABLE_ADMOB_SAVED_LOCATION =
            true;
}
