/*
 * Two static checks for email text. stripInvalidChars removes each character found in a fixed
 * character string, keeping '@', and turns blank or fully stripped input into null. isValidEmail
 * tests shape only: a local part with an ASCII letter or digit before the last '@', a dot inside
 * the domain, no listed characters or doubled dots before the final dot, and a restricted final
 * label.
 */
package unnamed;

/**
 * Input filter for email addresses
 */
public final class InputFilter
{
   /**
    * Remove invalid characters from a string
    */
   public static String stripInvalidChars(String s)
   {
      if (s == null)
      {
         return null;
      }

      // Surrounding whitespace is trimmed here; inner spaces and tabs are removed below.
      s = s.trim();
      int n = s.length();

      if (n > 0)
      {
         StringBuilder sb = new StringBuilder(n);
         for (int i = 0; i < n; i++)
         {
            char c = s.charAt(i);
            if ("^\uFFFD!\"\uFFFD\uFFFD\uFFFD$%&/()[]{}=?\\\uFFFD`@\u8364\uFFFD\uFFFD\uFFFD\uFFFD*~#'<>|\uFFFD,;: \t\n\r".indexOf(c) != -1)
            {
               // skip invalid characters, but keep the at sign
               if (c == '@')
               {
                  sb.append('@');
               }
            }
            else
            {
               sb.append(c);
            }
         }
         s = sb.toString();
         // Input made only of removed characters, such as "()", yields null rather than "".
         return s.isEmpty() ? null : s;
      }
      return null;
   }

   /**
    * Check if a string is a valid email address
    * @param mail Test string
    * @return true if the address is valid
    */
   public static boolean isValidEmail(String mail)
   {
      if (mail != null)
      {
         mail = mail.trim();
         if (mail.length() > 0)
         {
            int n = mail.lastIndexOf('@');
            if (n > 0)
            {
               // check local part, at least one letter or digit is required:
               String s = mail.substring(0, n);
               boolean ok = false;
               if (s != null)
               {
                  char c;
                  for (int i = s.length(); i-- > 0;)
                  {
                     c = s.charAt(i);
                     if (c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c >= 'A' && c <= 'Z')
                     {
                        ok = true;
                        break;
                     }
                  }
               }

               if (ok)
               {
                  // check domain part:
                  s = mail.substring(n + 1);
                  int i = s.lastIndexOf('.');
                  // The last dot must have characters on both sides: "c.de" passes, ".de" and "c."
                  // fail.
                  ok = i > 0 && i < s.length() - 1;

                  if (ok)
                  {
                     // check domain name:
                     s = s.substring(0, i);
                     // Rejecting a leading dot also keeps charAt(i - 1) below from reading index
                     // -1.
                     ok = s != null && !s.startsWith(".") && !s.endsWith(".");

                     if (ok)
                     {
                        char c;
                        for (i = s.length(); i-- > 0;)
                        {
                           c = s.charAt(i);
                           // Rejects listed characters and doubled dots, as in "b..c.de".
                           if ("^\uFFFD!\"\uFFFD\uFFFD\uFFFD$%&/()[]{}=?\\\uFFFD`@\u8364\uFFFD\uFFFD\uFFFD\uFFFD*~#'<>|\uFFFD,;: \t\n\r".indexOf(c) != -1
                              || c == '.' && s.charAt(i - 1) == '.')
                           {
                              ok = false;
                              break;
                           }
                        }
                     }

                     if (ok)
                     {
                        // check TLD:
                        int r = -1;
                        // The last dot of the whole address is the domain's, since the domain
                        // contains one.
                        s = mail.substring(mail.lastIndexOf('.') + 1);
                        if (s != null && (i = s.length()) != 0)
                        {
                           s = s.toLowerCase();
                           char c = s.charAt(0);
                           // A final label of two or more characters starting with a letter must
                           // be all letters: "de" passes, "d3" fails.
                           if (i > 1 && c >= 'a' && c <= 'z')
                           {
                              r = 0;
                              while (i-- > 1)
                              {
                                 c = s.charAt(i);
                                 if (!(c >= 'a' && c <= 'z'))
                                 {
                                    r = -1;
                                    break;
                                 }
                              }
                           }
                           else
                           {
                              // Otherwise a digit-first label must be all digits ("123" passes,
                              // "1a" fails); any other first character, or a single letter such as
                              // "a", leaves r at 1 and is accepted.
                              r = 1;
                              if (c <= '9' && c >= '0')
                              {
                                 while (i-- > 1)
                                 {
                                    c = s.charAt(i);
                                    if (!(c <= '9' && c >= '0'))
                                    {
                                       r = -1;
                                       break;
                                    }
                                 }
                              }
                           }
                        }

                        if (r != -1)
                        {
                           return true;
                        }
                     }
                  }
               }
            }
         }
      }
      return false;
   }
}
