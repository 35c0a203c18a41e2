/*
 * Iterator over nothing: hasNext always returns false, and next returns null.
 */
package unnamed;

import java.util.Iterator;

final class EmptyIterator
implements Iterator {

	public final boolean hasNext() {
		return false;
	}

	public final Object next() {
		return null;
	}

	public final void remove() {}
}
