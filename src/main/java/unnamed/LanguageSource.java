package unnamed;

/**
 * Supplies the language column for message lookups: getCount() is the language index into
 * LANGUAGE_CODES (0 English, 1 German).
 */
public interface LanguageSource
{
    /** Language codes by index; also the option file's values for "language". */
    String[] LANGUAGE_CODES = { "en", "de" };

    /** Default of the tray icon switch ("isTrayIcon"); the files don't tell it, so it is on. */
    boolean DEFAULT_TRAY_ICON = true;

    /**
     * Used as an index into LANGUAGE_CODES, so it must stay 0 or 1.
     */
    int getCount();
}
