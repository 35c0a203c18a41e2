/*
 * Matches a lower-cased URL split at its last slash into a directory part and a file-name part,
 * each tested against a pattern parsed from a "dir/file" string. Flag 1 stands for a '*' part that
 * accepts anything; the constructor sets bit 4 for a trailing star and bit 2 for a leading star,
 * and the inherited matchesOperator applies them. appendTo writes the rule back in the same form.
 */
package unnamed;

final class PathRule extends Rule {

//  Fields

	public String dirName=null;

	public int dirFlags=1;

	public String fileName=null;

	public int fileFlags=1;

//  Public methods

	public final boolean matches(String url){
		if(url==null){
			// A null URL passes only when both parts are unrestricted.
			return !(dirFlags!=1||fileFlags!=1);
		}
		url=url.toLowerCase();
		String path=null;
		String locateName=null;

		int slash=url.lastIndexOf('/');
		if(slash!=-1){
			// For "/a/b.html", slash is 2, giving path "/a" and name "b.html"; "x/" leaves the
			// name null, and a URL without a slash is all directory.
			path=slash==0?null:url.substring(0,slash);
			locateName=slash+1==url.length()?null:url.substring(slash+1);
		}else{
			path=url;
		}

		if(path==null){
			if(dirFlags!=1)return false;
		}else if(!matchesOperator(dirFlags,dirName,path))return false;

		if(locateName==null){
			// A missing file name passes only a wildcard file part.
			return fileFlags==1;
		}
		return matchesOperator(fileFlags,fileName,locateName);
	}

//  Constructors

	PathRule(String str){
		int slash=str.indexOf('/');
		if(slash==0){
			dirName=null;
			dirFlags=1;
		}else{
			dirName=str.substring(0,slash);
			if(dirName.equals("*")){
				dirName=null;
				dirFlags=1;
			}else{
				dirFlags=0;
				StringBuilder sb=new StringBuilder(dirName);
				int l=dirName.length();
				// The trailing star is removed first, while l-1 is still a valid index, then the
				// leading star.
				if(sb.charAt(l-1)=='*'){
					sb.deleteCharAt(l-1);
					dirFlags=4;
				}
				if(sb.charAt(0)=='*'){
					sb.deleteCharAt(0);
					dirFlags|=2;
				}
				dirName=sb.toString();
			}
		}

		str=str.substring(slash+1);
		int l;
		if((l=str.length())==0||str.equals("*")){
			fileName=null;
			fileFlags=1;
		}else{
			StringBuilder sb=new StringBuilder(str);
			fileFlags=0;
			if(sb.charAt(l-1)=='*'){
				sb.deleteCharAt(l-1);
				fileFlags=4;
			}
			if(sb.charAt(0)=='*'){
				sb.deleteCharAt(0);
				fileFlags|=2;
			}
			fileName=sb.toString();
		}
	}

	@Override
	public final void appendTo(StringBuilder sb){
		if(dirName==null)sb.append('*');
		else{
			if((dirFlags&2)>0)sb.append('*');
			sb.append(dirName);
			if((dirFlags&4)>0)sb.append('*');
		}

		sb.append('/');

		if(fileName==null)sb.append('*');
		else{
			if((fileFlags&2)>0)sb.append('*');
			sb.append(fileName);
			if((fileFlags&4)>0)sb.append('*');
		}
	}
}
