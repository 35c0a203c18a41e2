/*
 * Reads and writes the word-list options of a ListState: the minimum word length kept in mode, and
 * the sort order kept in offset as an index into the two order names.
 */
package unnamed;

/**
 * (De-)serialisiert die Woerterlisten-Optionen (minWordLength / order).
 */
public final class WordOptionsCodec extends AbstractConfigCodec {

	private static final String[] orderNames = { "string", "natural" };

	/**
	 * Liest die Optionen aus einem Property-Baum.
	 */
	public static void readOptions(final PropertyMap m, final ListState o) {
		if (o == null) return;
		if (m.containsKey("minWordLength"))
			o.mode = m.getPositiveInt("minWordLength", o.mode);
		if (m.containsKey("order"))
			o.offset = indexOfName(m.getString("order", null), orderNames, o.offset);
	}

	@Override
	public final void read(final PropertyMap m, final Object base) {
		readOptions(m, (ListState) base);
	}

	@Override
	protected final void write(final StringBuilder sb, final Object base) {
		ListState o = (ListState) base;
		if (o == null) return;
		appendLong(sb, "minWordLength", o.mode);
		// An offset outside 0..1 is written as "string", the entry at index 0.
		appendChoice(sb, "order", o.offset, orderNames);
	}

}
