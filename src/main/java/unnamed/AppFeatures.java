package unnamed;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Edition and licence state, and the switches that pick this build's layout.
 * <p>
 * The licence state comes only from the stored registration (config/MM3-WebAssistant.registration
 * in the home folder). A registration counts as valid when it is not an evaluation and its key is
 * the one that its own summary gives under the activation's DES scheme (LicenseActivationThread);
 * without one every licence flag is off and the program runs as its unlicensed (private) edition.
 */
public final class AppFeatures extends AbstractConfigCodec {

	public static final AppFeatures instance = new AppFeatures();

	/** Flag bit of a valid registration. */
	public static final int REGISTERED = 4;

	/** Flag bit of a first run: no stored options yet (the assistant shows welcome and terms). */
	public static final int FIRST_RUN = 1;

	public static final String productName = "MM3-WebAssistant";

	/** Version shown in titles and texts; major and minor as sent to the update server. */
	public static final String versionName = "2017.84";

	/** Optional suffix of the version caption; none in this build. */
	public static final String versionSuffix = null;

	/** Plain text that the search frame's master password encrypts and checks against. */
	public static final byte[] checkData = productName.getBytes(StandardCharsets.US_ASCII);

	/** Activation server address, a setting (system property activationServer). */
	public static String serverUrl = System.getProperty("activationServer");

	// switches of this build (layout and features, not licence)
	public static final boolean extendedUi = true;
	public static final boolean advancedUi = true;
	public static final boolean compactLayout = false;
	public static final boolean alternateLayout = false;
	public static final boolean advancedMode = false;
	public static final boolean locked = false;
	public static final boolean portable = false;
	public static final boolean proxyAuthFeature = true;
	public static final boolean hostOption = true;
	public static final boolean reportEnabled = true;
	public static final boolean createSurfSet = false;

	// licence state, set by load()
	/** Edition features that a licence opens: the filter pages and rule lists (e, enabled), the
	 * option pages that are otherwise greyed with a notice, prefetch and remote access. */
	public static boolean e;
	public static boolean enabled;
	public static boolean expandedByDefault;
	public static boolean prefetchSupported;
	public static boolean accessEnabled;
	/** The navigation and update pages show their notice and grey their controls without it. */
	public static boolean showNotice = true;
	public static Registration registration = new Registration();
	public static boolean licensed;
	public static boolean privateLicense;
	public static boolean featureEnabled;
	public static boolean licenseCheck;
	public static boolean hasExpiry;
	public static String edition = "private";
	private static int flags;

	/** Owner of the licence dialogs. */
	Window ownerWindow;

	static {
		// instance is declared above this block, so it already exists when load uses it. The
		// licence flags are set before any caller can read them.
		load();
	}

	private AppFeatures() {
	}

	private static File registrationDir() {
		return CryptoConfig.configDir;
	}

	/**
	 * Reads the stored registration and sets the licence state from it.
	 */
	public static void load() {
		Registration stored = new Registration();
		instance.loadVersioned(registrationDir(), "MM3-WebAssistant.registration",
				"MM3-WebAssistant Registration ", 1, stored);
		registration = stored;
		// summaryKey gives null on a cipher error, and equals(null) is false, so such a
		// registration counts as not valid.
		boolean valid = stored.hasKey() && stored.getKeyCode() != -1 && !stored.hasLicenseCount(-1)
				&& stored.key.equals(summaryKey(stored));
		// A valid registration is either licensed or private, split by edition 1; never both.
		licensed = valid && !stored.isEdition(1);
		privateLicense = valid && stored.isEdition(1);
		// Keeps only the FIRST_RUN bit and sets REGISTERED anew. For example, flags 5 (first run
		// and registered) with a registration that is not valid gives 1.
		flags = (flags & FIRST_RUN) | (valid ? REGISTERED : 0);
		featureEnabled = licensed;
		// Chained assignment: all five feature flags take the value of licensed.
		e = enabled = expandedByDefault = prefetchSupported = accessEnabled = licensed;
		showNotice = !licensed;
		// licenseCheck and hasExpiry can only be on for a licensed registration.
		licenseCheck = licensed && stored.isEdition(4);
		hasExpiry = licensed && stored.updateDate > 0;
		// Any registration that is not valid shows as the private edition.
		edition = valid ? Registration.editionName(stored.edition).toLowerCase() : "private";
	}

	/** The key that the registration's summary gives under the activation's scheme, to compare with. */
	private static String summaryKey(Registration reg) {
		try {
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec("CHANGEME".getBytes(StandardCharsets.ISO_8859_1))));
			// The Base64 text of the encrypted summary is compared with the stored key as text.
			return Base64Text.encode(cipher.doFinal(reg.getSummary().getBytes(StandardCharsets.ISO_8859_1)));
		} catch (java.security.GeneralSecurityException e) {
			return null;
		}
	}

	/**
	 * Stores the registration as it stands.
	 */
	public static void reloadRegistration() {
		// Writes the registration held in memory, using the file name, header and version that
		// load reads.
		instance.saveVersioned(registrationDir(), "MM3-WebAssistant.registration",
				"MM3-WebAssistant Registration ", 1, registration);
	}

	/** Set at the start from whether options were stored before. */
	public static void setFirstRun(boolean firstRun) {
		// Sets or clears FIRST_RUN only; REGISTERED is left as load set it.
		flags = firstRun ? flags | FIRST_RUN : flags & ~FIRST_RUN;
	}

	public static boolean hasFlag(int mask) {
		// True when any bit of mask is set, so hasFlag(REGISTERED | FIRST_RUN) holds for either
		// bit.
		return (flags & mask) != 0;
	}

	/**
	 * First line of a versioned file or report: the profile name and the version.
	 */
	public static StringBuilder createHeader(String profile, int version) {
		// Profile and version are joined without a separator. The header "MM3-WebAssistant
		// Registration " with version 1 gives "MM3-WebAssistant Registration 1" and CRLF.
		return new StringBuilder(500).append(profile).append(version).append("\r\n");
	}

	public final void setOwnerWindow(Window window) {
		ownerWindow = window;
	}

	@Override
	public final void read(PropertyMap m, Object base) {
		Registration reg = (Registration) base;
		// Missing text fields read as empty before unescaping.
		reg.setCompany(StringUtils.unescapeJava(m.getString("company", "")));
		// Only the exact stored value "Mrs." gives 1. Any other value, or none, gives 0.
		reg.gender = "Mrs.".equals(m.getString("address", null)) ? 1 : 0;
		reg.setFirstName(StringUtils.unescapeJava(m.getString("firstName", "")));
		reg.setLastName(StringUtils.unescapeJava(m.getString("lastName", "")));
		reg.setEmail(m.getString("email", null));
		// Only "de" gives 1. Any other value, or none, gives 0.
		reg.languageCode = "de".equals(m.getString("language", null)) ? 1 : 0;
		reg.setLicense(m.getString("license", null));
		reg.message = Registration.trimToNull(StringUtils.unescapeJava(m.getString("message", "")));
		reg.coupon = Registration.trimToNull(StringUtils.unescapeJava(m.getString("coupon", "")));
		reg.setRegisterDate(m.getString("registerDate", null));
		reg.updateDate = Registration.parseRegisterDate(m.getString("updateDate", null));
		reg.setKey(m.getString("key", null));
	}

	@Override
	protected final void write(StringBuilder sb, Object base) {
		((Registration) base).appendTo(sb);
	}
}
