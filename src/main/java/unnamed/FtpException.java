package unnamed;

import java.io.IOException;

/**
 * An FTP reply of 500 or more, with its reply code.
 */
public final class FtpException extends IOException {

    /**
     * The numeric reply code, 500 or more, kept beside the message.
     */
    public final int code;

    public FtpException(int code, String message) {
        super(message);
        this.code = code;
    }
}
