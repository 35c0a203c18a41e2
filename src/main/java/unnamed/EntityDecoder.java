package unnamed;

public abstract class EntityDecoder {

  protected abstract Character lookupEntity(String entityName);

  /**
   * html-entity-to-char substitution
   */
  public final String unescape(String text) {
    int max;

    int start;

    if ((start = text.indexOf('&')) == -1) {
      // no escapes
      return text;
    }

    final char[] src = text.toCharArray();
    final StringBuilder tmp;
    // Capacity is the input length; decoding never makes the text longer.
    tmp = new StringBuilder(max = src.length);

    int next;
    int i, done;
    int l = 0;
    boolean terminated;
    char c = ';';
    char first;
    Character r;

    do {
      // an entity must end within a few chars after the '&'
      next = ((start + 10) > max) ? max : (start + 10);

      terminated = false;
      // Scanning starts 3 after '&', so the shortest accepted body has two characters, as in
      // "&lt;".
      i = start + 3;

      while (i < next) {
        // A control char or space ends the entity as well as ';'.
        if (';' == (c = src[i]) || c <= ' ') {
          terminated = true;
          break;
        }
        ++i;
      }

      if (!terminated && i == max) {
        // entity runs up to the end of the text
        terminated = true;
      }

      // A blank right after '&' means no entity; the '&' is left as it is.
      if (terminated && (first = src[1 + start]) > ' ') {
        if ('#' == first) {
          try {
            char x;
            // "&#x41;" is parsed as hex 0x41, "&#65;" as decimal 65; bad digits give -1.
            if ('x' == (x = src[start + 2]) || 'X' == x) {
              done = Integer.parseInt(String.valueOf(src, (start + 3), (i - (start + 3))), 0X10);
            } else {
              done = Integer.parseInt(String.valueOf(src, (start + 2), (i - (start + 2))));
            }

            // turn unbreakable space into normal space:
            if (0XA0 == done) {
              done = 0x20;
            }
          } catch (Exception exc) {
            done = -1;
          }
        } else {
          // Names are case-sensitive and must be in the subclass table.
          done = (r = lookupEntity(String.valueOf(src, (1 + start), (i - (1 + start))))) != null ? (r.charValue()) : -1;
        }

        if (-1 == done) {
          // An unknown entity is kept literally and the search resumes past its '&'.
          start += 1;
        } else {
          tmp.append(text.substring(l, start)).append((char) (done));

          // continue after the terminator
          start = i + 1;

          // a whitespace terminator is kept in the output
          l = (';' == c) ? (start) : (i);
        }

      } else {
        start += 1;
      }
    } while (-1 != (start = text.indexOf('&', start)));

    // l stays 0 when nothing was replaced, so the input itself is returned.
    if (0 == l) {
      return text;
    }

    if (l < max) {
      // append the remaining text after the last entity
      return tmp.append(text.substring(l)).toString();
    } else {
      return tmp.toString();
    }

  }
}
