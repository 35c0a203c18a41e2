/*
 * Wizard step that tests whether AES encryption works on this platform before choosing page 37 or
 * 38. stop only navigates to getSize2, which loads the ini, runs verifyKey, and records a success
 * as cryptoInfo 1.
 */
package unnamed;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class KeyVerifyStep implements Logger {
	private PageNavigator wizard;

	KeyVerifyStep(PageNavigator wizardConfig) {
		wizard = wizardConfig;
	}

	@Override
	public final void stop() {
		wizard.navigate(getSize2());
	}

	@Override
	public final int getSize2() {
		// The check runs only when featureEnabled is set and the navigator has no page at index
		// 30; otherwise the result is 38.
		if (AppFeatures.featureEnabled && (wizard.pages[30] == null)) {
			CryptoConfig cfg;
			(cfg = new CryptoConfig()).loadVersioned(CryptoConfig.configDir, "MM3-WebAssistant.ini",
					"MM3-WebAssistant ini ", 1, null);
			if (verifyKey()) {
				// The ini is rewritten only when the stored value actually changes.
				if (cfg.cryptoInfo != 1) {
					cfg.cryptoInfo = 1;
					cfg.createIni();
				}
				return 38;
			}
			// After a failed check, a stored cryptoInfo of 2 still leads to 38; any other value
			// gives 37.
			if (cfg.cryptoInfo != 2) {
				return 37;
			}
		}
		return 38;
	}

	@Override
	public final int getCapacity() {
		return -2;
	}

	/**
	 * Check if encryption works
	 */
	public static boolean verifyKey() {
		try {
			// A fresh salt and IV are made on each call, and the key is derived with 65,536 PBKDF2
			// iterations into 256 bits for AES.
			byte[] salt = randomBytes();
			SecretKey secret = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec("MM3-WebAssistant".toCharArray(), salt, 65_536, 256));
			SecretKeySpec secretSpec = new SecretKeySpec(secret.getEncoded(), "AES");
			byte[] iv = randomBytes();
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			Cipher cipher;
			(cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")).init(Cipher.ENCRYPT_MODE, secretSpec, ivSpec);
			byte[] cipherText = cipher.doFinal("MM3-WebAssistant".getBytes());
			cipher.init(Cipher.DECRYPT_MODE, secretSpec, ivSpec);
			// True only if decrypting restores the plaintext; any exception, such as a missing
			// algorithm or a refused key size, gives false.
			return "MM3-WebAssistant".equals(new String(cipher.doFinal(cipherText)));
		} catch (Exception badOrNoEncryption) {
			return false;
		}
	}

	// simple random number generator
	private static byte[] randomBytes() {
		byte[] data = new byte[16];
		// Four ints fill 16 bytes, each split low byte first; rand lies in 0..2,147,483,646, so
		// the fourth byte of every group has its top bit clear.
		for (int idx = 0; idx < 16; idx += 4) {
			int rand = (int) (Math.random() * 2_147_483_647d);
			data[idx] = (byte) rand;
			data[idx + 1] = (byte) (rand >> 8);
			data[idx + 2] = (byte) (rand >> 16);
			data[idx + 3] = (byte) (rand >> 24);
		}
		return data;
	}
}
