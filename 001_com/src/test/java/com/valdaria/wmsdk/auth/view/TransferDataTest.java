package com.valdaria.wmsdk.auth.view;

import static com.valdaria.wmsdk.auth.view.LoginPickerTest.has;
import static com.valdaria.wmsdk.auth.view.LoginPickerTest.tap;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanririo.engine.AuthRoutes;
import com.lanririo.engine.EngineHost;
import com.valdaria.wmsdk.auth.manager.AuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TransferDataTest {

    /** The staging picker's transfer button opens the code screen; a refused code keeps it; cancel answers. */
    @Test
    public void aRefusedCodeKeepsTheScreenAndCancelAnswersLoginCancel() throws Exception {
        List<String> out = EngineHost.run(LoginPickerTest.INIT + "auth.PluginWrapper.logout\n"
                + "auth.PluginWrapper.login activity\nwait 300\n" + tap("Log in with a transfer code") + "wait 300\n"
                + tap("login_transfer_data_confirm_btn"));
        assertTrue(out.toString(), has(out, "screen com.valdaria.wmsdk.auth.view.TransferDataActivity"));
        assertTrue(out.toString(), has(out, "dialog  Enter a transfer code."));

        out = EngineHost.run(tap("OK") + "com.lanririo.engine.ScreenDriver.type \"login_transfer_data_edit\" \"AB12\"\n"
                + tap("login_transfer_data_confirm_btn") + "wait 300\n" + tap("OK") + tap("login_transfer_data_cancel_btn"));
        assertTrue(out.toString(), has(out, "dialog  This transfer code is not valid."));
        assertTrue(out.toString(), has(out, "callback auth OnLoginCancel 1001"));
    }

    /** The code the account page gave for a guest account signs in to that account on this device. */
    @Test
    public void aValidCodeSignsInToItsAccount() throws Exception {
        EngineHost.run(LoginPickerTest.INIT + "auth.PluginWrapper.logout\nauth.PluginWrapper.login activity Guest\nwait 500\n");
        AuthRoutes.Account guest = AuthRoutes.accountOf(AuthManager.getInstance().getUser().getAccessToken());
        String code = AuthRoutes.transferCode();
        List<String> out = EngineHost.run("auth.PluginWrapper.logout\nauth.PluginWrapper.login activity\nwait 300\n"
                + tap("Log in with a transfer code") + tap("dialog_positive_button") + "wait 300\n"
                + "com.lanririo.engine.ScreenDriver.type \"login_transfer_data_edit\" \"" + code + "\"\n"
                + tap("login_transfer_data_confirm_btn") + "wait 1000\n");
        assertTrue(out.toString(), has(out, "callback auth OnLoginSuccess "));
        assertSame(guest, AuthRoutes.accountOf(AuthManager.getInstance().getUser().getAccessToken()));
    }
}
