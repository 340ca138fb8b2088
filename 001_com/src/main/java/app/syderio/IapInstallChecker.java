/*
 * Decides whether the com.sec.android.app.samsungapps store app can serve in-app purchases and
 * shows dialogs that steer the user when it cannot. getInstallStatus runs three static checks in a
 * fixed order (version, enabled state, signing certificate) and reports the first one that fails
 * as a status code. The dialog helpers build an IapDialog on the activity's fragment manager.
 * Their buttons either leave the activity via finish or first send the user to an install page,
 * the store listing or the store's own activity.
 */
package app.syderio;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import com.lanririo.dc;

import dialog.IapDialog;
import error.ErrorInfo;
import res.IapStrings;

/**
 * Holds only static members and is abstract, so it is used without ever being instantiated.
 */
abstract public class IapInstallChecker {
    static final private String logTag = "c";

    /**
     * Package-private entry point used by the upgrade dialog.
     */
    static void goToStore(Context context) {
        openStoreListing(context);
    }

    /**
     * The first failing check decides the code: 4 for a missing or too old package, 3 for
     * disabled, 2 for a certificate mismatch, 0 when all pass. For example, a disabled package
     * with a bad certificate yields 3, because the signature check is never reached.
     */
    static public int getInstallStatus(Context application) {
        if (!isInstalledVersionOk(application)) {
            return 4;
        }

        if (!isPackageEnabled(application)) {
            return 3;
        }

        if (!hasValidSignature(application)) {
            return 2;
        }

        return 0;
    }

