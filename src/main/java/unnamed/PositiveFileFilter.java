/*
 * Accepts names starting "positive." and ending ".txt", such as positive.txt; dir is ignored.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class PositiveFileFilter implements FilenameFilter{
	@Override
	public final boolean accept(File dir,String name){
		return name.startsWith("positive.")&&name.endsWith(".txt");
	}
}
