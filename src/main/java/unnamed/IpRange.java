package unnamed;

import java.util.StringTokenizer;

public final class IpRange {
	public int major;
	public int minor;
	public int patch;
	public int build;

	public int remoteMajor;
	public int remoteMinor;
	public int remotePatch;
	public int remoteBuild;

	/**
	 * The array needs at least four elements. Further elements are ignored.
	 */
	public final void setLocalVersion(int[] version) {
		this.major = version[0];
		this.minor = version[1];
		this.patch = version[2];
		this.build = version[3];
	}
	public final void setRemoteVersion(int[] version) {
		this.remoteMajor = version[0];
		this.remoteMinor = version[1];
		this.remotePatch = version[2];
		this.remoteBuild = version[3];
	}

	public static int[] parseVersion(String version) {
		int[] parts = new int[4];
		StringTokenizer tokenizer = new StringTokenizer(version, ".");
		parts[0] = Integer.parseInt(tokenizer.nextToken());
		parts[1] = Integer.parseInt(tokenizer.nextToken());
		parts[2] = Integer.parseInt(tokenizer.nextToken());
		parts[3] = Integer.parseInt(tokenizer.nextToken());
		return parts;
	}
	public final int[] getLocalVersion() {
		// Returns a new array each time, so changing it leaves the fields as they are.
		return new int[]{this.major, this.minor, this.patch, this.build};
	}
	public final int[] getRemoteVersion() {
		return new int[]{this.remoteMajor, this.remoteMinor, this.remotePatch, this.remoteBuild};
	}
	public final String localVersionString() {
		return new StringBuilder().append(this.major).append('.').append(this.minor).append('.')
				.append(this.patch).append('.').append(this.build).toString();
	}
	public final String remoteVersionString() {
		return new StringBuilder().append(this.remoteMajor).append('.').append(this.remoteMinor).append('.')
				.append(this.remotePatch).append('.').append(this.remoteBuild).toString();
	}
}
