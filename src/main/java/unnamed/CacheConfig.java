/*
 * Loads and saves the list of cache directories kept on AppConfig.instance.dirs. read resolves
 * each string under the "cache" key against the work directory, and write emits the current array
 * under the same key.
 */
package unnamed;

import java.io.File;

public final class CacheConfig extends AbstractConfigCodec {

	public static final AppConfig app = AppConfig.instance;
	public static final File surfSetDir = new File(CacheConfig.app.workDir,
			"config/surfSet/");

	@Override
	public final void read(final PropertyMap propertyMap, final Object o) {
		if (propertyMap.containsKey("cache")) {
			final String[] stringArray;
			int length = (stringArray = AbstractConfigCodec
					.toStringArray(propertyMap.get("cache"))).length;
			new IoUtils();
			final File workDir = AppConfig.instance.workDir;
			// The whole array is replaced. When the key is absent, dirs keeps its earlier value.
			CacheConfig.app.dirs = new File[length];
			while (length-- > 0) {
				CacheConfig.app.dirs[length] = IoUtils.resolvePath(
						workDir, stringArray[length]);
			}
		}
	}

	@Override
	protected final void write(final StringBuilder sb, final Object o) {
		AbstractConfigCodec.appendFiles(sb, "cache",
				CacheConfig.app.dirs);
	}

}
