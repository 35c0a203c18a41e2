package unnamed;

/**
 * Opens a URL in a browser.
 */
public final class UrlOpener
{
    /**
     * Opens url with the given browser program; with none set, with the platform's way of opening
     * a URL.
     */
    public static void open(final String program, final String url)
    {
        final WorkerBase launcher = PlatformFlags.isMac ? new MacLauncher() : PlatformFlags.isWindows ? (WorkerBase)new WindowsLauncher() : new BrowserLauncher();
        // Only the generic launcher waits for browser detection; Mac and Windows use their own
        // openers.
        if (launcher instanceof BrowserLauncher)
            BrowserDetector.awaitDetection();

        // A program name of only white space counts as none.
        if (program != null && !program.trim().isEmpty())
            launcher.launch(new String[] { program, url });
        else
            launcher.execute(url);
    }
}
