// STAND-IN for the ONE store purchase client's response code texts (outside SDK): IapHelper.createBillingResult
// asks it for the debug text of a code. The codes are the ones the adapter (BillingStoreOnestore) tells apart.
package billing;

public class ResponseCodeMessages {
    public String get(int responseCode) {
        switch (responseCode) {
            case 0: return "Success";
            case 1: return "User canceled";
            case 2: return "Service unavailable";
            case 3: return "Billing unavailable";
            case 4: return "Item unavailable";
            case 6: return "Error";
            case 7: return "Item already owned";
            case 8: return "Item not owned";
            case 9: return "Fail";
            case 10: return "Need login";
            case 11: return "Need update";
            case 1002: return "Security error";
            default: return "Response code " + responseCode;
        }
    }
}
