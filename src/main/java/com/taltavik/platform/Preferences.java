package com.taltavik.platform;

import unnamed.RecordStorage;

/**
 * The game's string settings, kept in the phone's record store through RecordStorage so they
 * survive a restart. get/put and getValue/setValue are the two spellings the callers use.
 */
public final class Preferences {

    private static RecordStorage store;

    private static RecordStorage store() {
        // Created on first use; only the synchronized methods reach here, so one store is made.
        if (store == null) {
            store = new RecordStorage("preferences");
        }
        return store;
    }

    public static synchronized String getValue(String key) {
        return (String) store().get(key);
    }

    public static synchronized void setValue(String key, String value) {
        store().put(key, value);
        // Every write is saved at once, so a value survives the app being closed right after.
        store().save();
    }

    public static String get(String key) {
        return getValue(key);
    }

    public static void put(String key, String value) {
        setValue(key, value);
    }
}
