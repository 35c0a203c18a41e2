/*
 * Reads and writes a compact binary format at the current position of a read-write
 * RandomAccessFile: 7-bit-group varints, big-endian unsigned 32-bit values, a packed
 * three-or-four-byte int, and strings stored as a varint byte count plus UTF-8-style bytes. Fields
 * must be read back in the order they were written and from the same offset, using seek or
 * skipBytes to move the pointer there.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class BinaryFile {

  public RandomAccessFile file;

  public BinaryFile(File file) throws FileNotFoundException {
    // Mode "rw" opens the file for reading and writing and creates it if it does not exist.
    this.file = new RandomAccessFile(file, "rw");
  }

  protected final void finalize() {
  }

  /**
   * Each byte adds its low 7 bits, most significant group first, and its high bit signals that
   * another byte follows, up to five bytes; 0x82 0x2C gives (2<<7)|44 = 300.
   */
  public final int readVarInt() throws IOException {
    byte b;
    int v = (b=(byte)file.read())&0x7F;
    if((b&0x80)!=0) {
      v = (v<<7)|((b=(byte)file.read())&0x7F);
      if((b&0x80)!=0) {
        v = (v<<7)|((b=(byte)file.read())&0x7F);
        if((b&0x80)!=0) {
          v = (v<<7)|((b=(byte)file.read())&0x7F);
          if((b&0x80)!=0) {
            v = (v<<7)|((b=(byte)file.read())&0x7F);
          }
        }
      }
    }
    return v;
  }

  /**
   * Returns a long so values with the top bit set stay positive: FF FF FF FF gives 4294967295.
   */
  public final long readUInt32() throws IOException {
    byte[] buf = new byte[4];
    file.readFully(buf, 0, 4);
    return ((long)(buf[0]&255)<<24)|
      ((long)(buf[1]&255)<<16)|
      ((long)(buf[2]&255)<<8)|
      ((long)(buf[3]&255));
  }

  /**
   * Reads a varint byte count, then decodes one-, two- and three-byte sequences. Any other lead
   * byte, a bad continuation byte or a sequence running past the count throws, and rethrow passes
   * the exception out. The char buffer can be sized to the byte count because each char takes at
   * least one byte.
   */
  public final String readUtf8() {try{
    int l = this.readVarInt();
    byte[] s = new byte[l];
    file.readFully(s, 0, l);
    char[] c = new char[l];
    int i = 0;
    int j = 0;
    while(i<l) {
      int c1 = s[i++]&0xFF;
      switch(c1>>4) {
        case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
          c[j++] = (char)c1;
          break;
        case 12: case 13:
          if((i+=1)>l) throw new Exception((String)null);
          int c2 = s[i-1];
          if((c2&0xC0)!=0x80) throw new Exception((String)null);
          c[j++] = (char)(((c1&0x1F)<<6)|(c2&0x3F));
          break;
        case 14:
          if((i+=2)>l) throw new Exception((String)null);
          c2 = s[i-2];
          int c3 = s[i-1];
          if((c2&0xC0)!=0x80||(c3&0xC0)!=0x80) throw new Exception((String)null);
          c[j++] = (char)(((c1&0x0F)<<12)|((c2&0x3F)<<6)|((c3&0x3F)));
          break;
        default:
          throw new Exception((String)null);
      }
    }
    return new String(c, 0, j);
  }catch(Throwable t){throw rethrow(t);}}

  public final void seek(long offset) throws IOException {
    file.seek(offset);
  }

  public final void skipBytes(int n) throws IOException {
    file.skipBytes(n);
  }

  /**
   * Inverse of readVarInt, using the fewest groups that hold v: 300 becomes 0x82 0x2C. Negative
   * values throw.
   */
  public final void writeVarInt(int v) {try{
    if(v<0) throw new Exception((String)null);
    if(v<128) file.write((byte)v);
    else {
      byte[] buf;
      if(v<16384) {
        buf = new byte[2];
        buf[0] = (byte)((v>>7&127)|128);
        buf[1] = (byte)(v&127);
        file.write(buf, 0, 2);
      }
      else if(v<2097152) {
        buf = new byte[3];
        buf[0] = (byte)((v>>14&127)|128);
        buf[1] = (byte)((v>>7&127)|128);
        buf[2] = (byte)(v&127);
        file.write(buf, 0, 3);
      }
      else if(v<268435456) {
        buf = new byte[4];
        buf[0] = (byte)((v>>21&127)|128);
        buf[1] = (byte)((v>>14&127)|128);
        buf[2] = (byte)((v>>7&127)|128);
        buf[3] = (byte)(v&127);
        file.write(buf, 0, 4);
      }
      else {
        buf = new byte[5];
        buf[0] = (byte)((v>>28&127)|128);
        buf[1] = (byte)((v>>21&127)|128);
        buf[2] = (byte)((v>>14&127)|128);
        buf[3] = (byte)((v>>7&127)|128);
        buf[4] = (byte)(v&127);
        file.write(buf, 0, 5);
      }
    }
  }catch(Throwable t){throw rethrow(t);}}

  /**
   * The low 16 bits come from two little-endian bytes. A third byte with its high bit clear
   * supplies bits 16 to 22; otherwise its low 7 bits plus a fourth byte shifted left 7 form the
   * upper part. 01 00 05 gives 327681.
   */
  public final int readPackedInt() throws IOException {
    int v = 0;
    v|=((int)((byte)file.read())&255);
    v|=(((int)((byte)file.read())&255))<<8;
    int v2=((int)((byte)file.read())&255);
    if((v2&0x80)==0) {
      v|=(v2<<16);
    }
    else {
      v2 = (v2&0x7F);
      v2|=(((int)((byte)file.read())&255))<<7;
      v|=(v2<<16);
    }
    return v;
  }

  public final void writeUInt32(long v) {try{
    // Only values that fit in four unsigned bytes are written; anything else throws before
    // writing.
    if(v<0||v>4294967295L) throw new Exception((String)null);
    byte[] buf = new byte[4];
    buf[0] = (byte)(v>>24);
    buf[1] = (byte)(v>>16);
    buf[2] = (byte)(v>>8);
    buf[3] = (byte)v;
    file.write(buf, 0, 4);
  }catch(Throwable t){throw rethrow(t);}}

  /**
   * Null and empty strings both write a zero length, so both read back as empty. A first pass
   * counts the encoded bytes so the length can precede the data. Each char takes one, two or three
   * bytes, so surrogate chars are encoded separately.
   */
  public final void writeUtf8(String s) throws IOException {
    if(s==null) writeVarInt(0);
    else {
      int strlen = s.length();
      if(strlen==0) writeVarInt(0);
      else {
        int utflen = 0;
        int i = strlen;
        while(i-->0) {
          int c = s.charAt(i);
          if(c<128) utflen++;
          else if(c<2048) utflen+=2;
          else utflen+=3;
        }
        writeVarInt(utflen);
        byte[] b = new byte[utflen];
        int k = 0;
        for(i=0;i<strlen;++i) {
          int c = s.charAt(i);
          if(c<128) {
            b[k++] = (byte)c;
          }
          else if(c<2048) {
            b[k] = (byte)(192|((c>>6)&31));
            b[k+1] = (byte)(128|(c&63));
            k+=2;
          }
          else {
            b[k] = (byte)(224|((c>>12)&0x0F));
            b[k+1] = (byte)(128|((c>>6)&63));
            b[k+2] = (byte)(128|(c&63));
            k+=3;
          }
        }
        file.write(b, 0, k);
      }
    }
  }

  // rethrows any throwable without declaring or wrapping it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }
}
