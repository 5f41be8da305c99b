/*
 * Robolectric tests for the age gate that AgreementHelper.showAgeGate opens. It offers quick
 * verification through a market app's content provider and activity, and a manual form whose name
 * and ID-card number are posted to a local MitanorServer. The market app counts as present once
 * MarketProvider is registered under its authority and its auth activity is added to the package
 * manager. MarketProvider.birthday sets what the provider answers and is reset to 0 after each
 * test. Results are read from the auth file in internal storage, the latest toast and the popup on
 * screen.
 */
package com.mitanor.archiver.realname;

import static com.mitanor.archiver.KitHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mitanor.archiver.lifecycle.AgreementHelper;
import com.mitanor.market.MarketProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.mitanor.MitanorServer;

@RunWith(RobolectricTestRunner.class)
public class RealNameAuthTest {
    private final MitanorServer server = new MitanorServer();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        System.setProperty("mitanor.host", server.start());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The birthday is a static field and would otherwise carry into the next test.
        MarketProvider.birthday = 0;
        server.stop();
    }

    @Test
    public void quickAuthThroughTheMarketAppStoresTheBirthday() throws Exception {
        // Gives the provider a verified birthday derived from an ID number; with the default 0 the
        // user counts as unverified, which the next test relies on.
        MarketProvider.birthday = MitanorServer.birthdayOf("110101199005010020");
        Robolectric.setupContentProvider(MarketProvider.class, "com.mitanor.market.provider");
        // Without the provider and this activity, as in the last two tests, the gate shows the
        // name and ID-card form straight away.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.mitanor.market", "com.mitanor.market.ui.activity.BfAuthActivity"));

        AgreementHelper.showAgeGate(activity);
        // Confirming on the quick-auth popup reads the provider; the birthday is stored as a
        // decimal string.
        view(popup().getContentView(), "confirm").performClick();

        assertEquals(String.valueOf(MarketProvider.birthday), FileUtils.readInternalFileText(activity, FileUtils.AUTH_FILE_NAME));
        assertEquals("示例网快速实名认证成功，正在开始游戏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUserTheMarketAppHasNotVerifiedStoresNoBirthdayAndKeepsTheForm() throws Exception {
        Robolectric.setupContentProvider(MarketProvider.class, "com.mitanor.market.provider");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.mitanor.market", "com.mitanor.market.ui.activity.BfAuthActivity"));

        AgreementHelper.showAgeGate(activity);
        view(popup().getContentView(), "confirm").performClick();
        PopupWindow form = popup();
        assertNotNull(view(form.getContentView(), "idUserName"));
        Spanned tip = (Spanned) ((TextView) view(form.getContentView(), "dialog_content")).getText();
        ClickableSpan[] links = tip.getSpans(0, tip.length(), ClickableSpan.class);
        // Clicks the last link in the form's tip text; with an unverified user this ends in the
        // failure toast and leaves the form on screen.
        links[links.length - 1].onClick(form.getContentView());

        assertTrue(form.isShowing());
        // No auth file was written, so reading it gives null.
        assertNull(FileUtils.readInternalFileText(activity, FileUtils.AUTH_FILE_NAME));
        assertEquals("快速实名认证失败，请手动实名认证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMinorsIdCardIsPostedAndTheMinorGetsThePlayTimeNotice() throws Exception {
        AgreementHelper.showAgeGate(activity);
        EditText name = (EditText) view(popup().getContentView(), "idUserName");
        EditText idCard = (EditText) view(popup().getContentView(), "idCertificateCode");
        name.setText("张三");
        // In an 18-digit ID number the birth date sits in digits 7 to 14, so this one gives
        // 2015-01-01, a minor.
        idCard.setText("110101201501010011");
        view(popup().getContentView(), "confirm").performClick();

        until(() -> popupText().contains("未成年人"));
        assertEquals(String.valueOf(MitanorServer.birthdayOf("110101201501010011")),
                FileUtils.readInternalFileText(activity, FileUtils.AUTH_FILE_NAME));
        // A minor also triggers a holiday config request, which carries version 1.1 in its query.
        assertTrue(server.requests.contains("GET /config_holiday?ver=1.1"));
        assertTrue(view(popup().getContentView(), "cancel").hasOnClickListeners());
    }

    @Test
    public void anEmptyNameOrIdCardIsRefusedBeforeAnyRequest() throws Exception {
        AgreementHelper.showAgeGate(activity);
        // With both fields empty, confirm is refused on the name first.
        view(popup().getContentView(), "confirm").performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());

        ((EditText) view(popup().getContentView(), "idUserName")).setText("张三");
        view(popup().getContentView(), "confirm").performClick();
        assertEquals("请输入真实身份证号码", ShadowToast.getTextOfLatestToast());
        // Neither refusal sends anything to the server.
        assertTrue(server.requests.isEmpty());
    }
}
