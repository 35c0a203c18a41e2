package unnamed;

import java.util.Comparator;

/**
 * Compare two <code>FileEntry2</code>-Objects by their last modification day.
 */
final class LastModifiedComparator implements Comparator
{
   private DirectoryListing owner;

   LastModifiedComparator(DirectoryListing owner)
   {
      this.owner = owner;
   }

   @Override
   public final int compare(Object obj1, Object obj2)
   {
      FileEntry2 e1 = (FileEntry2)obj1;
      FileEntry2 e2 = (FileEntry2)obj2;

      // Entries without a file sort after those with a file. Two entries without files fall
      // through to the name comparison.
      if (e1.file == null)
      {
         if (e2.file != null)
         {
            return 1;
         }
      }
      else if (e2.file == null)
      {
         return -1;
      }
      else
      {
         // Compares whole days, newest first. Entries on the same day fall back to the name
         // order.
         long span = e2.file.lastModified() / 86400000 - e1.file.lastModified() / 86400000;
         if (span != 0)
         {
            if (span > Integer.MAX_VALUE)
            {
               return Integer.MAX_VALUE;
            }
            if (span < Integer.MIN_VALUE)
            {
               return Integer.MIN_VALUE;
            }
            return (int)span;
         }
      }

      return owner.nameComparator.compare(e1, e2);
   }
}
