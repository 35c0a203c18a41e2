/*
 * Loads word lists from a directory: negative.*.txt files fill recent with names whose start plus
 * length reaches settings.mode, then positive.*.txt files put lower entries in old and drop higher
 * ones from recent. Each file's first line must name its charset, and a charset other than
 * ISO-8859-1 must decode that line back to the same name. Lines are trimmed, blank and # lines
 * skipped, and the tokenizer's first word becomes a TimedEntry. setDays stores the threshold in
 * the shared settings and reloads both sets; toSortedText lists a set in collator order.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.Collator;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class provides a service for loading word lists.
 */
public final class WordListLoader {

	private Collator collator=Collator.getInstance();

	private LogTarget log;

	private File dir;

	ListState settings;

	HashSet recent;

	HashSet old;

	WordListLoader(IndexerWindow log,File dir){
		this.log=log;
		this.dir=dir;
		this.settings=log.sortOptions;
		// Secondary strength treats case differences as equal but accent differences as different.
		collator.setStrength(Collator.SECONDARY);
		// recent is still null here, so this first call always loads.
		setDays(2);
	}

	public final void setDays(int days){
		// skip re-loading lists
		if(recent!=null&&days==settings.mode)
			return;

		settings.mode=days;
		// New sets keep names from an earlier threshold from surviving a reload.
		recent=new HashSet();
		old=new HashSet();
		// Negatives load first because positives remove entries from recent.
		loadNegatives();
		loadPositives();
	}

	private void loadPositives(){
		String[] z=dir.list(new PositiveFileFilter());
		if(z==null||z.length==0){
			log.logVerbose(3,Messages.getMessage(340)+'\n');
			return;
		}
		log.logVerbose(0,Messages.getMessage(339)+'\n');
		for(int i=z.length;i-->0;){
			// get file and create reader
			try(BufferedReader in=openWithEncoding(z[i])){
				String line;
				for(;(line=in.readLine())!=null;){
					// parse line
					TimedEntry e=parseLine(line);
					if(e!=null){
						// With mode 2, start 0 and length 1 gives 1 < 2, so the name goes to old;
						// start 3 and length 1 gives 4, so it is removed from recent.
						if(e.start+e.length<settings.mode){
							old.add(e.name);
						}else if(recent.contains(e.name)){
							recent.remove(e.name);
						}
					}
				}
				log.logVerbose(1,z[i]+'\n');
			}catch(Exception e){
				log.logWarning(new StringBuilder(200).append(Messages.getMessage(338))
								.append(z[i]).toString(),
						e);
			}
		}
		log.logVerbose(1,"\n");
	}

	/**
	 * Reads the first line as ISO-8859-1 to get a charset name; for another name it reopens the
	 * file with that charset and requires the first line to decode to the same name. The returned
	 * reader is past the header line. An empty file or a mismatch throws, and an unsupported name
	 * makes InputStreamReader throw.
	 */
	private BufferedReader openWithEncoding(String name) throws Exception{
		File f=new File(dir,name);
		BufferedReader in=new BufferedReader(
				new InputStreamReader(new FileInputStream(f),"ISO-8859-1"));
		String s=in.readLine();
		if(s!=null){
			s=s.trim();
			if("ISO-8859-1".equals(s))return in;
			in.close();
			in=new BufferedReader(new InputStreamReader(new FileInputStream(f),s));
			String s2=in.readLine();
			if(s2!=null&&s.equals(s2.trim()))return in;
		}
		throw new Exception("unknow encoding");
	}

	private void loadNegatives(){
		String[] z=dir.list(new NegativeFileFilter());
		if(z==null||z.length==0){
			log.logVerbose(3,Messages.getMessage(342)+'\n');
			return;
		}
		log.logVerbose(0,Messages.getMessage(341)+'\n');
		for(int i=z.length;i-->0;){
			// get file and create reader
			try(BufferedReader in=openWithEncoding(z[i])){
				String line;
				for(;(line=in.readLine())!=null;){
					// parse line
					TimedEntry e=parseLine(line);
					// A negative entry counts only when start plus length reaches the threshold;
					// lower ones are ignored.
					if(e!=null&&e.start+e.length>=settings.mode){
						recent.add(e.name);
					}
				}
				log.logVerbose(1,z[i]+'\n');
			}catch(Exception e){
				log.logWarning(new StringBuilder(200).append(Messages.getMessage(338))
								.append(z[i]).toString(),
						e);
			}
		}
		log.logVerbose(1,"\n");
	}

	private static TimedEntry parseLine(String line){
		// ignore null string or lines starting with #
		if(line!=null&&(line=line.trim()).length()>0&&line.charAt(0)!='#'){
			// tokenize
			return new WordTokenizer(line).nextWord();
		}
		return null;
	}

//  Sorted listing

	final String toSortedText(Set set){
		// The set must hold only Strings; each sorted entry ends with a newline, and an empty set
		// yields an empty string.
		String[] expressions=new String[set.size()];
		int k=0;
		for(Iterator i=set.iterator();i.hasNext();){
			expressions[k++]=(String)i.next();
		}
		Arrays.sort(expressions,collator);
		StringBuilder sb=new StringBuilder(expressions.length*10);
		for(int i=0;i<expressions.length;i++){
			sb.append(expressions[i]).append('\n');
		}
		return sb.toString();
	}
}
