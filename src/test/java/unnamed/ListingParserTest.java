package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** FTP LIST lines in Unix style, as FtpClient hands them to ListingParser. */
class ListingParserTest {

	@Test
	void unixListingLines() {
		ListingParser parser = new ListingParser();

		// The name is the rest of the line after the time, so a space inside it is kept.
		FtpListEntry file = parser.parseListing(2, "-rw-r--r--   1 ftp      ftp          1234 Jan 01 12:00 my notes.txt");
		assertEquals("my notes.txt", file.name);
		assertEquals(1234, file.size);
		assertEquals("Jan 01 12:00", file.date);
		assertTrue(!file.directory);

		FtpListEntry folder = parser.parseListing(2, "drwxr-xr-x   2 ftp      ftp          4096 Mar  3  2020 pub");
		assertEquals("pub", folder.name);
		// A directory gets size -1, whatever size the line gives.
		assertEquals(-1, folder.size);
		assertTrue(folder.directory);

		// For a link only the part before " -> " is the name.
		assertEquals("latest", parser.parseListing(2, "lrwxrwxrwx 1 ftp ftp 9 Jan 01 12:00 latest -> pub/v2").name);

		// a summary line, a line cut short and one with a size that is no number give nothing
		assertNull(parser.parseListing(2, "total 12"));
		assertNull(parser.parseListing(2, "-rw-r--r-- 1 ftp ftp 1234 Jan 01"));
		assertNull(parser.parseListing(2, "-rw-r--r-- 1 ftp ftp big Jan 01 12:00 x"));
		assertNull(parser.parseListing(2, ""));
	}
}
