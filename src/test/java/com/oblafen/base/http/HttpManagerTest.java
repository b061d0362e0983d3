/*
 * Drives HttpManager's static platform API against the PlatformServer from StandIn and checks the
 * request and reply envelope in both directions. A successful login returns the server's token,
 * and the recorded request carries the phone as a JSON field. A feedback post made in a session is
 * read back through the feedback list, whose data arrives as a string that FeedbackListResp
 * parses. A failed login keeps the server's result code and message with null data, and a reply
 * altered after signing fails with code 2552. The base URL is read from a system property when
 * initializatePlatformApi runs, so the last test swaps that property and then restores it.
 */
package com.oblafen.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.oblafen.StandIn;
import com.oblafen.base.TestApplication;
import com.oblafen.base.http.exception.HttpError;
import com.oblafen.base.http.response.HttpResponse;
import com.oblafen.base.http.responsedata.FeedbackListResp;
import com.oblafen.base.http.responsedata.UserLogInResp;
import com.oblafen.standin.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class HttpManagerTest {

    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
    }

    @Test
    public void requestsAndRepliesCrossTheEnvelopeBothWays() throws Exception {
        // Registers the user whose token the login below must return.
        server.addUser("13800000001", "abc123", "alice");
        HttpResponse<UserLogInResp> login = HttpManager.userLogin("13800000001", "e9a5b934db6905019371cfe0d9a9ede8").blockingFirst();
        assertTrue(login.getMessage(), login.isSucceed());
        assertEquals(server.users.get("13800000001").token, login.getData().getToken());
        // The first request the server recorded must hold the phone as a JSON field.
        assertTrue(server.requests.get(0).contains("\"phone\":\"13800000001\""));

        // Logs a second user in, so the feedback calls below run inside a session.
        StandIn.logIn("13800000002");
        assertTrue(HttpManager.userFeedback("门禁坏了").blockingFirst().isSucceed());
        HttpResponse<String> list = HttpManager.userFeedbackList().blockingFirst();
        // The list data comes back as a raw string and is parsed separately; its first thread must
        // be the text just posted.
        FeedbackListResp threads = FeedbackListResp.formatJson(list.getData());
        assertEquals("门禁坏了", threads.getItem().get(0).getContent());
    }

    @Test
    public void aFailedReplyKeepsTheServersMessageAndNoData() throws Exception {
        // No user with this phone exists on the server, so the login fails.
        HttpResponse<UserLogInResp> login = HttpManager.userLogin("13800000009", "x").blockingFirst();
        assertFalse(login.isSucceed());
        // A failure keeps the server's result code, here 0, and its message unchanged.
        assertEquals(0, login.getResultcode());
        assertEquals("手机号或密码错误", login.getMessage());
        assertNull(login.getData());
    }

    @Test
    public void aReplyWithAWrongSignIsRejected() throws Exception {
        // Builds a correctly signed reply, then changes its empty msg to "x" without signing
        // again, so the body no longer matches its sign.
        MockResponse genuine = server.reply(1, "", "{\"token\":\"T1\"}");
        String tampered = genuine.getBody().readUtf8().replace("\"msg\":\"\"", "\"msg\":\"x\"");
        MockWebServer forger = new MockWebServer();
        forger.enqueue(new MockResponse().setBody(tampered));
        forger.start();
        // HttpManager reads the platform URL from this property when initializatePlatformApi runs,
        // so the API is rebuilt to point at the forging server.
        System.setProperty("safeguard.platform.url", forger.url("/").toString());
        HttpManager.initializatePlatformApi();
        try {
            HttpManager.userLogin("13800000001", "x").blockingFirst();
            throw new AssertionError("accepted a forged reply");
        } catch (Exception e) {
            // The error may arrive wrapped, so its cause is taken when present before HttpError
            // maps it; the test expects code 2552 for the rejected reply.
            assertEquals(2552, HttpError.parseException(e.getCause() != null ? e.getCause() : e).getCode());
        } finally {
            // Restores the shared server's URL and rebuilds the API, so later tests do not call
            // the forger that is shut down here.
            System.setProperty("safeguard.platform.url", server.url());
            HttpManager.initializatePlatformApi();
            forger.shutdown();
        }
    }
}
