package unnamed;

public final class ErrorCodeException extends Exception {

    public final int code;

    // super() fills the stack trace before code is set, so code 6 clears it here; later
    // fillInStackTrace calls see the code.
    public ErrorCodeException(String message, int code) {
        super(message);
        this.code = code;
        if (code == 6) setStackTrace(new StackTraceElement[0]);
    }

    public ErrorCodeException(int code) {
        super();
        this.code = code;
        if (code == 6) setStackTrace(new StackTraceElement[0]);
    }

    public ErrorCodeException(String message, Throwable cause) {
        super(message, cause);
        this.code = 1;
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
