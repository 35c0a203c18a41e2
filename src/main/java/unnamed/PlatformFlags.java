package unnamed;

/**
 * Flags for the current platform, derived from the OS name and the MRJ version.
 */
public final class PlatformFlags {

  /**
   * Bit flags chosen for the detected platform.
   */
  public static int platformFlags;
  /**
   * True on Windows (bit 0x02).
   */
  public static final boolean isWindows;
  /**
   * True on Mac OS (bit 0x20).
   */
  public static final boolean isMac;
  /**
   * True on any other system (bit 0x10).
   */
  public static final boolean isOtherOs;

  static {
    final String name;

    // The OS name is lowercased first, so the prefix tests match any capitalisation; a missing
    // property becomes "" and falls to the last branch.
    if ((name = System.getProperty("os.name", "").toLowerCase()).startsWith("windows")) {
      // A name containing "9" or "me" gets 0x06, any other Windows name 0x0a; both set bit 0x02.
      platformFlags = (0 > name.indexOf("9") && 0 > name.indexOf("me")) ? 0x0a : 0x06;
    } else if (name.startsWith("mac os")) {
      try {
        double d;

        // Only the first three characters are parsed, so "3.10" counts as 3.1; a missing property
        // or an unparsable prefix throws and lands in the catch.
        if ((d = Double.valueOf(System.getProperty("mrj.version").substring(0, 3))) >= 3.1D) {
          platformFlags = 0x220;
        } else if (d == 2.0D) {
          platformFlags = 0x60;
        } else if (d >= 2.1D && d < 3.0D) {
          platformFlags = 0xa0;
        }
      } catch (Exception e) {
        // Without a readable version the flags are the same as for 3.1 and above.
        platformFlags = 0x220;
      }
    } else {
      platformFlags = 0x10;
    }

    // The three flags are read once, after platformFlags is set; changing platformFlags later
    // leaves them unchanged.
    isWindows = (platformFlags & 0x02) == 0x02;
    isMac     = (platformFlags & 0x20) == 0x20;
    isOtherOs = (platformFlags & 0x10) == 0x10;
  }
}
