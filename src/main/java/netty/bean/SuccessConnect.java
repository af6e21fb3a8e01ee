/*
 * Immutable holder of one success flag, fixed when constructed.
 */
package netty.bean;

public class SuccessConnect {
    private boolean success;

    public SuccessConnect(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
