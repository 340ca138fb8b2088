/*
 * Bridges native Unreal code to the SDK core through static methods, most of which pass straight
 * to the CoreManager singleton. Ints from the native side become core enums by matching each
 * constant's getCode(), and unmatched values fall back to a default. Calls whose outcome arrives
 * later give CoreManager a Kotlin lambda that sends a message name and a text or JSON payload back
 * through callbackMessageUnreal and returns Unit. initSdk clears the native-build flag before
 * starting the core, and showAlert alone builds Android UI itself.
 */
package com.valdaria.wmsdk.core.plugin;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.annotation.Keep;

import com.valdaria.wmsdk.core.base.CoreManager;
import com.valdaria.wmsdk.core.base.WMSDKCore;
import com.lanririo.dc;

import java.io.UnsupportedEncodingException;
import java.net.SocketException;

import kotlin.Unit;

/**
 * Keep stops code shrinking from removing or renaming this class and its members, so these entry
 * points keep their names.
 */
@Keep
public class PluginWrapper {
    /**
     * The dialog most recently opened by showAlert. Each OK handler cancels whatever this field
     * holds when it is clicked, not necessarily the dialog the button belongs to.
     */
    private static AlertDialog dialog;

    public PluginWrapper() {
    }

    // Forwards a message to the native Unreal side.
    public static native void callbackMessageUnreal(String functionName, String message);

    public static String getAdjustId() {
        return CoreManager.getInstance().getAdjustId();
    }

    public static void getAppInstanceId() {
        // Returns nothing at once, and the id arrives later in the callback and is sent to the
        // native side under a fixed message name.
        CoreManager.getInstance().getAppInstanceId((result) -> {
            callbackMessageUnreal(dc._Ɣɓɏ(-1256183998), result);
            return Unit.INSTANCE;
        });
    }

    /**
     * Compares the int with each BuildType's code in turn, Dev first and Alpha last. An int equal
     * to none of those codes yields None.
     */
    private static WMSDKCore.BuildType getBuildType(int intBuildType) {
        WMSDKCore.BuildType buildType = WMSDKCore.BuildType.None;
        if (intBuildType == WMSDKCore.BuildType.Dev.getCode()) {
            buildType = WMSDKCore.BuildType.Dev;
        } else if (intBuildType == WMSDKCore.BuildType.Staging.getCode()) {
            buildType = WMSDKCore.BuildType.Staging;
        } else if (intBuildType == WMSDKCore.BuildType.Production.getCode()) {
            buildType = WMSDKCore.BuildType.Production;
        } else if (intBuildType == WMSDKCore.BuildType.Alpha.getCode()) {
            buildType = WMSDKCore.BuildType.Alpha;
        }

        return buildType;
    }

    public static String getLanguage() {
        return CoreManager.getInstance().getLanguage();
    }

    /**
     * Returns the store's numeric code, the same kind of int that setStoreType and initSdk accept.
     */
    public static int getStoreType() {
        return CoreManager.getInstance().getStoreType().getCode();
    }

    public static void initSdk(Activity activity, String domain, int intBuildType, boolean isLogEnable, String projectKey, String secretKey, String gameVersion, int intStoreType, int intOrientation) throws UnsupportedEncodingException, SocketException {
        // Cleared before the core's initSdk runs, so the core sees the flag during setup.
        CoreManager.getInstance().setNativeBuild(false);
        WMSDKCore.BuildType buildType = WMSDKCore.BuildType.None;
        if (intBuildType == WMSDKCore.BuildType.Dev.getCode()) {
            buildType = WMSDKCore.BuildType.Dev;
        } else if (intBuildType == WMSDKCore.BuildType.Staging.getCode()) {
            buildType = WMSDKCore.BuildType.Staging;
        } else if (intBuildType == WMSDKCore.BuildType.Production.getCode()) {
            buildType = WMSDKCore.BuildType.Production;
        } else if (intBuildType == WMSDKCore.BuildType.Alpha.getCode()) {
            buildType = WMSDKCore.BuildType.Alpha;
        }

        // An int matching no store code falls back to Google, the same as an explicit Google code.
        WMSDKCore.StoreType storeType = WMSDKCore.StoreType.Google;
        if (intStoreType == WMSDKCore.StoreType.Google.getCode()) {
            storeType = WMSDKCore.StoreType.Google;
        } else if (intStoreType == WMSDKCore.StoreType.Onestore.getCode()) {
            storeType = WMSDKCore.StoreType.Onestore;
        } else if (intStoreType == WMSDKCore.StoreType.GalaxyStore.getCode()) {
            storeType = WMSDKCore.StoreType.GalaxyStore;
        }

        // Any int other than the Portrait or Landscape code means Auto.
        WMSDKCore.ScreenOrientation orientation = WMSDKCore.ScreenOrientation.Auto;
        if (intOrientation == WMSDKCore.ScreenOrientation.Portrait.getCode()) {
            orientation = WMSDKCore.ScreenOrientation.Portrait;
        } else if (intOrientation == WMSDKCore.ScreenOrientation.Landscape.getCode()) {
            orientation = WMSDKCore.ScreenOrientation.Landscape;
        }

        CoreManager.getInstance().initSdk(activity, domain, buildType, isLogEnable, projectKey, secretKey, gameVersion, storeType, orientation, (result) -> {
            // Success is tested against the constant's ordinal, not its getCode(), so reordering
            // ResultCode constants changes which results count as success. Either branch forwards
            // the whole result as JSON, under one of two message names chosen by the outcome.
            if (result.getCode() == WMSDKCore.ResultCode.Success.ordinal()) {
                callbackMessageUnreal(dc.ʍȍ͏͔(-176677911), result.toJson());
            } else {
                callbackMessageUnreal(dc.Ɍ_ǌȓ(-301846760), result.toJson());
            }

            return Unit.INSTANCE;
        });
    }

