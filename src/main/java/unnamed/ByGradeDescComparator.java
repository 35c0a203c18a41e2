/*
 * Orders ArchivalFilter rows by action descending, then by host, then by path, each reversed; both
 * arguments must be ArchivalFilter.
 */
package unnamed;

final class ByGradeDescComparator extends AbstractRowComparator {

	@Override
	public final int compare(UrlPattern o1,UrlPattern o2){
		ArchivalFilter i1=(ArchivalFilter)o1;
		ArchivalFilter i2=(ArchivalFilter)o2;

		int c;
		if((c=i2.action-i1.action)!=0)
			return c;
		if((c=compareHosts(i2,i1))!=0)
			return c;
		return compareStrings(i2.path,i1.path);
	}
}
