package com.pritatix.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melleria.TestSdk;
import com.melleria.base.http.DomainRaceHelper;
import com.melleria.config.entity.BackupDomainsConfig;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.env.UrlManager;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.utils.PhoneUtil;
import com.melleria.server.AccountServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Not final, because some tests stop the server and start a new one.
     */
    private AccountServer server;
    private AppActivity game;
    /**
     * The user store is a shared singleton; tests read it to check what the SDK saved and change
     * it to set up cases.
     */
    private final UserManager users = UserManager.getInstance();

    @Before
    public void setUp() throws IOException {
        server = TestSdk.startAccountServer();
        TestSdk.startSdk();
        game = new AppActivity();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Messages accumulate during a test, so awaitLogin(2) waits for at least two and returns the
     * second, whatever came before it.
     */
    private static JsonObject awaitLogin(int count) {
        TestSdk.idleUntil(() -> TestSdk.unityMessages("LoginCallBack").size() >= count);
        return JsonParser.parseString(TestSdk.unityMessages("LoginCallBack").get(count - 1)).getAsJsonObject();
    }

    private static String text(JsonObject answer, String name) {
        return answer.get(name).getAsString();
    }

    private static long sdkDialogsShown() {
        // Progress dialogs appear during network calls, so only the other dialogs show whether the
        // SDK asked the user anything.
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> !(dialog instanceof ProgressDialog)).count();
    }

    /**
     * Login with no stored login: the guest entry, then the new-guest confirmation.
     */
    private JsonObject loginAsNewGuest() {
        // Counted first so the helper still returns the right message when earlier logins already
        // answered.
        int before = TestSdk.unityMessages("LoginCallBack").size();
        new LoginTask(game).run();
        shadowOf(TestSdk.awaitDialog()).clickOnItem(0);
        TestSdk.awaitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return awaitLogin(before + 1);
    }

    private static UserBean withField(UserBean user, String name, String value) {
        // Goes through a JSON tree to change a single field, so the UserBean does not need a
        // setter for it.
        JsonObject json = GsonUtils.gson().toJsonTree(user).getAsJsonObject();
        json.addProperty(name, value);
        return GsonUtils.gson().fromJson(json, UserBean.class);
    }

    @Test
    public void firstLoginCreatesAGuestAfterTheConfirmDialog() {
        JsonObject answer = loginAsNewGuest();
        assertEquals("1", text(answer, "status"));
        JsonObject user = answer.getAsJsonObject("data");
        assertTrue(text(user, "userId").length() > 0);
        assertTrue(text(user, "token").length() > 0);

        UserBean guest = users.loadLocalUser();
        // The confirmed guest's credentials are stored locally and match those sent to the game.
        assertEquals(text(user, "username"), guest.getUsername());
        assertEquals(text(user, "userpwd"), guest.getUserpwd());
        assertEquals(text(user, "userId"), users.getLoginUser().getUserId());
    }

    @Test
    public void nextLoginGoesThroughTheStoredLoginWithoutADialog() {
        JsonObject first = loginAsNewGuest().getAsJsonObject("data");
        long dialogs = sdkDialogsShown();
        // Log and dialog counts are taken here so that the checks below look only at what the
        // second login did.
        int logged = ShadowLog.getLogs().size();

        new LoginTask(game).run();
        JsonObject answer = awaitLogin(2);
        // The stored token is sent, never logged.
        assertTrue(ShadowLog.getLogs().stream().skip(logged)
                .noneMatch(item -> item.msg.contains(text(first, "token"))));
        assertEquals("1", text(answer, "status"));
        JsonObject user = answer.getAsJsonObject("data");
        assertEquals(text(first, "userId"), text(user, "userId"));
        // check_login gives a new token.
        assertNotEquals(text(first, "token"), text(user, "token"));
        // No new non-progress dialog was shown during the stored login.
        assertEquals(dialogs, sdkDialogsShown());
    }

    @Test
    public void logoutClearsTheSessionAndSwitchAccountAnswersTheLoginCallback() {
        String userId = text(loginAsNewGuest().getAsJsonObject("data"), "userId");

        new LogoutTask(game).run();
        assertEquals("{\"status\":\"1\",\"message\":\"success\"}", TestSdk.awaitUnityMessage("LogoutCallBack"));
        // Logout clears the logged-in user's id.
        assertNull(users.getLoginUser().getUserId());

        new ShowSwitchAccountTask(game).run();
        // Item 0 of the switch-account dialog is the stored account, and its login is answered
        // through LoginCallBack, not a separate callback.
        shadowOf(TestSdk.awaitDialog()).clickOnItem(0);
        JsonObject answer = awaitLogin(2);
        assertEquals("1", text(answer, "status"));
        assertEquals(userId, text(answer.getAsJsonObject("data"), "userId"));
    }

    @Test
    public void autoLoginWithABadTokenLogsOutAndLogsInAsTheStoredGuest() {
        String userId = text(loginAsNewGuest().getAsJsonObject("data"), "userId");
        // Only the stored token is replaced, so the server rejects the auto login while the guest
        // credentials remain valid.
        users.saveLoginUser(withField(users.getAutoLoginUser(), "token", "stolen"));

        new LoginTask(game).run();
        JsonObject answer = awaitLogin(2);
        assertEquals("1", text(answer, "status"));
        assertEquals(userId, text(answer.getAsJsonObject("data"), "userId"));
    }

    @Test
    public void autoLoginOfAnUnknownUserClearsItAndAsksForANewGuest() {
        UserBean unknown = GsonUtils.fromJson("{\"userId\":\"999\",\"username\":\"guest999\",\"userpwd\":\"x\",\"token\":\"t\"}", UserBean.class);
        // Stored as both guest and auto-login user, but the server does not know user 999.
        users.saveGuestUser(unknown);
        users.saveLoginUser(unknown);

        new LoginTask(game).run();
        AlertDialog dialog = TestSdk.awaitDialog();
        assertEquals("Create a new guest account?", shadowOf(dialog).getMessage().toString());
        // Rejecting the unknown user clears the guest, the auto-login user and the session before
        // the new-guest prompt is shown.
        assertNull(users.loadLocalUser());
        assertNull(users.getAutoLoginUser());
        assertNull(users.getLoginUser().getUserId());
    }

    @Test
    public void wrongGuestPasswordGivesTheErrorStringForItsStatus() {
        loginAsNewGuest();
        UserBean guest = users.loadLocalUser();
        // Clearing local info removes the auto-login user, so the next login takes the guest entry
        // with the changed password.
        users.clearLocalUserInfo();
        guest.setUserpwd("wrong");
        users.saveGuestUser(guest);

        new LoginTask(game).run();
        shadowOf(TestSdk.awaitDialog()).clickOnItem(0);
        JsonObject answer = awaitLogin(2);
        // The server's status is passed through, and the message comes from the string kept for
        // that status.
        assertEquals("10002", text(answer, "status"));
        assertEquals("Login failed: wrong password(wrong password)", text(answer, "message"));
    }

    @Test
    public void refusedConnectionAndUnreadableAnswerFailBothPlugins() throws IOException {
        loginAsNewGuest();
        UserBean user = users.getAutoLoginUser();
        // Stopping the server leaves its port refusing connections for the rest of the test.
        server.stop();

        // Auto login, then (auto-login user cleared) the stored guest: connection refused.
        new LoginTask(game).run();
        JsonObject refusedAuto = awaitLogin(2);
        // The auto-login failure carries code -101 and the exception text, and it also clears the
        // auto-login user.
        assertEquals("-3", text(refusedAuto, "status"));
        assertTrue(text(refusedAuto, "message").startsWith("Data format error[-101]+java.net.ConnectException"));
        users.clearLocalUserInfo();
        // Only the guest is restored, so the next login goes through the guest entry.
        users.saveGuestUser(user);
        new LoginTask(game).run();
        shadowOf(TestSdk.awaitDialog()).clickOnItem(0);
        // The same refused connection on the guest path gives code -104 with no exception text.
        assertEquals("{\"status\":\"-3\",\"message\":\"Data format error[-104]\"}", awaitLogin(3).toString());

        // A master domain that answers with a page, not JSON.
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        page.createContext("/", exchange -> {
            byte[] body = "<html>maintenance</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        page.start();
        try {
            // Switch on with no backup lists, so every request goes to the page server and its
            // HTML answer reaches the login parsers.
            DomainRaceHelper.getInstance().setBackupDomains(GsonUtils.fromJson("{\"openSwitch\":\"1\",\"defaultMasterUrl\":\"http://127.0.0.1:"
                    + page.getAddress().getPort() + "\"}", BackupDomainsConfig.class));
            new LoginTask(game).run();
            shadowOf(TestSdk.awaitDialog()).clickOnItem(0);
            // An unreadable guest login answer gives -201, while the auto-login path below gives
            // -102.
            assertEquals("{\"status\":\"-3\",\"message\":\"Data format error[-201]\"}", awaitLogin(4).toString());

            users.saveLoginUser(user);
            new LoginTask(game).run();
            assertEquals("{\"status\":\"-3\",\"message\":\"Data format error[-102]\"}", awaitLogin(5).toString());
        } finally {
            page.stop(0);
        }
    }

    @Test
    public void withTheMasterDomainDownLoginGoesThroughTheBackupDomainAndStaysThere() throws IOException {
        String down;
        // Binding and then closing a socket leaves a loopback port on which nothing listens, to
        // serve as the unreachable master.
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            down = "http://127.0.0.1:" + socket.getLocalPort();
        }
        DomainRaceHelper race = DomainRaceHelper.getInstance();
        race.setBackupDomains(GsonUtils.fromJson(GsonUtils.toJson(Map.of("openSwitch", "1", "defaultMasterUrl", down,
                "businessBackupDomains", GsonUtils.toJson(List.of(UrlManager.getLoginDomain())))), BackupDomainsConfig.class));
        try {
            assertEquals("1", text(loginAsNewGuest(), "status"));
            new LoginTask(game).run();
            assertEquals("1", text(awaitLogin(2), "status"));
            // One race: the second login went straight to the backup domain, now the master.
            assertEquals(1, TestSdk.analyticsReceived("ShushuReportPlugin.sdkReport", DomainRaceHelper.EVENT_RACE_SUCCESS).size());
            // The login plugins' records reach the Shushu stand-in too.
            assertFalse(TestSdk.analyticsReceived("ShushuReportPlugin.sdkReport", "login_ltsdk").isEmpty());
        } finally {
            // Switched off again because the helper singleton would otherwise keep routing later
            // tests through this configuration.
            race.setBackupDomains(GsonUtils.fromJson("{\"openSwitch\":\"0\"}", BackupDomainsConfig.class));
        }
    }

    @Test
    public void newGuestInTheRestrictedAreaGetsTheAreaDialog() throws IOException {
        server.stop();
        // The area check runs while the account server is down and leaves the user area at "0"; a
        // new server is started afterwards.
        PhoneUtil.startUserAreaCheck();
        assertEquals("0", PhoneUtil.getUserArea());
        server = TestSdk.startAccountServer();

        new LoginTask(game).run();
        shadowOf(TestSdk.awaitDialog()).clickOnItem(0);
        Dialog confirm = TestSdk.awaitDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the confirmation is replaced by the next dialog, the area dialog read below.
        TestSdk.idleUntil(() -> TestSdk.awaitDialog() != confirm);
        String message = shadowOf(TestSdk.awaitDialog()).getMessage().toString();
        assertTrue(message, message.startsWith("Guest login is not available in your area. User: "));
        // The new guest is kept; the game gets no login answer.
        assertEquals(message.substring(message.indexOf("User: ") + 6), users.loadLocalUser().getUserId());
        assertTrue(TestSdk.unityMessages("LoginCallBack").isEmpty());
    }
}
