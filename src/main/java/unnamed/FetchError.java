package unnamed;

/**
 * Why a download failed: the exception or message that stopped it, or null when only the failure
 * itself is known (a redirect without Location, for example).
 */
public final class FetchError {

    public final Object cause;

    public FetchError(Object cause) {
        this.cause = cause;
    }

    @Override
    public final String toString() {
        // A Throwable without a message shows its class name; any other cause goes through
        // String.valueOf, so a null cause shows as "null".
        if (cause instanceof Throwable) {
            String message = ((Throwable) cause).getMessage();
            return message != null ? message : cause.getClass().getName();
        }
        return String.valueOf(cause);
    }
}
