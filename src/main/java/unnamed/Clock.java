/*
 * Gets the current time in milliseconds from a network daytime service on TCP port 13 by parsing
 * its single reply line, and falls back to the local system clock whenever connecting, reading or
 * parsing fails.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class Clock
{
    /**
     * Fixed to Locale.ENGLISH so month abbreviations in the reply parse the same whatever the
     * default locale is.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss zzzz", Locale.ENGLISH);

    public static long fetchNetworkTime()
    {
        try
        {
            // connect to daytime server
            final Socket s = new Socket("ptbtime1.ptb.de", 13);

            try
            {
                final BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));

                try
                {
                    // parse and process date
                    final String p = in.readLine();

                    s.close();

                    // A null line (the server closed without a reply) or unparsable text throws
                    // here; the catch swallows it and the system-time fallback is returned.
                    return dateFormat.parse(p).getTime();
                }
                finally
                {
                    in.close();
                }
            }
            finally
            {
                s.close();
            }
        }
        catch (final Throwable t) {}

        // return system time as failover solution
        return System.currentTimeMillis();
    }
}
