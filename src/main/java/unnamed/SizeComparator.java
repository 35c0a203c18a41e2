/*
 * Orders FileEntry2 objects largest file first, puts entries without a file after those with one,
 * and breaks ties, including two missing files, with the owner's name comparator.
 */
package unnamed;

import java.util.Comparator;

/**
 * Compare two file entries by their sizes in bytes.
 */
final class SizeComparator implements Comparator
{
   private DirectoryListing owner;

   SizeComparator(DirectoryListing owner)
   {
      this.owner = owner;
   }

   @Override
   public final int compare(Object obj1, Object obj2)
   {
      FileEntry2 e1 = (FileEntry2)obj1;
      FileEntry2 e2 = (FileEntry2)obj2;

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
         // Positive when e2 is larger, so e1 sorts later; the clamps keep the sign when the long
         // difference overflows an int.
         long diff = e2.file.length() - e1.file.length();
         if (diff > Integer.MAX_VALUE)
         {
            return Integer.MAX_VALUE;
         }
         if (diff < Integer.MIN_VALUE)
         {
            return Integer.MIN_VALUE;
         }
         if (diff != 0)
         {
            return (int)diff;
         }
      }

      return owner.nameComparator.compare(e1, e2);
   }
}
