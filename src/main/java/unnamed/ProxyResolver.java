package unnamed;

import java.util.StringTokenizer;

import javax.script.Bindings;
import javax.script.CompiledScript;
import javax.script.ScriptEngine;

/**
 * Runs the surf set's proxy auto-config script (compiled by Profile.loadScript, ending in a call
 * of FindProxyForURL(mm3URL, mm3Host)) for a URL, and turns its answer into the proxy to use.
 */
public final class ProxyResolver {

    private final CompiledScript script;

    private final Bindings bindings;

    public ProxyResolver(CompiledScript script) throws Exception {
        this.script = script;
        ScriptEngine engine = script.getEngine();
        // The script runs against these bindings rather than the engine's default scope.
        bindings = engine.createBindings();
        // importPackage, which the helper functions use, comes with the compatibility script
        engine.eval("load('nashorn:mozilla_compat.js');", bindings);
    }

    /**
     * The first usable entry of the script's answer: "PROXY host:port" gives that proxy, "DIRECT"
     * (or no answer, or a failing script) null, meaning no proxy. Other entry kinds are passed
     * over.
     */
    public final synchronized ProxyAddress findProxy(Url url) {
        // Synchronized because the bindings are shared between calls, and the two puts and the
        // eval of one URL must not interleave with another's.
        Object result;
        try {
            bindings.put("mm3URL", url.href);
            bindings.put("mm3Host", url.host);
            result = script.eval(bindings);
        } catch (Exception e) {
            return null;
        }
        if (result == null) {
            return null;
        }
        // Entries are separated by ';' and tried in order. For example, "PROXY a:8080; DIRECT"
        // gives a, port 8080.
        StringTokenizer entries = new StringTokenizer(result.toString(), ";");
        while (entries.hasMoreTokens()) {
            String entry = entries.nextToken().trim();
            // Matched ignoring case. A DIRECT entry ends the search even when a later entry names
            // a proxy.
            if (entry.regionMatches(true, 0, "DIRECT", 0, 6)) {
                return null;
            }
            if (entry.regionMatches(true, 0, "PROXY ", 0, 6)) {
                String address = entry.substring(6).trim();
                // The last colon splits host and port, so "h:3128" gives h and 3128. Without a
                // colon the port is 80; a non-numeric port skips to the next entry.
                int colon = address.lastIndexOf(':');
                try {
                    if (colon == -1) {
                        return new ProxyAddress(address, 80);
                    }
                    return new ProxyAddress(address.substring(0, colon),
                            Integer.parseInt(address.substring(colon + 1).trim()));
                } catch (NumberFormatException e) {
                    // a malformed entry is passed over like an unknown kind
                }
            }
        }
        return null;
    }
}
