package com.pritatix.unity;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.melleria.TestSdk;
import com.melleria.server.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example: plays the game's part under Robolectric. It starts the account server's
 * stand-in and the SDK, logs in as a new guest (choosing the guest entry and confirming the
 * dialog as a user would), logs out, logs in again through the stored login, reports an event,
 * and prints each answer as the Unity bridge sends it, and what the analytics stand-ins received.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    private static void print(String method) {
        System.out.println("Unity <- " + method + ": " + TestSdk.awaitUnityMessage(method));
    }

    @Test
    public void run() throws Exception {
        AccountServer server = TestSdk.startAccountServer();
        try {
            TestSdk.startSdk();
            AppActivity game = new AppActivity();

            System.out.println("Game -> login (no stored login: the login entry view)");
            new LoginTask(game).run();
            shadowOf(TestSdk.awaitDialog()).clickOnItem(0);
            System.out.println("Game: chose the guest entry; confirming the new guest");
            TestSdk.awaitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            print("LoginCallBack");

            System.out.println("Game -> logout");
            new LogoutTask(game).run();
            print("LogoutCallBack");

            System.out.println("Game -> login (the stored login)");
            new LoginTask(game).run();
            TestSdk.idleUntil(() -> TestSdk.unityMessages("LoginCallBack").size() == 2);
            print("LoginCallBack");

            System.out.println("Game -> reportEvent");
            new ReportEventTask(game, "all", "CompleteTutorial", "{\"level\":\"3\"}").run();
            print("ReportEventCallBack");
            for (String plugFunction : new String[]{"AppsflyerLogPlugin.eventReport", "FirebasePlugin.eventReport"}) {
                for (String value : TestSdk.analyticsReceived(plugFunction, "CompleteTutorial")) {
                    System.out.println("Analytics <- " + plugFunction + ": " + value);
                }
            }

            System.out.println("Game -> pay (no pay plugin in these sources)");
            new PayTask(game, "{}").run();
            print("PayCallBack");
        } finally {
            server.stop();
        }
    }
}
