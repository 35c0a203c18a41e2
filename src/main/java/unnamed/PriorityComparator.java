package unnamed;

import java.util.Comparator;

/**
 * Compare two fetch requests by their counts, then by the fallback order.
 */
final class PriorityComparator implements Comparator
{
   private ItemSorter owner;

   PriorityComparator(ItemSorter owner)
   {
      this.owner = owner;
   }

   @Override
   public final int compare(Object obj1, Object obj2)
   {
      FetchRequest e1 = (FetchRequest)obj1;
      FetchRequest e2 = (FetchRequest)obj2;
      // Ascending by count. Subtraction can overflow for counts of opposite sign near the int
      // limits. Ties fall back to the owner's comparator.
      int result = e1.count - e2.count;
      if (result != 0)
      {
         return result;
      }
      return owner.fallback.compare(e1, e2);
   }
}
