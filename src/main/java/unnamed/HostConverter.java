package unnamed;

import java.net.IDN;

/**
 * Brings a host name to the form URLs carry: an internationalized name in its ASCII (punycode)
 * form, lower case. A name that can't be converted is only lower-cased.
 */
public final class HostConverter {

    public final String convert(String host) {
        try {
            // ALLOW_UNASSIGNED also accepts code points not yet assigned in Unicode.
            return IDN.toASCII(host, IDN.ALLOW_UNASSIGNED).toLowerCase();
        } catch (Exception e) {
            // toASCII throws on names it rejects, such as an overlong label; these stay as given.
            return host.toLowerCase();
        }
    }
}
