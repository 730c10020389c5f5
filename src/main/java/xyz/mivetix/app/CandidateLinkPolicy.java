/*
 * Decides whether a link string may be followed. appliesTo limits the check to two package names
 * in non-debuggable builds. allows runs its tests in a fixed order (raw characters, encoded
 * control bytes, URI parts, authority, path) and returns false at the first failure.
 */
package xyz.mivetix.app;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

public final class CandidateLinkPolicy {
    private CandidateLinkPolicy() {}

    /**
     * True only when debuggable is false and the package equals one of the two listed names; any
     * other value, including null, gives false.
     */
    public static boolean appliesTo(String packageName, boolean debuggable) {
        return !debuggable
            && ("xyz.mivetix.app".equals(packageName) || "xyz.mivetix.app.candidate".equals(packageName));
    }

    // Accepts only plain https links on the app's own host under /app/.
    public static boolean allows(String value) {
        if (value == null) {
            return false;
        }
        // Reject whitespace, control characters, DEL and backslashes.
        for (int index = 0; index < value.length(); ++index) {
            char code = value.charAt(index);
            if (code <= ' ' || code == 0x7f || code == '\\') {
                return false;
            }
        }
        // Reject encoded NUL, LF and CR.
        String normalized = value.toLowerCase(Locale.ROOT);
        if (normalized.contains("%00") || normalized.contains("%0a") || normalized.contains("%0d")) {
            return false;
        }
        try {
            URI uri = new URI(value);
            if (!"https".equalsIgnoreCase(uri.getScheme())
                || !"mivetix.xyz".equalsIgnoreCase(uri.getHost())
                || uri.getRawUserInfo() != null
                || (uri.getPort() != -1 && uri.getPort() != 443)) {
                return false;
            }
            String authority = uri.getRawAuthority();
            // Only the bare host or the host with :443 passes, in any letter case.
            if (!authority.matches("(?i)mivetix\\.xyz(?::443)?")) {
                return false;
            }
            String path = uri.getRawPath();
            // Each segment may hold only letters, digits and _~.-, so percent escapes and empty
            // segments such as /app// fail.
            if (path == null
                || !path.startsWith("/app/")
                || !path.matches("/app/(?:[A-Za-z0-9_~.-]+/?)*")) {
                return false;
            }
            // Dot segments could escape the /app/ prefix.
            for (String segment : path.split("/")) {
                if (".".equals(segment) || "..".equals(segment)) {
                    return false;
                }
            }
            return true;
        } catch (URISyntaxException | IllegalArgumentException error) {
            return false;
        }
    }
}
