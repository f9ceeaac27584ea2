// Stand-in for the ezy update library's error: why an update check failed.
package ezy.boost.update;

public class UpdateError extends Exception {

    public UpdateError(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public String toString() {
        return "UpdateError: " + getMessage() + (getCause() == null ? "" : " (" + getCause() + ")");
    }
}
