/*
 * Named item that also carries start and length, read by WordListLoader.
 */
package unnamed;

public final class TimedEntry extends NamedItem {

//  Fields

	int start;

	int length;

//  Constructors

	TimedEntry(
			String name,
			int start,
			int length){
		super(name);

		this.start=start;
		this.length=length;
	}

}
