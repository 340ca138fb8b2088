package com.valdaria.wmsdk.auth.view.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.widget.TextView;

import com.lanririo.engine.DeviceRoutes;
import com.lanririo.engine.EngineHost;
import com.lanririo.engine.ScreenDriver;
import com.valdaria.wmsdk.auth.R;
import com.valdaria.wmsdk.core.base.CoreManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest {

    static final String DRIVER = "com.lanririo.engine.ScreenDriver.";

    static String tap(String what) {
        return DRIVER + "tap \"" + what + "\"\n";
    }

    static String type(String field, String text) {
        return DRIVER + "type \"" + field + "\" \"" + text + "\"\n";
    }

    static boolean has(List<String> out, String prefix) {
        for (String line : out) {
            if (line.startsWith(prefix)) return true;
        }
        return false;
    }

    /** Core and auth started, a guest logged in, and the account with no device security yet. */
    @Before
    public void loggedIn() throws Exception {
        EngineHost.run("core.PluginWrapper.initSdk activity \"d\" 2 true \"k\" \"s\" \"1.0\" 1 1\nwait 300\n"
                + "auth.PluginWrapper.initSdk activity\nwait 300\nauth.PluginWrapper.logout\n"
                + "auth.PluginWrapper.login activity Guest\nwait 500\n");
        DeviceRoutes.register(EngineHost.server());
    }

    @Test
    public void firstRegistrationThroughTheCarrierCheck() throws Exception {
        List<String> out = EngineHost.run("auth.PluginWrapper.showDeviceSecurityPopup activity\nwait 300\n"
                + tap("device_info_btn")
                + tap("device_account_verification_checkbox") + tap("device_account_verification_btn")
                + DRIVER + "page \"onResultForCertificationResist\" \"{\\\"code\\\":1,\\\"cert_id\\\":7}\"\n"
                + tap("device_input_btn") + tap("device_success_btn"));
        assertTrue(out.toString(), has(out, "callback auth OnShowDeviceSecurityPopupSuccess "));
        assertEquals(Arrays.asList(Build.MODEL), DeviceRoutes.deviceNames());
    }

    @Test
    public void anotherDeviceIsAddedWithTheSmsCode() throws Exception {
        DeviceRoutes.registerDevice("other-device", "Tablet");
        List<String> out = EngineHost.run("auth.PluginWrapper.showDeviceSecurityPopup activity\nwait 300\n"
                + tap("device_info_btn") + type("device_input_edit", "Phone") + tap("device_input_btn")
                + type("device_input_phone_num_edit", "1012345678") + tap("device_input_btn"));
        // A wrong code leaves the dialog with the tries used so far
        EngineHost.run(type("device_input_verification_code_edit", "000000x") + tap("device_input_verification_code_btn"));
        TextView retry = ScreenDriver.front().findViewById(R.id.device_input_verification_code_error_message_retry);
        assertEquals("Wrong code (1 of 5 tries used).", retry.getText().toString());
        out = EngineHost.run(type("device_input_verification_code_edit", DeviceRoutes.lastSmsCode())
                + tap("device_input_verification_code_btn") + tap("device_success_btn"));
        assertTrue(out.toString(), has(out, "callback auth OnShowDeviceSecurityPopupSuccess "));
        assertEquals(Arrays.asList("Tablet", "Phone"), DeviceRoutes.deviceNames());
    }

    @Test
    public void deletingThisDeviceFromTheListIsReportedAsDeleted() throws Exception {
        DeviceRoutes.registerDevice(CoreManager.Companion.getInstance().getDeviceInfo().getUuid(), "This phone");
        DeviceRoutes.registerDevice("other-device", "Tablet");
        List<String> out = EngineHost.run("auth.PluginWrapper.showDeviceSecurityPopup activity\nwait 300\n"
                + tap("item_registered_device_delete_iv") + tap("device_info_btn") + tap("device_delete_success_btn"));
        assertTrue(out.toString(), has(out, "callback auth OnShowDeviceDeletedSuccess "));
        assertEquals(Arrays.asList("Tablet"), DeviceRoutes.deviceNames());
    }

    @Test
    public void aDeviceIsRenamedFromTheList() throws Exception {
        DeviceRoutes.registerDevice(CoreManager.Companion.getInstance().getDeviceInfo().getUuid(), "This phone");
        DeviceRoutes.registerDevice("other-device", "Tablet");
        EngineHost.run("auth.PluginWrapper.showDeviceSecurityPopup activity\nwait 300\n" + DRIVER + "tapIcon \"Tablet\"\n"
                + type("device_rename_edit", "Kitchen tablet") + tap("device_rename_btn") + "wait 300\n");
        assertEquals(Arrays.asList("This phone", "Kitchen tablet"), DeviceRoutes.deviceNames());
    }

    @Test
    public void theLastDeviceCannotBeDeleted() throws Exception {
        DeviceRoutes.registerDevice(CoreManager.Companion.getInstance().getDeviceInfo().getUuid(), "This phone");
        List<String> out = EngineHost.run("auth.PluginWrapper.showDeviceSecurityPopup activity\nwait 300\n"
                + tap("item_registered_device_delete_iv"));
        assertTrue(ScreenDriver.front().findViewById(R.id.device_delete_blocked_title_main).isShown());
        out = EngineHost.run(tap("device_delete_blocked_cancel_btn"));
        assertTrue(out.toString(), has(out, "callback auth OnShowDeviceSecurityPopupSuccess "));
        assertEquals(Arrays.asList("This phone"), DeviceRoutes.deviceNames());
    }
}
