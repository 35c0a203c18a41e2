/*
 * Accepts names starting "negative." and ending ".txt", such as negative.txt; dir is ignored.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class NegativeFileFilter implements FilenameFilter{
	@Override
	public final boolean accept(File dir,String name){
		return name.startsWith("negative.")&&name.endsWith(".txt");
	}
}
