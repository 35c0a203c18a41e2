/*
 * An Enumeration that never has elements; nextElement returns null.
 */
package unnamed;

import java.util.Enumeration;

final class EmptyEnumeration
   implements Enumeration
{
   public final boolean hasMoreElements()
   {
      return false;
   }

   public final Object nextElement()
   {
      return null;
   }
}
