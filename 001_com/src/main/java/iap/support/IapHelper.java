/*
 * Checks whether a fixed external package is installed at a supported version, is enabled, and is
 * signed with the expected certificate. Also shows dialogs that lead the user to install or update
 * that package. getInstallStatus folds the three checks into one code. Dialog buttons launch
 * intents and then finish the calling activity. The class keeps no mutable state, so its methods
 * can be called in any order.
 */
package iap.support;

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
import resources.StringIds;
import result.IapResult;

public abstract class IapHelper {
	private static final String TAG = "c";
	
	static void openUpdateTarget(Context context) {
		startUpdateIntent(context);
	}
	
	/**
	 * The checks run in a fixed order. A missing or too-old version yields 4 before the enabled
	 * state is read, a disabled package yields 3, a matching signature yields 0, and anything else
	 * yields 2.
	 */
	public static int getInstallStatus(Context context) {
		if (isInstalledVersionSupported(context)) {
			if (!isTargetPackageEnabled(context)) return 3;//disabled
			if (hasValidSignature(context)) return 0;//supported with valid signature
			else return 2;			
		} else {
			return 4;//version not supported
		}
	}
	
	/**
	 * Starts the view intent only when some activity resolves it, so a device with no handler does
	 * nothing instead of throwing. FLAG_ACTIVITY_NEW_TASK is needed because showUpdateDialog
	 * reaches this method through the application context, not an activity.
	 */
	private static void startUpdateIntent(Context context) {
		Uri uri = Uri.parse(dc.ɒɏ̎ʌ(1515435243));
		Intent intent = new Intent();
		intent.setData(uri);
		int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_INCLUDE_STOPPED_PACKAGES;
		intent.addFlags(flags);

		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * Stores a fresh result on the activity and marks it as error 1 with the update-error text,
	 * then asks the user to update.
	 */
	public static void handleInstallCheck(final com.samsung.android.sdk.iap.lib.activity.BaseActivity activity) {
		IapResult iapResult = new IapResult();
		activity.setIapResult(iapResult);
		iapResult.setError(1, activity.getString(StringIds.updateError));
		showUpdateDialog(activity);
	}
	
	/**
	 * Only the two explicit disabled states count as disabled; default, enabled and any other
	 * state count as enabled.
	 */
	public static boolean isTargetPackageEnabled(Context context) {
		PackageManager pm = context.getPackageManager();
		int pmState = pm.getApplicationEnabledSetting(dc.ˏ͔͑Ɏ(107138927));
		Log.i(TAG, dc._̍_̓_(-740849967)+pmState);
		
		if (pmState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || 
				pmState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) 
			return false;
		else 
			return true;
	}
	
	public static boolean isInstalledVersionSupported(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		boolean isInstalledVersionSupported = false;
		
		try {
			pi = pm.getPackageInfo("com.sec.android.app.samsungapps", 
					PackageManager.GET_META_DATA);
			int versionCode = pi.versionCode;
			// Integer division extracts the major line; for example, 660107000 gives 6 and
			// 450200000 gives 4.
			int major = versionCode/100000000;
			Log.i(TAG, "isInstalledAppsPackage : " + versionCode + ", " + major);
			// Only majors 6 and 4 have minimum builds, so 450200000 fails the 450301000 minimum.
			// Any other major, such as 5 or 7, is accepted without a build check.
			switch (major){
			case 6:
				isInstalledVersionSupported = (versionCode >= 660107000);
				break;
			case 4:
				isInstalledVersionSupported = (versionCode >= 450301000);
				break;
			default:
				isInstalledVersionSupported = true;
				break;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package is reported as unsupported rather than propagated.
			e.printStackTrace();
			return false;
		}
		return isInstalledVersionSupported;
	}
	
	public static boolean hasValidSignature(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		boolean isValidSignature = false;
		
		try {
			pi = pm.getPackageInfo("com.sec.android.app.samsungapps",
					PackageManager.GET_SIGNATURES);
			// Only the first signature is compared, by its hashCode, against a fixed constant.
			isValidSignature = (pi.signatures[0].hashCode() == 2040106259);
		} catch (Exception e) {
			// Any failure, such as a missing package or an empty signature array, leaves the
			// result false.
			e.printStackTrace();
		}
		
		return isValidSignature;		
	}
	
	public static void showInstallDialog(final Activity activity) {
		new IapDialog()
				.setTitle(activity.getString(StringIds.dialogTitle))
				.setMessage(activity.getString(StringIds.installMessage))
				.setPositiveButton(activity.getString(android.R.string.ok), new IapDialog.OnButtonClickListener() {
					
					@Override
					public void onClick() {
						// Either button finishes the activity; this one first launches the install
						// intent with request code 3.
						Intent intent = new Intent(dc.ɒɏ̎ʌ(1515432363));
						intent.setData(Uri.parse(dc.ǒɎɍɔ(-2033200300)));
						activity.startActivityForResult(intent, 3);
						activity.finish();
						
					}
				})
				.setNegativeButton(activity.getString(android.R.string.cancel), new IapDialog.OnButtonClickListener() {
					
					@Override
					public void onClick() {
						activity.finish();
					}
				})
				.show(activity.getFragmentManager(), dc.ˏ͔͑Ɏ(107137391));
	}
	
	public static void showSimpleDialog(Activity activity, String title, String message, 
			IapDialog.OnButtonClickListener positiveCallback, IapDialog.OnButtonClickListener negativeCallback) {
		// Delegates to showDialog with an empty summary and the standard OK and Cancel labels.
		showDialog(activity, title, message, "", positiveCallback, negativeCallback);
	}
	
	public static void showDialog(Activity activity, String title, String message, 
			String summary, IapDialog.OnButtonClickListener positiveCallback,
			IapDialog.OnButtonClickListener negativeCallback) {
		new IapDialog()
		.setTitle(title)
		.setMessage(message)
		.setSummary(summary)
		.setPositiveButton(activity.getString(android.R.string.ok), positiveCallback)
		.setNegativeButton(activity.getString(android.R.string.cancel), negativeCallback)
		.show(activity.getFragmentManager(), "IAP_dialog");
	}
	
	public static void showHtmlMessageDialog(final Activity activity) {
		String message = activity.getString(StringIds.linkMessage);
		String firstArg = dc.ǒɎɍɔ(-2033199612);
		String secondArg = dc.ˏ͔͑Ɏ(107137711);
		String summary = dc.ǒɎɍɔ(-2033199980);
		// The link message format takes three arguments. summary fills the third slot and is also
		// set separately as the dialog summary. Html.fromHtml with a flags argument needs API
		// level 24 or later.
		String formatted = String.format(message, firstArg, secondArg, summary);
		Spanned result = Html.fromHtml(formatted, Html.FROM_HTML_MODE_LEGACY);
		
		new IapDialog()
		.setTitle(activity.getString(StringIds.dialogTitle))
		.setMessage(result)
		.setSummary(summary)
		.setPositiveButton(activity.getString(android.R.string.ok), new IapDialog.OnButtonClickListener() {
			
			@Override
			public void onClick() {
				activity.finish();
			}
		})
		.show(activity.getFragmentManager(), dc.ˏ͔͑Ɏ(107137391));
		
	}
	
	public static void showUpdateDialog(final Activity activity) {
		new IapDialog()
				.setTitle(activity.getString(StringIds.dialogTitle))
				.setMessage(activity.getString(StringIds.updateMessage))
				.setPositiveButton(activity.getString(android.R.string.ok), new IapDialog.OnButtonClickListener() {
					
					@Override
					public void onClick() {
						// The application context is passed because this activity finishes
						// immediately afterwards; startUpdateIntent's FLAG_ACTIVITY_NEW_TASK makes
						// a non-activity launch possible.
						openUpdateTarget(activity.getApplicationContext());
						activity.finish();
					}
				})
				.setNegativeButton(activity.getString(android.R.string.cancel), new IapDialog.OnButtonClickListener() {
					
					@Override
					public void onClick() {
						activity.finish();
					}
				})
				.show(activity.getFragmentManager(), dc.ˏ͔͑Ɏ(107137391));
	}
	
	/**
	 * Launches a fixed explicit component with request code 2, distinct from the 3 used by
	 * showInstallDialog. Returns false without launching when the component cannot be resolved.
	 */
	public static boolean startTargetActivity(Activity activity) {
		ComponentName cName = new ComponentName(
				dc.ˏ͔͑Ɏ(107138927),
				dc.ɒˎ͎͒(1264852142));
		
		Context context = activity.getApplicationContext();
		Intent intent = new Intent();
		intent.setComponent(cName);
		
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			activity.startActivityForResult(intent, 2);
			return true;
		} else {
			return false;
		}
	}
}
