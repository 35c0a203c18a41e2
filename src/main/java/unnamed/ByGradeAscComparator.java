/*
 * Orders ArchivalFilter rows by action ascending, then by host, then by path; both arguments must
 * be ArchivalFilter.
 */
package unnamed;

final class ByGradeAscComparator extends AbstractRowComparator {

	@Override
	public final int compare(UrlPattern o1,UrlPattern o2){
		ArchivalFilter i1=(ArchivalFilter)o1;
		ArchivalFilter i2=(ArchivalFilter)o2;

		int c;
		if((c=i1.action-i2.action)!=0)
			return c;
		if((c=compareHosts(i1,i2))!=0)
			return c;
		return compareStrings(i1.path,i2.path);
	}
}
