/*
 * Holds an IPv4 range as eight octet fields, four for the start address and four for the end, and
 * converts between dotted text, int arrays and those fields. No ordering between start and end is
 * checked.
 */
package unnamed;

import java.util.StringTokenizer;

public final class IpRange {
	public int fromOctet1;
	public int fromOctet2;
	public int fromOctet3;
	public int fromOctet4;

	public int toOctet1;
	public int toOctet2;
	public int toOctet3;
	public int toOctet4;

	/**
	 * Copies the first four elements; an array shorter than four throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final void setFrom(int[] address) {
		this.fromOctet1 = address[0];
		this.fromOctet2 = address[1];
		this.fromOctet3 = address[2];
		this.fromOctet4 = address[3];
	}
	public final void setTo(int[] address) {
		this.toOctet1 = address[0];
		this.toOctet2 = address[1];
		this.toOctet3 = address[2];
		this.toOctet4 = address[3];
	}

	public static int[] parseAddress(String address) {
		int[] octets = new int[4];
		StringTokenizer tokenizer = new StringTokenizer(address, ".");
		octets[0] = Integer.parseInt(tokenizer.nextToken());
		octets[1] = Integer.parseInt(tokenizer.nextToken());
		octets[2] = Integer.parseInt(tokenizer.nextToken());
		octets[3] = Integer.parseInt(tokenizer.nextToken());
		return octets;
	}
	/**
	 * Returns a new array each time, so changing it does not change the range.
	 */
	public final int[] getFrom() {
		return new int[]{this.fromOctet1, this.fromOctet2, this.fromOctet3, this.fromOctet4};
	}
	public final int[] getTo() {
		return new int[]{this.toOctet1, this.toOctet2, this.toOctet3, this.toOctet4};
	}
	public final String fromText() {
		return new StringBuilder().append(this.fromOctet1).append('.').append(this.fromOctet2).append('.')
				.append(this.fromOctet3).append('.').append(this.fromOctet4).toString();
	}
	public final String toText() {
		return new StringBuilder().append(this.toOctet1).append('.').append(this.toOctet2).append('.')
				.append(this.toOctet3).append('.').append(this.toOctet4).toString();
	}
}
