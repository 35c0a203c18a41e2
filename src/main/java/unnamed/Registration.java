/*
 * Holds one registration record and converts it to and from text. Setters trim blank input to
 * null, so has* tests treat blank as absent and getters return "" instead of null. setLicense
 * parses a license description into edition, update flag and licenseCount, and formatLicense
 * builds the matching description that getLicense, appendTo and getSummary use. appendTo writes
 * CRLF-terminated key=value lines and includes dates and key only when a key is set; reset keeps
 * date and key in one case only.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
* MM3-WebAssistant registration data
*/
public final class Registration
{
   // registration data:

   /**Company name
    */
   public String company = null;

   /**
    * 0 = Mr.
    * 1 = Mrs.
    */
   public int gender = 0;

   // name lines:
   /**First name*/
   public String firstName = null;

   /**Last name*/
   public String lastName = null;

   /**Registered email address*/
   public String email = null;

   /**
    * 0 = English
    * 1 = German
    */
   public int languageCode = 0;

   /**
    * Edition: 1 = private, 2 = basic, 3 = standard, 4 = professional
    */
   public int edition = 1;

   /**
    * License count: -2 = none, -1 = evaluation, 0 = single, n = multi
    */
   private int licenseCount = -2;

   /**
    * true = update license
    */
   public boolean update = false;

   public int titleStyle = 1;

   /**
    * Registration date in milliseconds
    */
   public long registerDate = 0;

   /**
    * Update date in milliseconds
    */
   public long updateDate = 0;

   /**
    * Message
    */
   String message = null;

   /**
    * Coupon number
    */
   public String coupon = null;

   /**
    * Registration key
    */
   String key = null;

