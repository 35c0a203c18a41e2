package unnamed;

public final class AuthEntry {

	public int type;
	public String host;
	public String user;
	public String password;

	public AuthEntry() {
		this.type = 0;
		this.host = "www.";
	}

	public AuthEntry(final int type, final String url, final String user,
			final String password) {
		this.type = 0;
		this.type = type;
		this.setUrl(url);
		this.user = user;
		this.password = password;
	}

	public AuthEntry(final int type, final String url, String authorization) {
		this.type = 0;
		this.type = type;
		this.setUrl(url);
		// Only values that begin with "basic" in any case are parsed; substring(6) skips the
		// scheme and its separator before Base64 decoding. A decoded "user:pw" splits at the first
		// colon into user "user" and password "pw". A decoded value with no colon becomes the user
		// with an empty password. Any decoding error is swallowed, leaving user and password null.
		if (authorization != null
				&& (authorization = authorization.trim()).isEmpty() != true
				&& authorization.toLowerCase().startsWith("basic")) {
			try {
				final String str;
				if ((authorization = str = new String(Base64Bytes.decode(authorization
						.substring(6).trim().getBytes("US-ASCII")),
						"ISO-8859-1")).indexOf(':') != -1) {
					this.user = str.substring(0, str.indexOf(':'));
					this.password = str
							.substring(str.indexOf(':') + 1);
				} else {
					this.user = str;
					this.password = "";
				}
			} catch (Exception ex) {
			}
		}
	}

	public final void setUrl(final String s) {
		if (s == null) {
			this.host = "www.";
			return;
		}
		final Url url;
		this.host = (url = new Url(s)).hostPort;
		if (!url.isPath("/")) {
			this.host = String.valueOf(this.host) + url.getPath();
		}
	}

	public final boolean isDefault() {
		if ("www.".equals(this.host) && this.user == null
				&& this.password == null) {
			return true;
		} else {
			return false;
		}
	}
}
