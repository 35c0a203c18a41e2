package unnamed;

public final class FileArrays
{
    /** Returns true if the two strings differ, two nulls do not differ. */
    public static boolean stringDiffers(String me, String you)
    {
        // Both branches reduce to a null-safe equals check; one null and one non-null always
        // differ.
        if(me != null)
            if(!me.equals(you))
                return true;
            else
                return false;
        else if(you != null)
            if(!you.equals(me))
                return true;
            else
                return false;
        else
            return false;
    }

    /**
     * Checks if two arrays of Object's differ deeply using Object.equals(Object)
     * as the differentiation method.
     *
     * @return True if differences are found between the two arrays.
     * @see Object#equals(Object)
     */
    public static boolean objectArraysDiffer(final Object[] me, final Object[] you)
    {
        if(me != null && you != null)
        {
            int index = me.length;

            if(index != you.length)
                return true;
            else
                while(index-- > 0)
                    if(me[index] == null ? you[index] != null : !me[index].equals(you[index]))
                        return true;
        } else
            if(me != null)
            {
                // A null array and an empty array are treated as equal.
                if(me.length != 0)
                    return true;
                else
                    return false;
            } else
                if(you != null)
                {
                    if(you.length != 0)
                        return true;
                    else
                        return false;
                }

        return false;
    }

    /**
     * Checks if two arrays of int's differ, two null values is not different.
     *
     * @return True if differences are found between the two arrays.
     */
    public static boolean intArraysDiffer(final int[] me, final int[] you)
    {
        if(me != null && you != null)
        {
            int index = me.length;

            if(index != you.length)
                return true;
            else
                while(index-- > 0)
                    if(me[index] != you[index])
                        return true;
        } else
            if(me != null)
            {
                // As with object arrays, null equals an empty array here.
                if(me.length != 0)
                    return true;
                else
                    return false;
            } else
                if(you != null)
                {
                    if(you.length != 0)
                        return true;
                    else
                        return false;
                }

        return false;
    }
}
