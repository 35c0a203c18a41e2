/*
 * ByteArrayOutputStream whose getBuffer hands out the live internal array; only its first size()
 * bytes hold data.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public final
class ExposedByteStream
extends ByteArrayOutputStream
{
   public
   ExposedByteStream()
   {
      super();
   }

   public
   ExposedByteStream(int size)
   {
      super(size);
   }

   public
   byte[] getBuffer()
   {
      return buf;
   }
}
