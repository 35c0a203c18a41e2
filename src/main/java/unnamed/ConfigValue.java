/*
 * Holds an enabled flag with a string value and an optional string list. The package-private
 * constructors turn booleans into "yes"/"no" and ints into decimal strings.
 */
package unnamed;

public final class ConfigValue {

	public boolean enabled;

	public String value;

	public String[] values;

	public ConfigValue(final boolean enabled, final String value) {
		this.enabled = enabled;
		this.value = value;
	}

	public ConfigValue(final boolean enabled, final String value,
			final String[] values) {
		this.enabled = enabled;
		this.value = value;
		this.values = values;
	}

	ConfigValue(final boolean enabled, final boolean b) {
		this.enabled = enabled;
		this.value = b ? "yes" : "no";
	}

	ConfigValue(final boolean enabled, final int value) {
		this.enabled = enabled;
		this.value = Integer.toString(value);
	}

	ConfigValue(final boolean enabled, final int n, final int[] array) {
		this.enabled = enabled;
		this.value = Integer.toString(n);
		this.values = new String[array.length];
		// Each int is converted at the same index, so {80, 8080} becomes {"80", "8080"}. A null
		// array throws NullPointerException at array.length.
		for (int length = array.length; length-- > 0;) {
			this.values[length] = Integer.toString(array[length]);
		}
	}
}
