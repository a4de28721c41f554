package common;

/**
 * Recognition language of the speech service, a BCP 47 tag such as "en-US"; empty leaves the
 * recognizer on the device's default language.
 */
public final class LanguageConfig {
    public static volatile String language = "";

    private LanguageConfig() {
    }
}
