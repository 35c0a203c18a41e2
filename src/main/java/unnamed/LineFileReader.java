/*
 * Reads text lines and raw bytes from a RandomAccessFile through a 100-byte buffer, either forward
 * from position up to length or backward from position toward the start, as reverse selects. The
 * caller sets file, position and length, and for forward reading sets bufferPos to 100 and leaves
 * the file pointer at position, since refills do not seek. Backward, bytes come out last first, so
 * a returned line has its characters reversed. Every read goes through readNextByte except forward
 * readBytes.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

final class LineFileReader {
   RandomAccessFile file;
   boolean reverse = true;
   int position;
   int length;
   private byte[] lineBuffer = new byte[100];
   private byte[] readBuffer = new byte[100];
   int bufferPos;

   /**
    * Tests up to the first 200 bytes, lowercased. A type from IoUtils.guessMimeType wins, then a
    * fixed first line gives "application/location", then HTML tags give text/html and script words
    * give text/javascript. Only if none match are up to 800 more bytes read and the tag and script
    * tests repeated. Null means no match, or an empty or unreadable file.
    */
   public final String detectMimeType() {
      String text = null;
      byte[] buffer = new byte[1000];
      int head = 0;

      try {
         this.file.seek(0L);
         if ((head = this.file.read(buffer, 0, 200)) > 0) {
            text = new String(buffer, 0, head).toLowerCase();
         }
      } catch (Exception e) {
      }

      if (text == null) {
         return null;
      } else {
         String mimeType;
         if ((mimeType = IoUtils.guessMimeType(text)) != null) {
            return mimeType;
         } else if (text.startsWith("de.mm3.webassistant\n")) {
            return "application/location";
         } else {
            if (text.indexOf("<html") == -1
               && text.indexOf("<head") == -1
               && text.indexOf("<body") == -1
               && text.indexOf("<title") == -1
               && text.indexOf("<a href=") == -1
               && text.indexOf("<meta http-equiv=") == -1
               && text.indexOf("frameset>") == -1
               && text.indexOf("<img src=") == -1
               && text.indexOf("<script language=") == -1) {
               if (text.indexOf("document.write") == -1 && text.indexOf("function") == -1) {
                  // look further into the file, appending to the bytes already read
                  try {
                     // The read continues from where the first one left the file pointer, so the
                     // new bytes land right after the first ones in buffer.
                     int read = this.file.read(buffer, head, 800);
                     text = new String(buffer, 0, head + read).toLowerCase();
                  } catch (Exception e) {
                  }

                  if (text == null) {
                     return null;
                  } else if (text.indexOf("<html") == -1
                     && text.indexOf("<head") == -1
                     && text.indexOf("<body") == -1
                     && text.indexOf("<title") == -1
                     && text.indexOf("<a href=") == -1
                     && text.indexOf("<meta http-equiv=") == -1
                     && text.indexOf("frameset>") == -1
                     && text.indexOf("<img src=") == -1
                     && text.indexOf("<script language=") == -1) {
                     return text.indexOf("document.write") == -1 && text.indexOf("function") == -1
                        ? null
                        : "text/javascript";
                  } else {
                     return "text/html";
                  }
               } else {
                  return "text/javascript";
               }
            } else {
               return "text/html";
            }
         }
      }
   }

   /**
    * CR bytes are skipped and LF ends the line, so "ab\r\n" gives "ab". An empty line, end of data
    * and a line reaching 100 bytes all give null; in the last case those 100 bytes are consumed.
    */
   final String readLine() throws IOException {
      byte[] line = this.lineBuffer;
      int count = 0;

      int next;
      while ((next = this.readNextByte()) != -1) {
         if (next != 13) {
            if (next == 10) {
               break;
            }

            line[count++] = (byte)next;
            if (count == 100) {
               return null;
            }
         }
      }

      if (count == 0) {
         return null;
      } else {
         return new String(line, 0, count, "ISO-8859-1");
      }
   }

   /**
    * Unlike readLine, the shared line buffer grows by 100 bytes when full and stays grown; a
    * 250-byte line takes it from 100 to 200 to 300. An empty line returns null, but end of data
    * with nothing read throws a message-less Exception, passed on unchecked through sneakyThrow.
    */
   public final String readLineOrThrow() {
      try {
         byte[] line = this.lineBuffer;
         int count = 0;
         int capacity = line.length;

         int next;
         while ((next = this.readNextByte()) != -1) {
            if (next != 13) {
               if (next == 10) {
                  break;
               }

               if (count == capacity) {
                  capacity += 100;
                  byte[] grown;
                  System.arraycopy(line, 0, grown = new byte[capacity], 0, count);
                  this.lineBuffer = line = grown;
               }

               line[count++] = (byte)next;
            }
         }

         if (count == 0) {
            if (next == -1) {
               throw new Exception((String)null);
            } else {
               return null;
            }
         } else {
            return new String(line, 0, count, "ISO-8859-1");
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   private int readNextByte() throws IOException {
      if (this.reverse) {
         if (this.position > 0) {
            // Backward, an empty buffer is loaded with the up to 100 bytes just before position
            // and drained from its end. From position 250 it loads bytes 150 to 249 and returns
            // 249 first; from position 30 it loads bytes 0 to 29 with bufferPos 30.
            if (this.bufferPos == 0) {
               int start;
               if ((start = this.position - 100) < 0) {
                  start = 0;
                  this.bufferPos = this.position;
               } else {
                  this.bufferPos = 100;
               }

               this.file.seek((long)start);
               this.file.read(this.readBuffer, 0, this.bufferPos);
            }

            --this.position;
            return this.readBuffer[--this.bufferPos] & 0xFF;
         }
      } else if (this.position < this.length) {
         // Forward, a short last chunk sits at the end of the buffer so bufferPos still runs up to
         // 100. With position 950 and length 1000, 50 bytes go into slots 50 to 99.
         if (this.bufferPos == 100) {
            int count = 100;
            if (this.position + 100 < this.length) {
               this.bufferPos = 0;
            } else {
               count = this.length - this.position;
               this.bufferPos = 100 - count;
            }

            this.file.read(this.readBuffer, this.bufferPos, count);
         }

         ++this.position;
         return this.readBuffer[this.bufferPos++] & 0xFF;
      }

      return -1;
   }

   /**
    * Backward, target is filled byte by byte, in reverse order. Forward, the method seeks to
    * position, reads straight into target until bufferSize is met or the file ends, and sets
    * bufferPos to 100 so the next readNextByte refills from the new file pointer.
    */
   public final int readBytes(byte[] target, int bufferSize) throws IOException {
      int total = 0;
      int read;
      if (this.reverse) {
         while (bufferSize-- > 0 && (read = this.readNextByte()) != -1) {
            target[total++] = (byte)read;
         }
      } else {
         this.file.seek((long)this.position);

         while (bufferSize > 0 && (read = this.file.read(target, total, bufferSize)) != -1) {
            total += read;
            bufferSize -= read;
         }

         this.position += total;
         this.bufferPos = 100;
      }

      return total;
   }

   /**
    * The cast is erased at runtime, so any Throwable, checked or not, is thrown without a throws
    * clause; the return type only lets callers write throw before the call.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
