// STAND-IN for the Galaxy Store IAP client's error result (outside SDK, not in Maven Central; the tree names it
// result.IapResult in iap.support.IapHelper): an error code (0 = none) and its text, as BillingStoreGalaxyStore
// reads them.
package result;

public class IapResult {
    private int errorCode;
    private String errorString = "";

    public IapResult() {
    }

    public IapResult(int errorCode, String errorString) {
        setError(errorCode, errorString);
    }

    public void setError(int errorCode, String errorString) {
        this.errorCode = errorCode;
        this.errorString = errorString;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorString() {
        return errorString;
    }

    @Override
    public String toString() {
        return errorCode + " " + errorString;
    }
}
