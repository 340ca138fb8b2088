// STAND-IN for the ONE store purchase client's exception carrying a response code (outside SDK): the members
// PurchaseReceiverRegistration uses.
package billing;

public class IapException extends Exception {
    private final int responseCode;

    public IapException(int responseCode) {
        super("response code " + responseCode);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
