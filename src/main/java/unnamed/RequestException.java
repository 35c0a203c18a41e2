/*
 * Exception with an optional numeric error code and detail text; the message-only constructor
 * stores -1, which hasNoCode reports as no code.
 */
package unnamed;

public final class RequestException extends Exception {
   private int errorCode;
   String details = null;

   RequestException(String message) {
      super(message);
      this.errorCode = -1;
   }

   RequestException(int error, String message, String detail) {
      super(message);
      this.errorCode = error;
      this.details = detail;
   }

   public final boolean hasNoCode() {
      if (this.errorCode == -1) {
         return true;
      } else {
         return false;
      }
   }
}
