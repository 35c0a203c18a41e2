/*
 * Single-part counterpart of PathRule: parses text with optional leading or trailing '*' into
 * pattern and flags (1 any, bit 4 trailing star, bit 2 leading star), tests values through the
 * inherited matchesOperator, and writes itself back with appendTo.
 */
package unnamed;

final class WildcardRule extends Rule {

//  Fields

	public String pattern=null;

	public int flags=1;

//  Constructors

	WildcardRule(String str){
		if(str.equals("*")){
			setPattern(1,null);
			return;
		}

		// str must not be empty, or charAt(l-1) throws.
		StringBuilder sb=new StringBuilder(str);
		int flags=0;
		int l=str.length();
		if(sb.charAt(l-1)=='*'){
			sb.deleteCharAt(l-1);
			flags=4;
		}
		if(sb.charAt(0)=='*'){
			sb.deleteCharAt(0);
			flags|=2;
		}
		setPattern(flags,sb.toString());
	}

	private void setPattern(int flags,String pattern){
		// A pattern blank after stripping stars and trimming becomes the any-match, e.g. "* *"
		// ends as flags 1 with null pattern.
		if(pattern==null||(pattern=pattern.trim()).isEmpty()){
			this.flags=1;
			this.pattern=null;
		}else{
			this.flags=flags;
			this.pattern=pattern;
		}
	}

//  Public methods

	public final boolean matches(String param){
		// A null value passes only the any-match.
		if(param==null)return flags==1;
		return matchesOperator(flags,pattern,param);
	}

	@Override
	public final void appendTo(StringBuilder sb){
		if(pattern==null)sb.append('*');
		else{
			if((flags&2)>0)sb.append('*');
			sb.append(pattern);
			if((flags&4)>0)sb.append('*');
		}
	}
}
