/*
 * Two public mutable ints: mode starts at 2, offset at 0.
 */
package unnamed;

public final class ListState
{
   public int mode = 2;

   public int offset = 0;

}
