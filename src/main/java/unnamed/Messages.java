package unnamed;

/**
 * Static message lookup and template formatting.
 */
public final class Messages {
    /**
     * Message templates indexed by message id and language. A NUL character in a template is followed by a
     * character whose value is the index of the argument to insert at that point.
     */
    public static String[][] MESSAGES;

    /**
     * Selects the language column used when looking up messages.
     */
    public static LanguageSource languageSelector;

    /**
     * Get a message.
     * 
     * @param msgId The message id.
     * 
     * @return The message string, or "" if the id is negative or the lookup fails.
     */
    public static String getMessage(final int msgId) {
        // The language column comes from languageSelector's count.
        return lookupMessage(msgId, languageSelector.getCount());
    }

    /**
     * Get a message.
     */
    private static String lookupMessage(final int msgId, final int languageCode) {
        try {
            // An out-of-range id or language, or an unset table, is caught below and gives "".
            return msgId < 0 ? "" : MESSAGES[msgId][languageCode];
        } catch (final Exception e) {}
        return "";
    }

    /**
     * Get a formatted message with one argument.
     * 
     * @param msgId The message id.
     * @param p1 The argument with index 0.
     * 
     * @return The formatted message.
     */
    public static String formatMessage(final int msgId, final Object p1) {
        return formatMessageArgs(msgId, new Object[] { p1 });
    }

    /**
     * Appends a formatted message with one argument.
     */
    public static void appendMessage(final StringBuilder b, final int msgId, final Object p1) {
        appendTemplate(b, lookupMessage(msgId, languageSelector.getCount()), new Object[] { p1 });
    }

    /**
     * Get a formatted message with arguments, if required.
     * 
     * @param msgId The message id.
     * @param parms The arguments to be inserted into the message.
     * 
     * @return The formatted message.
     */
    public static String formatMessageArgs(final int msgId, final Object[] parms) {
        final String message = lookupMessage(msgId, languageSelector.getCount());
        final StringBuilder b = new StringBuilder(message.length() + 100);
        appendTemplate(b, message, parms);
        return b.toString();
    }

    public static void appendMessageArgs(final StringBuilder b, final Object[] parms) {
        // Always formats message id 1073.
        appendTemplate(b, lookupMessage(1073, languageSelector.getCount()), parms);
    }

    /**
     * Appends a message, inserting the parameters at the points marked in the template.
     */
    private static void appendTemplate(final StringBuilder b, final String message, final Object[] parms) {
        int x, y;
        // A template with no NUL is appended as it is, and parms is never read.
        if ((x = message.indexOf(0, 0)) == -1) {
            b.append(message);
            return;
        }

        y = 0;

        char c;
        do {
            b.append(message.substring(y, x));
            // Indexes outside parms insert nothing. A NUL as the last char throws
            // StringIndexOutOfBoundsException.
            if ((c = message.charAt(x + 1)) >= 0 && c < parms.length) b.append(parms[c]);
            // Skips the NUL and its index char.
            y = x + 2;
        } while ((x = message.indexOf(0, y)) != -1);
        if (y < message.length()) b.append(message.substring(y));
    }

    @Override
    public final String toString() {
        return null;
    }
}
