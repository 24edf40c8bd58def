/*
 * Tests the helper that sends business and SDK config requests to a master domain and, when that
 * fails, races the backup domains, using loopback HTTP servers as the domains. Each Site answers
 * every path with a fixed status and its own name, and records the paths it was asked for. Answers
 * collects what the helper's callback receives. configure builds the helper's BackupDomainsConfig
 * from JSON, as the SDK would read it. awaitAnswer then confirms that one answer, and no second
 * one, reaches the callback. The helper is a singleton, so each test configures it before sending
 * requests.
 */
package com.melleria.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melleria.TestSdk;
import com.melleria.config.entity.BackupDomainsConfig;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.http.Call;
import com.melleria.sdk.http.Callback;
import com.melleria.sdk.http.HttpUtils;
import com.melleria.sdk.http.Request;
import com.melleria.sdk.http.Response;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs under Robolectric because the helper delivers answers through the SDK's Android looper,
 * which TestSdk.idleUntil drives.
 */
@RunWith(RobolectricTestRunner.class)
public class DomainRaceHelperTest {

    /**
     * A server on 127.0.0.1 that answers every path with one status and its own name, and keeps
     * the paths it was asked for.
     */
    private static class Site {
        final HttpServer server;
        final List<String> paths = new ArrayList<>();

