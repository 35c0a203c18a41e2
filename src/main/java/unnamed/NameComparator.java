/*
 * Orders FileEntry2 objects by a natural-order comparison of their source's string form;
 * DirectoryListing's date and size comparators call it to break ties.
 */
package unnamed;

import java.util.Comparator;

/**
 * Compare two {@link FileEntry2} objects by their source.
 */ 
final class NameComparator implements Comparator
{
   private NaturalOrderComparator collator = new NaturalOrderComparator();

   @Override
   public final int compare(Object obj1, Object obj2)
   {
      FileEntry2 e1 = (FileEntry2)obj1;
      FileEntry2 e2 = (FileEntry2)obj2;
      return collator.compareNatural(e1.source.toString(), e2.source.toString());
   }
}
