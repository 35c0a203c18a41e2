/*
 * Reads stored HTTP responses through one shared DocumentFetcher, classifies them by content type
 * or extension, and fills result entries with text, titles, descriptions or excerpts. fetchTexts
 * and loadTexts fill a FileEntry2 array and then run trimSharedText. That step removes title words
 * common to every entry, duplicate descriptions and repeated label prefixes, and shortens long
 * labels. downloadPage ranks an item and returns its cache key, readCachedText tests a stored file
 * for readable text, downloadFiles resolves a URL to its local file and extracts it, and fetchAll
 * builds excerpts.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class SearchResultProcessor {
	/**
	 * Both helpers are reused by every method; titleOnly set by fetchTexts or loadTexts stays in
	 * effect for later downloadFiles calls.
	 */
	private DocumentFetcher fetcher = new DocumentFetcher();
	private PlainTextExtractor extractor = new PlainTextExtractor();

	public SearchResultProcessor() {
	}

	/**
	 * Fetch failures propagate as IOException; the result is the key from resolving item.source
	 * with no cache dirs, or item.name when no source URL is known.
	 */
	public final String downloadPage(final FetchRequest item, final UrlRule[] rules) throws IOException {
		String extension;
		int state;
		String boundary;

		HeaderValue header;
		int statusCode;

		Download download;
		final HttpResponse response = fetcher.fetch(item.file, "close");
		final HttpRequest request = fetcher.lastRequest();

		// Only 200 and 302 set rank; any other status leaves rank and url as they were, and the
		// return value then depends on whether item.source was already set.
		if ((statusCode = response.statusCode) == 200) {
			if (request != null) {
				item.source = request.url;
				extension = item.source.extension;
			} else {
				extension = extractExtension(item.name);
			}
			item.index = classifyContent(response.contentType, extension);
			if (extension == null) {
				state = 0;
			} else {
				// Checks run in order and the first match wins, some by substring: "jpeg" contains
				// "jp" giving 2, "shtml" contains "htm" giving 1, "mp3" starts with "mp" giving 6,
				// and an unlisted extension such as "php" gives 0.
				if ("png".equals(extension) || "gif".equals(extension) || extension.indexOf("jp") != -1 || "bmp".equals(extension)) {
					state = 2;
				} else if ("htm".equals(extension) || extension.indexOf("htm") != -1) {
					state = 1;
				} else if ("js".equals(extension) || "css".equals(extension)) {
					state = 11;
				} else if ("pl".equals(extension)) {
					state = 4;
				} else if ("exe".equals(extension) || "bin".equals(extension) || "bat".equals(extension)) {
					state = 3;
				} else if ("zip".equals(extension) || "gz".equals(extension) || "tar".equals(extension)) {
					state = 7;
				} else if ("pdf".equals(extension) || "ps".equals(extension)) {
					state = 9;
				} else if ("java".equals(extension) || "class".equals(extension) || "jar".equals(extension)) {
					state = 8;
				} else if ("wav".equals(extension) || "au".equals(extension) || "snd".equals(extension) || extension.indexOf("aif") != -1) {
					state = 10;
				} else if ("mid".equals(extension) || "rmi".equals(extension)) {
					state = 5;
				} else if ("ra".equals(extension) || "ram".equals(extension) || "rm".equals(extension)) {
					state = 12;
				} else if ("qt".equals(extension) || "mov".equals(extension) || "avi".equals(extension) || extension.startsWith("mp")) {
					state = 6;
				} else {
					state = 0;
				}
			}
			item.rank = state;
		} else if (statusCode == 302) {
			if (request != null) {
				item.source = request.url;
			}
			// A redirect gets rank 13 and keeps its Location target in folder.
			item.rank = 13;
			item.folder = response.get("Location");
		}
		fetcher.clear();

		if (item.source != null) {
			boundary = null;
			// The check above is on item.source, so request may be null here when the url was set
			// earlier; then no content type is read.
			final String contentType = (request != null) ? request.get("Content-Type") : null;
			if (contentType != null) {
				header = new HeaderValue(false, contentType);
				if ("multipart/form-data".equals(header.value)) {
					boundary = header.getParam("boundary");
				}
			}
			download = new Download(item.source, null, null, rules, 0, null);
			download.resolve();
			return download.key;
		} else {
			return item.name;
		}
	}

	/**
	 * Returns the request's file-and-query part (empty when it has none), or the caller's url when
	 * no request was recorded, but only for a 200 response classified as html, pdf or plain text;
	 * any other status, class or exception gives null.
	 */
	public final String readCachedText(final File file, String url) {
		try {
			final HttpResponse response = fetcher.fetch(file, "close");
			fetcher.clear();
			if (response.statusCode != 200) {
				return null;
			}
			final HttpRequest request;
			String extension;
			if ((request = fetcher.lastRequest()) != null) {
				final Url requestUrl = request.url;
				url = requestUrl.getFileAndQuery();
				extension = requestUrl.extension;
				if (url == null) {
					url = "";
				}
			} else {
				extension = extractExtension(url);
			}
			int index;
			if ((index = classifyContent(response.contentType, extension)) < 0 || index > 2) {
				return null;
			} else {
				return url;
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Takes the last dot before the first '?' (code 63) when there is a query, else the last dot
	 * (code 46), lowercasing the rest: "page.HTML?x=1" gives "html", "a.tar.gz" gives "gz", and no
	 * usable dot gives null.
	 */
	private static String extractExtension(final String s) {
		int index;
		int index2;
		if ((index = s.indexOf(63)) != -1) {
			if ((index2 = s.lastIndexOf(46, index)) != -1) {
				return s.substring(index2 + 1, index).toLowerCase();
			}
		} else if ((index = s.lastIndexOf(46)) != -1) {
			return s.substring(index + 1).toLowerCase();
		}
		return null;
	}

	/**
	 * Walks the array from last to first and skips entries without a file. On a 200 it sets index,
	 * fills html entries from the extractor and gives text entries the whole content as label only
	 * in view 0. A 302 sets index to 302, outside classifyContent's codes, and stores the Location
	 * in folder.
	 */
	public final void fetchTexts(final FileEntry2[] array, final int viewMode) {
		extractor.titleOnly = (viewMode != 0);
		for (int i = array.length; i-- > 0; ) {
			final FileEntry2 fileEntry2;
			if ((fileEntry2 = array[i]).file != null) {
				try {
					final HttpResponse response;
					if ((response = fetcher.fetch(fileEntry2.file, "close")) != null) {
						if (response.statusCode == 200) {
							switch (fileEntry2.index = classifyContent(response.contentType, fileEntry2.extension)) {
							case 0:
								extractor.parseContent(fetcher.getContent());
								fileEntry2.label = extractor.getText();
								fileEntry2.title = extractor.title;
								String description;
								// Description is passed through stripTags only when it contains
								// '<' (code 60).
								if ((description = extractor.description) != null && description.indexOf(60) != -1) {
									description = extractor.stripTags(description);
								}
								fileEntry2.description = description;
								break;
							case 2:
								fileEntry2.label = ((viewMode == 0) ? fetcher.getContent().toString() : null);
								break;
							}
						} else if (response.statusCode == 302) {
							fileEntry2.index = 302;
							fileEntry2.folder = response.get("Location");
						}
					}
				} catch (Exception e) {
					// A failed read sets file to null, so a later fetchTexts pass skips this
					// entry.
					fileEntry2.file = null;
				}
			}
		}
		trimSharedText(array);
	}

	public final FileResult downloadFiles(final String url, final File[] array, final UrlRule[] rules) {
		final FileResult fileResult = new FileResult();
		final Url sourceUrl = (fileResult.source = new Url(url));
		final Download download;
		download = new Download(sourceUrl, array, null, rules, 0, null);
		download.resolve();
		download.checkFile();
		final File outputFile = download.localFile;
		try {
			final HttpResponse response;
			if ((response = fetcher.fetch(outputFile, "close")) != null) {
				fileResult.file = outputFile;
				switch (fileResult.index = classifyContent(response.contentType, download.extension)) {
				case 0:
					extractor.parseContent(fetcher.getContent());
					fileResult.label = extractor.getText();
					fileResult.title = extractor.title;
					String description;
					if ((description = extractor.description) != null && description.indexOf(60) != -1) {
						description = extractor.stripTags(description);
					}
					fileResult.description = description;
					break;
				case 2:
					fileResult.label = fetcher.getContent().toString();
					break;
				}
			}
		} catch (Exception e) {
		}
		return fileResult;
	}

	/**
	 * Title trimming needs ten or more entries; the description, label-prefix and length steps
	 * below run for any size, including an empty array.
	 */
	private static void trimSharedText(final FileEntry2[] array) {
		final int length;
		// Leaving this labeled block skips the rest of title trimming as soon as no word is shared
		// by all titles.
		sharedWords:
		if ((length = array.length) >= 10) {
			Set<String> set = null;
			int i;
			// find the first title that has any words
			for (i = 0; i < length && (set = tokenizeWords(array[i].title)) == null; ++i) {
			}
			// Words are runs of characters other than whitespace, control characters, digits and
			// the listed punctuation, as in tokenizeWords; null or word-free titles do not narrow
			// the set.
			if (set != null) {
				// keep only the words that every title contains
				for (++i; i < length; ++i) {
					final Set<String> set2;
					if ((set2 = tokenizeWords(array[i].title)) != null) {
						final Iterator<String> iterator = set.iterator();
						while (iterator.hasNext()) {
							if (!set2.contains(iterator.next())) {
								iterator.remove();
							}
						}
						if (set.isEmpty()) {
							break sharedWords;
						}
					}
				}
				// With shared {Acme, Docs}, "Acme Docs: Install" loses its leading words and
				// "Install - Acme Docs" its trailing ones, both becoming "Install".
				for (int k = 0; k < length; ++k) {
					final String title;
					if ((title = array[k].title) != null) {
						final int length2 = title.length();
						StringBuilder remainingSb = new StringBuilder(length2);
						StringBuilder word = new StringBuilder();
						int n;
						char char1;
						// skip the leading words shared by all titles
						for (n = 0; n < length2; ++n) {
							// Leading shared words and the separators before them are dropped; the
							// first unshared word ends the scan and is kept with one following
							// separator in remainingSb.
							if ((char1 = title.charAt(n)) > ' ' && (char1 > '9' || char1 < '0') && "!?\"'_,.;:=+-*/\\|<>()[]{}~#^\ufffd\ufffd$%&".indexOf(char1) == -1) {
								word.append(char1);
							} else if (word.length() > 0) {
								if (set.contains(word.toString())) {
									remainingSb = null;
									word = new StringBuilder();
								} else {
									word.append(char1);
									remainingSb = ((remainingSb == null) ? word : remainingSb.append(word));
									word = new StringBuilder();
									break;
								}
							} else if (remainingSb != null) {
								remainingSb.append(char1);
							}
						}
						String substring;
						if (word.length() <= 0) {
							if (++n >= length2) {
								n = length2 - 1;
							}
							substring = title.substring(n);
							if (remainingSb != null) {
								substring = remainingSb.append(substring).toString();
							}
							int length3 = substring.length();
							StringBuilder sb2 = new StringBuilder(length3);
							StringBuilder sb3 = new StringBuilder();
							// skip the trailing words shared by all titles
							while (length3-- > 0) {
								if ((char1 = substring.charAt(length3)) > ' ' && (char1 > '9' || char1 < '0') && "!?\"'_,.;:=+-*/\\|<>()[]{}~#^\ufffd\ufffd$%&".indexOf(char1) == -1) {
									sb3.insert(0, char1);
								} else if (sb3.length() <= 0) {
									if (sb2 != null) {
										sb2.insert(0, char1);
									} else if ((char1 <= '9' && char1 >= '0') || "!?\"'".indexOf(char1) != -1) {
										sb2 = new StringBuilder(length3).append(char1);
									}
								} else if (!set.contains(sb3.toString())) {
									sb3.insert(0, char1);
									sb2 = ((sb2 == null) ? sb3 : sb2.insert(0, sb3));
									sb3 = new StringBuilder();
									break;
								} else {
									sb2 = null;
									sb3 = new StringBuilder();
								}
							}
							if (sb3.length() > 0) {
								if (!set.contains(sb3.toString())) {
									substring = ((sb2 == null) ? sb3 : sb2.append(sb3)).toString();
								}
							} else if (length3 > 0) {
								// When the scan stopped at an unshared word, the untouched front
								// of the string is put back before what was kept.
								substring = (sb2 == null) ? substring.substring(0, length3) : sb2.insert(0, substring.substring(0, length3)).toString();
							}
						} else if (set.contains(word.toString())) {
							continue;
						} else {
							substring = ((remainingSb == null) ? word : remainingSb.append(word)).toString();
						}
						final String trim;
						array[k].title = ((trim = substring.trim()).isEmpty() ? null : trim);
					}
				}
			}
		}
		String description = null;
		for (int l = 0; l < array.length; ++l) {
			final String description2;
			final FileEntry2 fileEntry2;
			if ((description2 = (fileEntry2 = array[l]).description) != null) {
				// description holds the previous non-null original description, so in a run of
				// equal descriptions only the first survives; one equal to its own title is
				// dropped too.
				if (description2.equals(fileEntry2.title) || description2.equals(description)) {
					fileEntry2.description = null;
				}
				description = description2;
			}
			fileEntry2.label = stripCommonPrefix(fileEntry2.label, fileEntry2.title);
		}
		FileEntry2 fileEntry3 = (array.length > 0) ? array[0] : null;
		String label = null;
		FileEntry2 fileEntry4 = null;
		// Each label loses the prefix it shares with the next entry's label; after the loop the
		// last label is stripped against the previous entry's label as it was before its own
		// stripping.
		for (int n3 = 1; n3 < array.length; ++n3) {
			fileEntry4 = array[n3];
			if ((label = fileEntry3.label) != null) {
				fileEntry3.label = stripCommonPrefix(label, fileEntry4.label);
			}
			fileEntry3 = fileEntry4;
		}
		if (label != null && fileEntry4 != null) {
			fileEntry4.label = stripCommonPrefix(fileEntry4.label, label);
		}
		for (int n4 = 0; n4 < array.length; ++n4) {
			final String label2;
			final FileEntry2 fileEntry5;
			// Labels over 170 characters are cut at the first space from index 170 if it lies
			// before 200, else at 170; 171 to 199 characters with no such space stay whole. A
			// 250-character label with a space at 180 becomes 180 characters.
			if ((label2 = (fileEntry5 = array[n4]).label) != null && label2.length() > 170) {
				int index;
				if ((index = label2.indexOf(32, 170)) != -1 && 200 > index) {
					fileEntry5.label = label2.substring(0, index);
				} else if (index != -1 || 200 <= label2.length()) {
					fileEntry5.label = label2.substring(0, 170);
				}
			}
		}
	}

	/**
	 * Cuts s at the last whitespace or control character inside its common prefix with s2, or
	 * after the whole shorter string when one starts the other, then trims. "Hello world foo"
	 * against "Hello there" gives "world foo"; against "Hello world foo bar" nothing remains, so
	 * null.
	 */
	private static String stripCommonPrefix(final String s, final String s2) {
		if (s == null) {
			return null;
		}
		String s3 = s;
		if (s2 != null) {
			final int length = s3.length();
			final int length2 = s2.length();
			final int n = (length < length2) ? length : length2;
			int n2 = 0;
			int n3;
			for (n3 = 0; n3 < n && s3.charAt(n3) == s2.charAt(n3); ++n3) {
				if (s3.charAt(n3) <= ' ') {
					n2 = n3;
				}
			}
			if (n3 == n) {
				n2 = n;
			}
			if (n2 > 0 && (s3 = s3.substring(n2).trim()).isEmpty()) {
				return null;
			}
		}
		return s3;
	}

	/**
	 * Splits on whitespace, control characters, digits and the listed punctuation into a set of
	 * distinct words; "Page 2: Intro" gives {Page, Intro}, and a null or word-free string gives
	 * null.
	 */
	private static Set tokenizeWords(final String s) {
		if (s == null) {
			return null;
		}
		final Set<String> set = new HashSet<String>();
		int n = 0;
		final int length;
		final int n2 = length = s.length();
		for (int n3 = 0; n3 < n2; ++n3) {
			final char char1;
			if ((char1 = s.charAt(n3)) <= ' ' || (char1 <= '9' && char1 >= '0') || "!?\"'_,.;:=+-*/\\|<>()[]{}~#^\ufffd\ufffd$%&".indexOf(char1) != -1) {
				if (n < n3) {
					set.add(s.substring(n, n3));
				}
				n = n3 + 1;
			}
		}
		if (n < length) {
			set.add(s.substring(n));
		}
		if (set.isEmpty()) {
			return null;
		}
		return set;
	}

	/**
	 * Unlike fetchTexts, reuses each entry's existing index without checking the status or a null
	 * file, clears the fetcher after each entry, and ignores any exception for that entry.
	 */
	public final void loadTexts(final FileEntry2[] array, final int viewMode) {
		extractor.titleOnly = (viewMode != 0);
		for (int i = array.length; i-- > 0; ) {
			try {
				final FileEntry2 fileEntry2;
				fetcher.fetch((fileEntry2 = array[i]).file, "close");
				switch (fileEntry2.index) {
				case 0:
					extractor.parseContent(fetcher.getContent());
					fileEntry2.label = extractor.getText();
					fileEntry2.title = extractor.title;
					String description;
					if ((description = extractor.description) != null && description.indexOf(60) != -1) {
						description = extractor.stripTags(description);
					}
					fileEntry2.description = description;
					break;
				case 2:
					fileEntry2.label = ((viewMode == 0) ? fetcher.getContent().toString() : null);
					break;
				}
				fetcher.clear();
			} catch (Exception e) {
			}
		}
		trimSharedText(array);
	}

	/**
	 * Html entries parse the cached copy of their source from the profile's cache dirs with tags;
	 * on a 200 that copy is kept as localFile, otherwise null is parsed. The entry's own content
	 * and the excerpt follow, and any exception skips the entry.
	 */
	public final void fetchAll(final ExcerptResult[] array, final Profile profile, final File[] array2) {
		final ExcerptFilter excerptFilter = new ExcerptFilter(AppConfig.instance.resultLimit);
		for (int i = array.length; i-- > 0; ) {
			final ExcerptResult excerptResult = array[i];
			try {
				final HttpResponse response;
				if (excerptResult.file != null && (response = fetcher.fetch(excerptResult.file, "close")) != null) {
					if (response.statusCode == 200) {
						switch (excerptResult.index = classifyContent(response.contentType, excerptResult.extension)) {
						case 0:
							// Read before the second fetch below, whose content is then taken from
							// the fetcher.
							final RawContent content = fetcher.getContent();
							final Download download;
							download = new Download(excerptResult.source, profile.cacheDirs, null, profile.sessionIdRules, 0, null);
							download.resolve();
							download.checkFile();
							HttpResponse response2;
							try {
								response2 = fetcher.fetch(download.localFile, "close");
							} catch (Exception ex) {
								response2 = null;
							}
							if (response2 != null && response2.statusCode == 200) {
								excerptResult.localFile = download.localFile;
								excerptFilter.parseWithTags(fetcher.getContent());
							} else {
								excerptFilter.parseWithTags((RawContent) null);
							}
							excerptFilter.parse(content, excerptResult.source, profile);
							excerptFilter.buildExcerpt(excerptResult, array2);
							break;
						case 2:
							final String s = fetcher.getContent().toString();
							final String value;
							int index;
							// Same cut as for labels, except that text of 200 characters or fewer
							// with no space from 170 stays whole and a space at exactly 200 is
							// still used.
							if ((index = s.indexOf(32, 170)) != -1 && index <= 200) {
								value = s.substring(0, index);
							} else if (index == -1 && s.length() <= 200) {
								value = s;
							} else {
								value = s.substring(0, 170);
							}
							excerptResult.excerpt = value;
							break;
						}
					} else if (response.statusCode == 302) {
						excerptResult.index = 302;
						excerptResult.folder = response.get("Location");
					}
				}
			} catch (Exception e) {
			}
		}
	}

	// 0 = html, 1 = pdf, 2 = plain text, 3 = image, 4 = archive, -1 = other
	private static int classifyContent(final String s, final String s2) {
		// A non-null content type decides alone and the extension counts only without one;
		// text/plain means text only with extension "txt", so ("text/plain", "log") gives -1,
		// while (null, "shtml") gives 0 by its "htm" substring.
		if (s != null) {
			if ("text/html".equals(s)) {
				return 0;
			}
			if ("text/plain".equals(s)) {
				if ("txt".equals(s2)) {
					return 2;
				}
			} else if ("application/pdf".equals(s)) {
				return 1;
			}
			if (s.startsWith("image/")) {
				return 3;
			}
			if ("application/zip".equals(s)) {
				return 4;
			}
		} else if (s2 != null) {
			if ("htm".equals(s2) || s2.indexOf("htm") != -1) {
				return 0;
			}
			if ("txt".equals(s2)) {
				return 2;
			}
			if ("pdf".equals(s2)) {
				return 1;
			}
			if ("gif".equals(s2) || "png".equals(s2) || "jpg".equals(s2)) {
				return 3;
			}
			if ("zip".equals(s2) || "gz".equals(s2) || "tar".equals(s2)) {
				return 4;
			}
		}
		return -1;
	}
}