        Site(String name, int status) throws IOException {
            // Port 0 lets the system choose a free port, so sites never collide, and domain()
            // reads back the port that was actually bound.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            // The root context matches every request path, so the site answers whatever path the
            // helper rewrites onto it.
            server.createContext("/", exchange -> {
                // The handler runs on the server's own thread, not the test thread, so writes to
                // paths are guarded.
                synchronized (paths) {
                    paths.add(exchange.getRequestURI().getPath());
                }
                byte[] body = name.getBytes(StandardCharsets.UTF_8);
                // The exact body length is sent, so a client reading "master" with status 200
                // later sees "200 master".
                exchange.sendResponseHeaders(status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
        }

        String domain() {
            return "http://127.0.0.1:" + server.getAddress().getPort();
        }
    }

    /**
     * Keeps every answer a callback got.
     */
    private static class Answers implements Callback {
        final List<String> bodies = new ArrayList<>();
        final List<Throwable> failures = new ArrayList<>();

        @Override
        public void onFailure(Call call, Throwable error) {
            failures.add(error);
        }

        @Override
        public void onResponse(Call call, Response response) {
            // Status and body are joined into one string, so a single list comparison checks both,
            // for example "200 winner".
            bodies.add(response.getResponseCode() + " " + response.string());
        }

        /**
         * count covers both kinds of answer, which lets awaitAnswer wait for whichever arrives
         * first.
         */
        int count() {
            return bodies.size() + failures.size();
        }
    }

    private final List<Site> sites = new ArrayList<>();
    /**
     * The helper is a shared singleton, so configuration set by one test stays in place until the
     * next configure call.
     */
    private final DomainRaceHelper helper = DomainRaceHelper.getInstance();

    @Before
    public void setUp() {
        TestSdk.startSdk();
    }

    @After
    public void tearDown() {
        for (Site site : sites) {
            site.server.stop(0);
        }
    }

    private Site site(String name, int status) throws IOException {
        Site site = new Site(name, status);
        sites.add(site);
        return site;
    }

    /**
     * A domain where nothing listens: a started site, stopped.
     */
    private String closedDomain() throws IOException {
        // This site is not added to sites because it is stopped at once and tearDown has nothing
        // left to close.
        Site site = new Site("closed", 200);
        site.server.stop(0);
        return site.domain();
    }

    /**
     * Domain lists in the config are JSON text inside a string field, so the array is serialised
     * before it is passed in.
     */
    private static String list(String... domains) {
        return GsonUtils.toJson(domains);
    }

    private void configure(String openSwitch, String master, String configDomains, String businessDomains) {
        // The Map is serialised and then read back as BackupDomainsConfig, so the helper receives
        // the object Gson builds from the same field names as the real config.
        helper.setBackupDomains(GsonUtils.fromJson(GsonUtils.toJson(Map.of(
                "openSwitch", openSwitch,
                "defaultMasterUrl", master,
                "sdkConfigBackupDomains", configDomains,
                "businessBackupDomains", businessDomains)), BackupDomainsConfig.class));
    }

    private static Request.Builder request(String url) {
        // The 2000 ms timeouts keep a race against refused or failing domains short.
        return HttpUtils.postJson().url(url).json("{}").connectTimeOut(2000).readTimeOut(2000);
    }

    private static void awaitAnswer(Answers answers) throws InterruptedException {
        // Blocks, while pumping the SDK's looper, until the first success or failure arrives.
        TestSdk.idleUntil(() -> answers.count() > 0);
        // Any second answer would come within this time.
        Thread.sleep(300);
        // Idles once more so that a second answer queued during the sleep would be counted and
        // make the assertions fail.
        TestSdk.idleUntil(() -> true);
    }

    @Test
    public void masterAnswerReachesTheCallbackUnchanged() throws Exception {
        Site master = site("master", 200);
        Site backup = site("backup", 200);
        configure("1", master.domain(), "[]", list(backup.domain()));

        Answers answers = new Answers();
        // The .invalid host never resolves, so an answer can only come from the master domain that
        // replaces the host while keeping the path.
        helper.supportBackupDomainsRequestForBusiness(request("http://sdk.invalid/sdk/login.do"), answers);
        awaitAnswer(answers);

        assertEquals(List.of("200 master"), answers.bodies);
        assertEquals(List.of("/sdk/login.do"), master.paths);
        // With a healthy master no backup is contacted.
        assertTrue(backup.paths.isEmpty());
    }

    @Test
    public void failingMasterStartsTheRaceAndTheWinnerBecomesMaster() throws Exception {
        // The master answers 500 and the first backup 503; only the last backup succeeds, so
        // exactly one answer should be "200 winner".
        Site master = site("master", 500);
        Site broken = site("broken", 503);
        Site winner = site("winner", 200);
        configure("1", master.domain(), "[]", list(broken.domain(), winner.domain()));

        Answers answers = new Answers();
        helper.supportBackupDomainsRequestForBusiness(request("http://sdk.invalid/sdk/login.do"), answers);
        awaitAnswer(answers);
        assertEquals(List.of("200 winner"), answers.bodies);
        assertTrue(winner.paths.contains("/sdk/login.do"));

        // The next request goes straight to the new master.
        Answers next = new Answers();
        helper.supportBackupDomainsRequestForBusiness(request("http://sdk.invalid/sdk/check.do"), next);
        awaitAnswer(next);
        assertEquals(List.of("200 winner"), next.bodies);
        // The master saw only the first request, which shows that the second one went straight to
        // the winner.
        assertEquals(1, master.paths.size());
    }

    @Test
    public void refusedMasterAndEveryBackupFailingGivesOneFailure() throws Exception {
        Site broken = site("broken", 500);
        // The master and one backup refuse connections and the other backup answers 500; the
        // callback gets exactly one failure, not one for each domain.
        configure("1", closedDomain(), "[]", list(broken.domain(), closedDomain()));

        Answers answers = new Answers();
        helper.supportBackupDomainsRequestForBusiness(request("http://sdk.invalid/sdk/login.do"), answers);
        awaitAnswer(answers);
        assertTrue(answers.bodies.isEmpty());
        assertEquals(1, answers.failures.size());
    }

    @Test
    public void closedSwitchMeansNoRaceAndSetIsOpenIsIgnored() throws Exception {
        Site master = site("master", 500);
        Site backup = site("backup", 200);
        // Switch "0" with an empty master: the request keeps its own URL, and the setIsOpen(true)
        // call that follows does not turn racing back on.
        configure("0", "", "[]", list(backup.domain()));
        helper.setIsOpen(true);

        Answers answers = new Answers();
        helper.supportBackupDomainsRequestForBusiness(request(master.domain() + "/sdk/login.do"), answers);
        awaitAnswer(answers);
        assertEquals(1, answers.failures.size());
        // The 500 from the master is passed through as a failure carrying the HTTP status text,
        // and no backup is tried.
        assertEquals("HTTP 500 Internal Server Error", answers.failures.get(0).getMessage());
        assertTrue(backup.paths.isEmpty());
    }

    @Test
    public void configRequestRacesTheConfigDomains() throws Exception {
        Site broken = site("broken", 500);
        Site winner = site("config", 200);
        // Config requests use the config domain list, so the master stays empty and the business
        // list is "[]".
        configure("1", "", list(broken.domain(), winner.domain(), closedDomain()), "[]");

        Answers answers = new Answers();
        helper.supportBackupDomainsRequestForSdkConfig(request("http://config.invalid/sdk/config.do"), answers);
        awaitAnswer(answers);
        assertEquals(List.of("200 config"), answers.bodies);
        // Only the successful config domain received the path; the broken one is raced but its 500
        // is not delivered.
        assertEquals(List.of("/sdk/config.do"), winner.paths);

        // Bad or empty domain JSON keeps the domains set before.
        configure("1", "", "not json", "[]");
        configure("1", "", "[]", "[]");
        Answers again = new Answers();
        helper.supportBackupDomainsRequestForSdkConfig(request("http://config.invalid/sdk/config.do"), again);
        awaitAnswer(again);
        assertEquals(List.of("200 config"), again.bodies);

        // A new non-empty list replaces the one kept so far, and when none of its domains succeeds
        // there is a single failure.
        configure("1", "", list(broken.domain(), closedDomain()), "[]");
        Answers failing = new Answers();
        helper.supportBackupDomainsRequestForSdkConfig(request("http://config.invalid/sdk/config.do"), failing);
        awaitAnswer(failing);
        assertTrue(failing.bodies.isEmpty());
        assertEquals(1, failing.failures.size());
    }
}