    public static boolean isInitSdk() {
        return CoreManager.getInstance().isInitSdk();
    }

    public static void requestReview() {
        CoreManager.getInstance().requestReview();
    }

    public static void sendEventLog(int type, String eventName, String eventData) {
        CoreManager.getInstance().sendEventLog(type, eventData, eventName);
    }

    public static void sendEventLog(int type, String eventData) {
        CoreManager.getInstance().sendEventLog(type, eventData);
    }

    public static void sendExceptionLog(Exception e) {
        CoreManager.getInstance().sendExceptionLog(e);
    }

    public static void setAdjustId(String adjustID) {
        CoreManager.getInstance().setAdjustId(adjustID);
    }

    public static void setBuildType(int type) {
        // Uses the same mapping as initSdk, so an unknown int becomes None, and the outcome comes
        // back under its own pair of message names.
        WMSDKCore.BuildType buildType = getBuildType(type);
        CoreManager.getInstance().setBuildType(buildType, (result) -> {
            if (result.getCode() == WMSDKCore.ResultCode.Success.ordinal()) {
                callbackMessageUnreal(dc.ʒˍɒȎ(-570360313), result.toJson());
            } else {
                callbackMessageUnreal(dc.ȍɎˏ̏(-1670830971), result.toJson());
            }

            return Unit.INSTANCE;
        });
    }

    public static void setCrashlyticsUserId(String userId) {
        CoreManager.getInstance().setCrashlyticsUserId(userId);
    }

    public static void setGameEnv(String gameEnv) {
        CoreManager.getInstance().setGameEnv(gameEnv);
    }

    public static void setLanguage(String language) {
        CoreManager.getInstance().setLanguage(language);
    }

    public static void setStoreType(int intStoreType) {
        // An unrecognised int becomes Google before the core sees it.
        WMSDKCore.StoreType storeType = WMSDKCore.StoreType.Google;
        if (intStoreType == WMSDKCore.StoreType.Google.getCode()) {
            storeType = WMSDKCore.StoreType.Google;
        } else if (intStoreType == WMSDKCore.StoreType.Onestore.getCode()) {
            storeType = WMSDKCore.StoreType.Onestore;
        } else if (intStoreType == WMSDKCore.StoreType.GalaxyStore.getCode()) {
            storeType = WMSDKCore.StoreType.GalaxyStore;
        }

        CoreManager.getInstance().setStoreType(storeType);
    }

    public static void showAlert(Activity activity, String title, String message) {
        if (activity != null) {
            // The dialog is built and shown on the UI thread. A null activity makes the whole call
            // do nothing.
            activity.runOnUiThread(() -> {
                dialog = (new AlertDialog.Builder(activity)).setTitle(title).setMessage(message).setPositiveButton("OK", (dialog, which) -> {
                    if (PluginWrapper.dialog != null) {
                        PluginWrapper.dialog.cancel();
                    }
                }).show();
            });
        }
    }

    public static void showLogView(Activity activity) {
        CoreManager.getInstance().showLogView(activity);
    }

    public static void showMaintenancePopup() {
        CoreManager.getInstance().showMaintenancePopup((result) -> {
            // The popup's result is not used, and the native side always gets the same fixed
            // payload under OnMaintenanceMessage.
            callbackMessageUnreal("OnMaintenanceMessage", dc.ʍȍ͏͔(-177744663));
            return Unit.INSTANCE;
        });
    }

    public static void showWebView(Activity context, String url, Boolean isShow, Boolean onlineUI, Boolean multiTab) {
        // The web view's JSON string is forwarded to the native side unchanged.
        CoreManager.getInstance().showWebView(context, url, isShow, onlineUI, multiTab, (jsonString) -> {
            callbackMessageUnreal(dc.Ɍ_ǌȓ(-300103240), jsonString);
            return Unit.INSTANCE;
        });
    }
}
