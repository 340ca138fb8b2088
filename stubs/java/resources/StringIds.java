// STAND-IN for the Galaxy Store IAP client's string ids (outside SDK): the texts iap.support.IapHelper shows,
// as resources of res/values/strings_billing.xml.
package resources;

import com.valdaria.wmsdk.billing.R;

public final class StringIds {
    private StringIds() {
    }

    public static final int dialogTitle = R.string.iap_dialog_title;
    public static final int installMessage = R.string.iap_install_message;
    public static final int updateMessage = R.string.iap_update_message;
    public static final int updateError = R.string.iap_update_error;
    public static final int linkMessage = R.string.iap_link_message;
}
