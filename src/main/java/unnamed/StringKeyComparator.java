/*
 * Orders FetchRequest objects by natural-order comparison of their lowerName fields, using a
 * NaturalOrderComparator owned by each instance.
 */
package unnamed;

import java.util.Comparator;

/**
 * Compare two <code>FetchRequest</code>-Objects by their names.
 */
final class StringKeyComparator implements Comparator
{
   private NaturalOrderComparator collator = new NaturalOrderComparator();

   @Override
   public final int compare(Object obj1, Object obj2)
   {
      FetchRequest e1 = (FetchRequest)obj1;
      FetchRequest e2 = (FetchRequest)obj2;
      return collator.compareNatural(e1.lowerName, e2.lowerName);
   }
}
