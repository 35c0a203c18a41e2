/*
 * When the wizard stops on this step, stop gives profiles without cache directories a default one,
 * rebuilds the index, unpacks the bundled cache archive, then navigates to the page that getSize2
 * reports. Profile data, settings, homeDir and defaultCacheDir come from the shared
 * AppConfig.instance. resultCode is the only state kept between stop and getSize2. Exceptions
 * thrown while extracting are caught and dropped, so a missing or unreadable archive still lets
 * navigation go ahead.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Goes on to page 20 or page 21.
 */
public final class ArchiveExtractStep implements Logger {
	private AppConfig installer = AppConfig.instance;
	private PageNavigator wizard;
	/**
	 * Starts at 21 and is only ever changed to 20 in stop; nothing sets it back, so a later stop
	 * still reports 20.
	 */
	private int resultCode = 21;

	ArchiveExtractStep(PageNavigator wizardConfig) {
		wizard = wizardConfig;
	}

	@Override
	public final void stop() {
		AppConfig installer = this.installer;
		SurfSetConfig surfSetIo = new SurfSetConfig();
		// The post-decrement in the loop test visits indices size-1 down to 0; with an empty list
		// the body never runs.
		int profileIdx = installer.console.getSize();
		// Walks profiles from last to first; a profile whose cacheDirs is null gets the temp
		// directory as its only entry and is saved at once.
		while (profileIdx-- > 0) {
			Profile profile;
			if ((profile = installer.console.getProfileAt(profileIdx)).cacheDirs == null) {
				profile.cacheDirs = new File[] { installer.defaultCacheDir };
				surfSetIo.saveSurfSet(profile);
			}
		}
		// Runs once after the loop, whether or not any profile was changed.
		installer.rebuildIndex();

		// unpack the bundled cache archive, skipping files that already exist
		File packedCache;
		if ((packedCache = new File(this.installer.homeDir, "lib/CacheArchive.zip")).isFile()) {
			File cacheDir;
			// The first excluded entry of the current settings is the cache target; a null there
			// falls back to the default cache folder.
			if ((cacheDir = this.installer.settings.cacheDirs[0]) == null) {
				cacheDir = this.installer.defaultCacheDir;
			}
			try {
				// The nested try/catch/finally blocks below work like try-with-resources: a
				// failure in the body is stored and rethrown, and any error from the close in
				// finally is added to it as suppressed.
				ZipFile zipFile = new ZipFile(packedCache);
				Throwable zipFailure = null;
				try {
					try {
						cacheDir.mkdirs();
						byte[] buffer = new byte[32_768];
						Enumeration zipEntries = zipFile.entries();
						while (zipEntries.hasMoreElements()) {
							ZipEntry zipEntry;
							String entryName = (zipEntry = (ZipEntry) zipEntries.nextElement()).toString();
							// isInside turns away names that resolve outside cacheDir, such as
							// ../x. It can throw IOException, which leaves this loop and ends
							// extraction for all remaining entries.
							if (!isInside(cacheDir, new File(cacheDir, entryName))) {
								continue;
							}
							if (zipEntry.isDirectory()) {
								new File(cacheDir, entryName).mkdirs();
								continue;
							}
							int pathSep;
							// For a name like a/b/c.txt, pathSep is 3 and the folder a/b/ is
							// created before the file.
							if ((pathSep = entryName.lastIndexOf('/')) != -1) {
								new File(cacheDir, entryName.substring(0, pathSep + 1)).mkdirs();
							}
							File outputFile;
							// A name ending in a slash has a length equal to pathSep+1, so nothing
							// is written; a file that already exists is kept as it is.
							if ((entryName.length() > (pathSep + 1)) && !(outputFile = new File(cacheDir, entryName))
									.isFile()) {
								try {
									InputStream inputStream = zipFile.getInputStream(zipEntry);
									Throwable streamFailure = null;
									try {
										try {
											OutputStream outputStream = new FileOutputStream(outputFile);
											Throwable writeFailure = null;
											try {
												// A failed read or write stops copying this entry
												// only; the streams are still closed afterwards.
												try {
													int bytesRead;
													while ((bytesRead = inputStream.read(buffer, 0, 32_768)) != -1) {
														outputStream.write(buffer, 0, bytesRead);
													}
													outputStream.flush();
												} catch (Exception ie) {
													// nothing
												}
												outputStream.close();
												inputStream.close();
											} catch (Throwable outputFailure) {
												writeFailure = outputFailure;
												throw outputFailure;
											} finally {
												if (writeFailure != null) {
													try {
														outputStream.close();
													} catch (Throwable ignored) {
														writeFailure.addSuppressed(ignored);
													}
												} else {
													outputStream.close();
												}
											}
										} catch (Throwable entryFailure) {
											streamFailure = entryFailure;
											throw entryFailure;
										} finally {
											if (inputStream != null) {
												if (streamFailure != null) {
													try {
														inputStream.close();
													} catch (Throwable ignored) {
														streamFailure.addSuppressed(ignored);
													}
												} else {
													inputStream.close();
												}
											}
										}
									} catch (Exception outerIe) {
										// nothing
									}
								} catch (Exception acessDenied) {
									// nothing
								}
							}
						}
						zipFile.close();
					} catch (Throwable zipFailureInner) {
						zipFailure = zipFailureInner;
						throw zipFailureInner;
					} finally {
						if (zipFailure != null) {
							try {
								zipFile.close();
							} catch (Throwable ignoredFile) {
								zipFailure.addSuppressed(ignoredFile);
							}
						} else {
							zipFile.close();
						}
					}
				} catch (Exception ignored) { // NOSONAR
					// nothing
				}
			} catch (Exception noperm) {
				// nothing
			}
		}
		// Any one of these six session keys is enough to set the result to 20.
		if (wizard.properties.containsKey("utility") || wizard.properties.containsKey("indexer")
				|| wizard.properties.containsKey("update") || wizard.properties.containsKey("mirror")
				|| wizard.properties.containsKey("convert") || wizard.properties.containsKey("standalone")) {
			resultCode = 20;
		}
		wizard.navigate(getSize2());
	}

	@Override
	public final int getSize2() {
		return resultCode;
	}

	@Override
	public final int getCapacity() {
		return -2;
	}

	/**
	 * Compares canonical paths, which resolve .. and links. The trailing separator keeps a sibling
	 * such as /data/cache2/x from passing for base /data/cache, while the base itself still counts
	 * as inside.
	 */
	private static boolean isInside(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}
}
