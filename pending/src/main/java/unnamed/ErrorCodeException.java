package unnamed;

public final class ErrorCodeException extends Exception {

    public final int code;

    // code is set before super() so that fillInStackTrace already sees it.
    public ErrorCodeException(String message, int code) {
        this.code = code;
        super(message);
    }

    public ErrorCodeException(int code) {
        this.code = code;
        super();
    }

    public ErrorCodeException(String message, Throwable cause) {
        this.code = 1;
        super(message, cause);
    }

    @Override
    public Throwable fillInStackTrace() {
        if (this.code == 6) {
            synchronized (this) {
                setStackTrace(new StackTraceElement[0]);
            }
            return this;
        }
        return super.fillInStackTrace();
    }
}