   /**
    * Format for date data
    */
   public static final SimpleDateFormat dateFormat =
      new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);

   public final void setCompany(String company)
   {
      this.company = trimToNull(company);
   }

   /**
    * An absent company reads as ""; hasCompany tells it apart from a set value.
    */
   public final String getCompany()
   {
      return company != null ? company : "";
   }

   public final boolean hasCompany()
   {
      return company != null;
   }

   /**
    * Salutation
    */
   public final String getSalutation()
   {
      // Any gender other than 1 gives "Mr.", while isMr is true only for 0, so gender 2 yields
      // "Mr." but isMr false.
      if (gender == 1)
      {
         return "Mrs.";
      }
      return "Mr.";
   }

   public final boolean isMr()
   {
      return gender == 0;
   }

   /**
    * Set the first name
    */
   public final void setFirstName(String firstName)
   {
      this.firstName = trimToNull(firstName);
   }

   /**
    * Return the first name
    * @return first name
    */
   public final String getFirstName()
   {
      return firstName != null ? firstName : "";
   }

   public final boolean hasFirstName()
   {
      return firstName != null;
   }

   /**
    * Set the last name
    */
   public final void setLastName(String lastName)
   {
      this.lastName = trimToNull(lastName);
   }

   /**
    * Return the last name
    * @return last name
    */
   public final String getLastName()
   {
      return lastName != null ? lastName : "";
   }

   public final boolean hasLastName()
   {
      return lastName != null;
   }

   public final boolean hasName()
   {
      return firstName != null || lastName != null;
   }

   public final void setEmail(String email)
   {
      this.email = new InputFilter().stripInvalidChars(trimToNull(email));
   }

   /**
    * Email address
    */
   public final String getEmail()
   {
      return email != null ? email : "";
   }

   public final boolean hasEmail()
   {
      return email != null;
   }

   /**
    * Language ISO 639 code
    */
   public final String getLanguage()
   {
      // Only code 1 maps to "de"; every other value gives "en".
      if (languageCode == 1)
      {
         return "de";
      }
      return "en";
   }

   public final void setKey(String key)
   {
      this.key = trimToNull(key);
   }

   public final boolean hasKey()
   {
      return key != null;
   }

   /**
    * Message in HTML
    */
   public final String getMessageHtml()
   {
      // The message is prefixed with "<html>" as stored; no message gives "".
      return message != null ?
         new StringBuilder(100).append("<html>").append(message).toString() :
         "";
   }

   public final boolean hasMessage()
   {
      return message != null;
   }

   public final boolean hasCoupon()
   {
      return coupon != null;
   }

   public final void setRegisterDate(String date)
   {
      // Blank or unparseable input stores 0, which the date getters and hasRegisterDate treat as
      // no date.
      this.registerDate = parseRegisterDate(date);
   }

   public final String getRegisterDate()
   {
      return registerDate > 0 ? dateFormat.format(new Date(registerDate)) : "";
   }

   public final boolean hasRegisterDate()
   {
      return registerDate > 0;
   }

   public final String getUpdateDate()
   {
      return updateDate > 0 ? dateFormat.format(new Date(updateDate)) : "";
   }

   /**
    * Set license type
    * @param licenseType license description
    */
   public final void setLicense(String licenseType)
   {
      // Blank input counts as "Private", which yields edition 1 and licenseCount -2.
      if ((licenseType = trimToNull(licenseType)) == null)
      {
         licenseType = "Private";
      }

      // Keywords are tested in this order and the first match wins, so "Basic Professional" gives
      // edition 2.
      if (licenseType.indexOf("Basic") != -1)
      {
         edition = 2;
      }
      else if (licenseType.indexOf("Standard") != -1)
      {
         edition = 3;
      }
      else if (licenseType.indexOf("Professional") != -1)
      {
         edition = 4;
      }
      else
      {
         edition = 1;
      }

      // The update flag is independent of edition and count.
      update = licenseType.indexOf("Update") != -1;

      // Evaluation is checked before Single and Multi, so a description naming both is an
      // evaluation.
      if (licenseType.indexOf("Evaluation") != -1)
      {
         licenseCount = -1;
         return;
      }
      if (licenseType.indexOf("Single") != -1)
      {
         licenseCount = 0;
         return;
      }
      if (licenseType.indexOf("Multi") != -1)
      {
         try
         {
            // The count sits between the last space and the final character, which is dropped:
            // "Standard (Multi-Update 5)" gives edition 3, update true and count 5, the form
            // formatLicense writes.
            licenseCount = Integer.parseInt(
               licenseType.substring(licenseType.lastIndexOf(' ') + 1,
                  licenseType.length() - 1).trim());
         }
         catch (Exception e)
         {
            // A count that does not parse, e.g. from "Multi)", falls back to 1.
            licenseCount = 1;
         }
         return;
      }
      // No keyword leaves licenseCount at -2, the no-license value.
      licenseCount = -2;
   }

   /**
    * Return license type
    * @return licence
    */
   public final String getLicense()
   {
      return formatLicense(edition, update, licenseCount);
   }
   
   /**
    * Format MM3-WebAssistant license string
    * @param edition 1 = private, 2 = basic, 3 = standard, 4 = professional
    * @param isUpdate true for an update license
    * @param licenseCount not evaluated if < -1
    * @return licence
    */
   public static String formatLicense(int edition, boolean isUpdate, int licenseCount)
   {
      StringBuilder sb = new StringBuilder(48)
         .append("MM3-WebAssistant ")
         .append(editionName(edition));

      // Counts below -1 print the edition only; otherwise the license goes in parentheses, such as
      // " (Single-Update)" for 0 with an update.
      if (licenseCount >= -1)
      {
         sb.append(" (");
         String license;
         if (-1 == licenseCount)
         {
            license = "Evaluation";
         }
         else if (licenseCount == 0)
         {
            license = "Single" + (isUpdate ? "-Update" : "");
         }
         else if (licenseCount > 0)
         {
            // For example 5 with update gives "Multi-Update 5", which setLicense parses back.
            license = "Multi" + (isUpdate ? "-Update " : " ") + licenseCount;
         }
         else
         {
            license = "";
         }
         sb.append(license).append(')');
      }
      return sb.toString();
   }

   /**
    * Return text variant of edition number
    * @param edition edition number
    * @return edition name or Private for any other number
    */
   static String editionName(final int edition)
   {
      // Edition 1 and any value outside 2 to 4 fall through to "Private".
      switch (edition)
      {
         case 2:
            return "Basic";

         case 3:
            return "Standard";

         case 4:
            return "Professional";
      }
      return "Private";
   }
   

   public final boolean isEdition(final int testEdition)
   {
      return edition == testEdition;
   }

   public final boolean hasLicenseCount(final int testCount)
   {
      return licenseCount == testCount;
   }

   /**
    * String representation of the registration
    */
   @Override
   public final String toString()
   {
      StringBuilder sb = new StringBuilder(500);
      appendTo(sb);
      return sb.toString();
   }

   /**
    * Returns the whole buffer, including anything sb held before the call.
    */
   public final String appendTo(StringBuilder sb)
   {
      if (hasCompany())
      {
         sb.append("company=")
            .append(StringUtils.escapeLinesAndNonLatin1(company))
            .append("\r\n");
      }
      if (hasName()) // do not write only gender without names
      {
         sb.append("address=")
            .append(getSalutation())
            .append("\r\n");
         if (hasFirstName())
         {
            sb.append("firstName=")
               .append(StringUtils.escapeNonLatin1(firstName))
               .append("\r\n");
         }
         if (hasLastName())
         {
            sb.append("lastName=")
               .append(StringUtils.escapeNonLatin1(lastName))
               .append("\r\n");
         }
      }

      // email is written as stored, without escaping.
      if (email != null)
      {
         sb.append("email=")
            .append(email)
            .append("\r\n");
      }

      // Language and license lines are always written, so even a reset record yields these two
      // lines.
      sb.append("language=")
         .append(getLanguage())
         .append("\r\n")
         .append("license=")
         .append(getLicense())
         .append("\r\n");

      if (message != null)
      {
         sb.append("message=")
            .append(StringUtils.escapeNonLatin1(message))
            .append("\r\n");
      }

      if (coupon != null)
      {
         sb.append("coupon=")
            .append(StringUtils.escapeNonLatin1(coupon))
            .append("\r\n");
      }

      // Dates and key are written only with a key; a register date without a key is left out.
      if (key != null)
      {
         if (registerDate > 0)
         {
            sb.append("registerDate=")
               .append(getRegisterDate())
               .append("\r\n");
         }

         if (updateDate > 0)
         {
            sb.append("updateDate=")
               .append(getUpdateDate())
               .append("\r\n");
         }

         sb.append("key=")
            .append(key)
            .append("\r\n");
      }
      return sb.toString();
   }

   /**
    * Compact string representation
    */
   public final String getSummary()
   {
      // Fields are joined without separators; getRegisterDate adds "" when there is no date, while
      // a null email appends the text "null".
      StringBuilder sb = new StringBuilder(500)
         .append(getLicense())
         .append(getRegisterDate())
         .append(email);

      if (company != null)
      {
         sb.append(StringUtils.escapeLinesAndNonLatin1(company));
      }
      if (hasName())
      {
         sb.append(getSalutation());
         if (firstName != null)
         {
            sb.append(StringUtils.escapeNonLatin1(firstName));
         }
         if (lastName != null)
         {
            sb.append(StringUtils.escapeNonLatin1(lastName));
         }
      }

      return sb.toString();
   }

   /**
    * Decode a code from the start of the registration key
    * @return 24 bit code or -1 for an invalid key
    */
   public final int getKeyCode()
   {
      if (key != null && key.length() >= 4)
      {
         try
         {
            // If fewer than four characters remain after filtering, substring throws, and a decode
            // shorter than three bytes throws too; the catch turns both into -1.
            byte[] code = Base64Text.decodeRaw(Base64Text.filterAlphabet(key).substring(0, 4));
            // Masking with 0xFF stops sign extension; bytes 0x01, 0x02, 0x03 give 0x010203, which
            // is 66051.
            return ((code[0] & 0xFF) << 16) | ((code[1] & 0xFF) << 8) | (code[2] & 0xFF);
         }
         catch (Exception e)
         {
            return -1;
         }
      }
      return -1;
   }

   /**
    * Reset the registration fields. Register date and key are kept only
    * for a professional evaluation with email address.
    */
   public final void reset()
   {
      // Key and register date survive only for a professional (edition 4) evaluation (count -1)
      // with email, date and key all set; this test must run before the fields are cleared below.
      if (email == null
         || !(isEdition(4) && hasLicenseCount(-1)
         && hasRegisterDate() && hasKey()))
      {
         registerDate = 0;
         key = null;
      }
      company = null;
      gender = 0;
      firstName = null;
      lastName = null;
      email = null;
      languageCode = 0;
      edition = 1;
      update = false;
      licenseCount = -2;
      updateDate = 0;
      message = null;
      coupon = null;
   }

   // utility functions:
   static String trimToNull(String s)
   {
      // " a " gives "a"; null or blank input gives null.
      if (s != null)
      {
         String t = s.trim();
         if (t.length() > 0)
         {
            return t;
         }
      }
      return null;
   }

   static long parseRegisterDate(String date)
   {
      if ((date = trimToNull(date)) != null)
      {
         try
         {
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them over; any failure yields 0.
            dateFormat.setLenient(false);
            return dateFormat.parse(date).getTime();
         }
         catch (Exception e)
         {}
      }
      return 0;
   }
}
