/*
 * Name/value pair owned by Element2; matchesName lowercases only the stored name, so callers must
 * pass a lowercase name to match.
 */
package unnamed;

public final class Attribute {

	public Attribute(final String name, final String value) {
		this.name = name;
		this.value = value;
	}

	protected final boolean matchesName(final String s) {
		return name.toLowerCase().equals(s);
	}

	public final String toString() {
		return new StringBuilder(50)
		.append(' ').append(name).append(": ").append(value)
		.toString();
	}

	String name;
	public String value;
}
