/*
 * Pairs a byte array with an optional charset name and converts between text and bytes, using that
 * charset when it works and ISO-8859-1 otherwise.
 */
package unnamed;

public final class RawContent {
	public byte[] bytes;
	public String charset = null;

	public RawContent() {
	}

	public RawContent(byte[] bytes, String charset) {
		this.bytes = bytes;
		this.charset = charset;
	}
	public final void setCharset(String charset) {
		// Trims the name, and null or blank becomes null, so hasCharset is false after
		// setCharset("  ").
		this.charset = charset != null && (charset = charset.trim()).length() > 0 ? charset : null;
	}
	public final boolean hasCharset() {
		return this.charset != null;
	}
	/**
	 * Tries the charset first, then ISO-8859-1, then the platform default.
	 */
	public final void setText(String text) {
		if (this.charset != null) {
			try {
				this.bytes = text.getBytes(this.charset);
				return;
			} catch (Exception ignored) {
			}
		}
		try {
			this.bytes = text.getBytes("ISO-8859-1");
		} catch (Exception e) {
			this.bytes = text.getBytes();
		}
	}
	/**
	 * Null bytes count as length 0.
	 */
	public final int length2() {
		return this.bytes != null ? this.bytes.length : 0;
	}
	public final boolean isEmpty() {
		return this.bytes == null || this.bytes.length == 0;
	}
	@Override
	public final String toString() {
		if (this.bytes == null) {
			return null;
		} else {
			if (this.charset != null) {
				try {
					return new String(this.bytes, this.charset);
				} catch (Exception e) {
					// An unusable charset is cleared, so later calls go straight to ISO-8859-1.
					this.charset = null;
				}
			}
			try {
				return new String(this.bytes, "ISO-8859-1");
			} catch (Exception e) {
				return new String(this.bytes);
			}
		}
	}
}
