package unnamed;

import java.io.IOException;

/**
 * Returns up to ten auto-completion suggestions for a partially typed word
 * from the index, as a JSON array with a leading echo of the input.
 */
public final class WordCompleter extends SearchIndexBase {
	public static String completeWord(String input) throws IOException {
		BinaryFile wordFile;
		BinaryFile indexFile;
		int idx;
		// An empty map carries no "archiv" key, so the profile directory or the first archive is
		// used.
		selectArchive(new ListPropertyMap(0));
		String filter = input.toLowerCase();
		// Output looks like ["ab", ["abc","abd",]], with a comma after every suggestion.
		StringBuilder out = new StringBuilder(500).append("[\"").append(escapeJson(filter))
				.append("\", [");
		// The index holds 4-byte offsets: a 400-byte file means 100 words.
		if ((idx = (int) (indexFile = SearchIndexBase.openDataFile("word.index"))
				.file.length() / 4) != 0) {
			String matched;
			wordFile = SearchIndexBase.openDataFile("word.db");
			int count = 0;
			int pos;
			if ((pos = searchPrefix(filter, indexFile, wordFile, idx)) >= 0) {
				// In the collator's or the natural order, words without the prefix stand among
				// those with it, so they are passed over, not taken as the end.
				while (pos++ < idx) {
					if ((matched = wordFile.readUtf8()).startsWith(filter)) {
						out.append('"').append(escapeJson(matched)).append("\",");
						if (++count == 10) {
							break;
						}
					}
					// Each word in word.db is followed by 4 bytes, skipped here to reach the next
					// word.
					wordFile.skipBytes(4);
				}
			}
			wordFile.file.close();
		}
		indexFile.file.close();
		return out.append("]]").toString();
	}

	// Escapes backslashes and double quotes for use inside a JSON string literal.
	private static String escapeJson(String str) {
		return str.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
