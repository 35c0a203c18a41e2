package unnamed;

import java.util.Comparator;

public class NaturalOrderComparator implements Comparator {

  /**
   * Digit runs compare by value, so "a2" comes before "a10"; spaces and leading zeros are skipped.
   */
  public int compareNatural(String a, String b){
    int ia=0,ib=0;
    int nza=0,nzb=0;
    char ca,cb;
    int result;
    while (true){
      // only count the number of zeroes leading the last number compared
      nza=nzb=0;
      ca=charAtOrNul(a,ia);
      cb=charAtOrNul(b,ib);
      // skip over leading spaces or zeros
      while (Character.isSpaceChar(ca)||ca =='0'){
        if (ca=='0'){
          nza++;
        } else{
          // only count consecutive zeroes
          nza=0;
        }
        ca=charAtOrNul(a,++ia);
      }
      while (Character.isSpaceChar(cb)||cb=='0'){
        if (cb=='0'){
          nzb++;
        } else{
          // only count consecutive zeroes
          nzb=0;
        }
        cb=charAtOrNul(b,++ib);
      }
      // process run of digits
      if (Character.isDigit(ca)&&Character.isDigit(cb)){
        if ((result=compareRight(a.substring(ia),b.substring(ib)))!=0){
          return result;
        }
      } else if (ca=='\0'&&cb=='\0'){
        // The strings compare the same.
        return nza-nzb;
      }
      if (ca<cb){
        return -1;
      } else if (ca>cb){
        return +1;
      }
      ++ia;
      ++ib;
    }
  }

  // compares two runs of digits: the longer run wins, otherwise the first differing digit decides
  private static int compareRight(String a, String b){
    int bias=0;
    int ia=0,ib=0;
    while (true){
      char ca=charAtOrNul(a,ia);
      char cb=charAtOrNul(b,ib);
      if (!Character.isDigit(ca)&&!Character.isDigit(cb)){
        return bias;
      } else if (!Character.isDigit(ca)){
        return -1;
      } else if (!Character.isDigit(cb)){
        return +1;
      } else if (ca<cb){
        if (bias==0){
          bias=-1;
        }
      } else if (ca>cb){
        if (bias==0){
          bias=+1;
        }
      } else if (ca=='\0'&&cb=='\0'){
        return bias;
      }
      ia++;
      ib++;
    }
  }

  /**
   * Past the end gives '\0', which ends both digit and text comparisons.
   */
  private static char charAtOrNul(String s, int i){
    return i>=s.length() ? '\0' : s.charAt(i);
  }

  public int compare(Object o1, Object o2){
    return compareNatural((String)o1,(String)o2);
  }
}
