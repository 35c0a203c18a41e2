/*
 * An Iterator over nothing: hasNext is false, next returns null and remove does nothing.
 */
package unnamed;

import java.util.Iterator;

final class EmptyIterator2
   implements Iterator
{
   public final boolean hasNext()
   {return false;}

   public final void remove()
   {}

   public final Object next()
   {return null;}
}
