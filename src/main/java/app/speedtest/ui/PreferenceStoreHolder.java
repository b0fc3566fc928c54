package app.speedtest.ui;

/**
 * Holds the app-wide PreferenceStore; its preferences are loaded on first use.
 */
public final class PreferenceStoreHolder {
    public static final PreferenceStore instance = new PreferenceStore();
}
