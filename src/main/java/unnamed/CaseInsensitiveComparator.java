/*
 * Orders strings case-insensitively: the first position whose lowercased characters differ
 * decides, by code difference; otherwise the shorter string sorts first.
 */
package unnamed;

import java.util.Comparator;

final class CaseInsensitiveComparator implements Comparator {

	@Override
	public final int compare(Object e1, Object e2) {
		String word, word2;
		word = (String) e1;
		word2 = (String) e2;

		char char1, char2;
		int j;

		int bLength;
		int length2;
		int minWordLength;

		bLength = word.length();
		length2 = word2.length();
		minWordLength = length2;
		if (bLength < minWordLength) {
			minWordLength = bLength;
		}

		for (j = 0; j < minWordLength; ++j) {
			if ((char1 = word.charAt(j)) != (char2 = word2.charAt(j)) //
					&& (char1 = Character.toLowerCase(char1)) != (char2 = Character.toLowerCase(char2))) {
				return char1 - char2;
			}
		}
		// Equal prefixes fall through here, so "ab" versus "abc" gives 2 - 3 = -1.
		return bLength - length2;
	}
}