    private static void openStoreListing(Context context) {
        final Uri uri = Uri.parse(dc.ʒˍɒȎ(-570294761));
        final Intent intent = new Intent();
        intent.setData(uri);
        // FLAG_ACTIVITY_NEW_TASK is needed because goToStore is called with an application
        // context, and starting an activity from a non-activity context requires it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        // When nothing can handle the URI, the method returns silently without starting anything.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }



    public static void showError(final com.samsung.android.sdk.iap.lib.activity.a_2 activity) {
        final ErrorInfo f = new ErrorInfo();
        // The ErrorInfo is handed to the activity before setError fills it with code 1 and the
        // upgrade message.
        activity.e(f);
        f.setError(1, activity.getString(IapStrings.upgrade_error));

        showUpgradeDialog(activity);
    }

    /**
     * Checks that the package is not disabled.
     *
     * @return packageEnabled
     */
    public static boolean isPackageEnabled(Context context) {
        final int a2 = context.getPackageManager().getApplicationEnabledSetting(dc.ʍȍ͏͔(-177829615));
        Log.i(logTag, dc._Ɣɓɏ(-1256119838) + a2);
        // Both the default and the explicitly enabled states count as enabled; only the two
        // disabled states return false.
        return a2 != PackageManager.COMPONENT_ENABLED_STATE_DISABLED && a2 != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
    }

    /**
     * Checks that com.sec.android.app.samsungapps is installed with a supported version.
     *
     * @return packageVersionOk
     */
    public static boolean isInstalledVersionOk(Context context) {
        final PackageManager pmc = context.getPackageManager();
        try {
            PackageInfo appsPackageInfo = pmc.getPackageInfo("com.sec.android.app.samsungapps", PackageManager.GET_META_DATA);
            final int gapsVersion = appsPackageInfo.versionCode;
            // Integer division keeps the leading digit of a nine-digit version code, e.g.
            // 450301000 / 100000000 = 4.
            final int version_c = gapsVersion / 100000000;
            Log.i(logTag, "isInstalledAppsPackage : " + gapsVersion + ", " + version_c);
            switch (version_c) {
                case 4:
                    // Under major 4, 450300999 fails and 450301000 passes; major 6 has its own
                    // threshold below.
                    return gapsVersion >= 450301000;
                case 6:
                    return gapsVersion >= 660107000;
                case 1:
                case 2:
                case 3:
                case 5:
                // Any other leading digit, including 0 for codes under 100000000, is accepted
                // without a threshold.
                default:
                    return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Reached only when the package is not installed.
        return false;
    }

    /**
     * The method is for checking package signature for security.
     */
    public static boolean hasValidSignature(Context context) {
        int hashcode = 0;
        try {
            final PackageManager pmc = context.getPackageManager();
            PackageInfo appPackageInfo = pmc.getPackageInfo("com.sec.android.app.samsungapps", PackageManager.GET_SIGNATURES);
            // Only the first signature is compared. An empty signatures array throws and is caught
            // below like any other failure.
            hashcode = appPackageInfo.signatures[0].hashCode();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return (hashcode == 2040106259);
    }

    public static void showInstallDialog(final Activity activity) {
        new IapDialog().setTitle(activity.getString(IapStrings.dialog_title))
                .setMessage(activity.getString(IapStrings.install_message))
                .setPositiveButton(activity.getString(android.R.string.ok), new IapDialog.ButtonListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(dc.Ɍ_ǌȓ(-300038056));
                        intent.setData(Uri.parse(dc.ʒˍɒȎ(-570294945)));

                        // Uses request code 3, while startAppsActivity uses 2, so an activity's
                        // result handling can tell the two launches apart.
                        activity.startActivityForResult(intent, 3);
                        activity.finish();

                    }
                }).setNegativeButton(activity.getString(android.R.string.cancel), new IapDialog.ButtonListener() {
            @Override
            public void onClick() {
                activity.finish();
            }
        }).show(activity.getFragmentManager(), dc.ȍɎˏ̏(-1670896955));
    }

    public static void showDialog(final Activity activity, String title, String body, IapDialog.ButtonListener ok, IapDialog.ButtonListener cancel) {
        // Same dialog as showCustomDialog, with an empty footer.
        showCustomDialog(activity, title, body, "", ok, cancel);
    }

    public static void showCustomDialog(final Activity activity, String title, String body, String footer, IapDialog.ButtonListener okListener, IapDialog.ButtonListener cancelListener) {
        new IapDialog().setTitle(title).setMessage(body).setFooter(footer)
                .setPositiveButton(activity.getString(android.R.string.ok), okListener)
                .setNegativeButton(activity.getString(android.R.string.cancel), cancelListener)
                .show(activity.getFragmentManager(), "IAP_dialog");
    }

    static public void showFormattedDialog(final Activity activity) {
        // The resource must accept three format arguments. The result is parsed as HTML, and
        // Html.fromHtml with a flags argument needs API 24 or later.
        String formatedString = activity.getString(IapStrings.formatted_message);
        Object[] formatArgs = new Object[3];
        formatArgs[0] = dc._Ɣɓɏ(-1256119478);
        formatArgs[1] = dc.ʍȍ͏͔(-177828527);
        String footer = dc.ʒˍɒȎ(-568577361);
        // The same footer string fills the third placeholder and is also set as the dialog footer.
        formatArgs[2] = footer;
        Spanned html = Html.fromHtml(String.format(formatedString, formatArgs), 0);
        // Offers only an OK button, which finishes the activity.
        new IapDialog().setTitle(activity.getString(IapStrings.dialog_title))
                .setMessage(html)
                .setFooter(footer)
                .setPositiveButton(activity.getString(android.R.string.ok), new IapDialog.ButtonListener() {
                    @Override
                    public void onClick() {
                        activity.finish();

                    }
                }).show(activity.getFragmentManager(), dc.ȍɎˏ̏(-1670896955));
    }

    public static void showUpgradeDialog(final Activity activity) {
        new IapDialog().setTitle(activity.getString(IapStrings.dialog_title))
                .setMessage(activity.getString(IapStrings.upgrade_message))
                .setPositiveButton(activity.getString(android.R.string.ok), new IapDialog.ButtonListener() {
                    @Override
                    public void onClick() {
                        // Passes the application context, so the store intent runs with the
                        // new-task flag set in openStoreListing.
                        IapInstallChecker.goToStore(activity.getApplicationContext());
                        activity.finish();
                    }
                }).setNegativeButton(activity.getString(android.R.string.cancel), new IapDialog.ButtonListener() {
            @Override
            public void onClick() {
                activity.finish();
            }
        }).show(activity.getFragmentManager(), dc.ȍɎˏ̏(-1670896955));
    }

    public static boolean startAppsActivity(final Activity activity) {
        // Targets an explicit component instead of relying on implicit intent resolution.
        final ComponentName componentName = new ComponentName(dc.ʍȍ͏͔(-177829615), dc.ʍȍ͏͔(-177828607));
        Context context = activity.getApplicationContext();
        final Intent intent = new Intent();
        intent.setComponent(componentName);
        // Returns false and launches nothing when the component cannot be resolved, so callers can
        // fall back, for example to showInstallDialog.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            activity.startActivityForResult(intent, 2);
            return true;
        }
        return false;
    }
}
