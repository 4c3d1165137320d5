/*
 * Pay tests that run a local HTTP server for the game server and start the game and SDK before
 * each test. The server is stopped after each test. pay() sends order data whose payNotifyUrl
 * points at that server. The tests then hand purchase results straight to
 * SyrenixGooglePurchaseHelper's billing listeners and check both the OnPay answer sent to Unity
 * and the query string the server received. notified is a CopyOnWriteArrayList because the
 * server's handler adds to it on the server's thread while the test reads it.
 */
package syrenix.studio.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import syrenix.studio.sdk.google.purchase.SyrenixGooglePurchaseHelper;

/**
 * A local HTTP server plays the game server that the pay data's payNotifyUrl names. The billing
 * stand-in never pays, so these tests hand purchases to the helper as Google Play would.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static final String PayFailed = GameHost.message("OnPay", 12, "\u652F\u4ED8\u5931\u8D25");
    private final List<String> notified = new CopyOnWriteArrayList<String>();
    private HttpServer gameServer;
    /**
     * The handler reads serverStatus on each request, so a test can set it to make later
     * notifications fail.
     */
    private int serverStatus = 200;
    private GameHost host;

    @Before
    public void startGameAndServer() throws Exception {
        // Port 0 lets the system pick a free port; pay() reads it back through getAddress.
        gameServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gameServer.createContext("/pay", exchange -> {
            // The raw query is kept so the success test can check it one parameter at a time.
            notified.add(exchange.getRequestURI().getQuery());
            byte[] body = "ok".getBytes();
            exchange.sendResponseHeaders(serverStatus, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        gameServer.start();
        host = new GameHost();
        host.start();
        host.call("initSdk");
        host.messages();
    }

    @After
    public void stopServer() {
        gameServer.stop(0);
    }

    private void pay(String order) throws Exception {
        // The fixed values here (gem_60, amount 6, ext1, ch9, u1, s1, pub) are the ones the
        // success test expects back in the notification query.
        host.call("pay {\"tradeNo\":\"" + order + "\",\"productId\":\"gem_60\",\"amount\":6,\"extData\":\"ext1\",\"channelCode\":\"ch9\","
                + "\"userId\":\"u1\",\"serverId\":\"s1\",\"publisher\":\"pub\",\"payNotifyUrl\":\"http://127.0.0.1:" + gameServer.getAddress().getPort() + "/pay\"}");
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static List<Purchase> paid(String order, String token) throws Exception {
        return Collections.singletonList(new Purchase("{\"productId\":\"gem_60\",\"purchaseToken\":\"" + token
                + "\",\"obfuscatedProfileId\":\"" + order + "\"}", "sig-" + token));
    }

    /**
     * Answers can arrive from network threads, so this polls through GameHost.waitFor for up to
     * about ten seconds. It keeps only OnPay messages and returns as soon as one arrives; any
     * other message read while polling is dropped.
     */
    private List<String> payAnswers() throws Exception {
        List<String> answers = new ArrayList<String>();
        GameHost.waitFor(() -> {
            for (String message : host.messages()) {
                if (message.startsWith("SdkRoot.OnPay")) {
                    answers.add(message);
                }
            }
            return !answers.isEmpty();
        });
        return answers;
    }

    @Test
    public void payCmdSendsTheGameToItsUrl() throws Exception {
        host.call("pay {\"payCmd\":\"https://shop.example/buy\"}");
        // The url appears both as code_msg and as url, with its slashes escaped as org.json writes
        // them.
        assertEquals(Collections.singletonList("SdkRoot.OnCallGoto {\"code\":10,\"code_msg\":\"https:\\/\\/shop.example\\/buy\","
                + "\"url\":\"https:\\/\\/shop.example\\/buy\"}"), host.messages());
    }

    @Test
    public void theBillingStandInLeavesAPurchaseUnpaid() throws Exception {
        pay("T1");
        assertEquals(Collections.singletonList(PayFailed), payAnswers());
        // No purchase was handed in, so the expected answer is a failure and the server receives
        // no notification.
        assertEquals(Collections.emptyList(), notified);
    }

    @Test
    public void aPaidPurchaseIsNotifiedConsumedAndAnswered() throws Exception {
        pay("T2");
        // Paying first gives the helper the order's data; this drains that pay's own failure
        // answer.
        payAnswers();
        SyrenixGooglePurchaseHelper.GetInstance().onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), paid("T2", "tok2"));
        assertEquals(Collections.singletonList(GameHost.message("OnPay", 10, "Purchase Success")), payAnswers());
        String query = notified.get(0);
        for (String param : new String[]{"orderId=T2", "productId=gem_60", "purchaseToken=tok2", "signature=sig-tok2",
                "packageName=com.syrenix.game", "userId=u1", "serverId=s1", "publisherId=pub", "amount=6", "extData=ext1", "channelCode=ch9"}) {
            // Wrapping the query in "&" makes each parameter match whole, so "amount=6" cannot
            // match inside "amount=60".
            assertTrue(query, ("&" + query + "&").contains("&" + param + "&"));
        }
        SyrenixGooglePurchaseHelper.GetInstance().onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), paid("T2", "tok2"));
        // Handing in the same purchase again is expected to fail rather than succeed twice.
        assertEquals("a consumed purchase is not consumed again", Collections.singletonList(PayFailed), payAnswers());
    }

    @Test
    public void aServerErrorOrACancelIsNotASuccess() throws Exception {
        pay("T3");
        payAnswers();
        // With the server now answering 500, the notification fails, and so does the pay answer.
        serverStatus = 500;
        SyrenixGooglePurchaseHelper.GetInstance().onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), paid("T3", "tok3"));
        assertEquals(Collections.singletonList(PayFailed), payAnswers());
        // A cancel comes with a null purchase list and is expected to answer code 11.
        SyrenixGooglePurchaseHelper.GetInstance().onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        assertEquals(Collections.singletonList(GameHost.message("OnPay", 11, "Purchase Cancel")), payAnswers());
    }

    @Test
    public void payQuerySendsOwnedPurchasesThroughTheSamePath() throws Exception {
        pay("T4");
        payAnswers();
        // payQuery is expected only to log its owned-purchases line; the purchase handed to
        // onQueryPurchasesResponse then goes through the same notify path.
        host.call("payQuery {}");
        assertEquals(Collections.singletonList("SdkRoot.OnLogMessage {\"code\":10,\"code_msg\":\"Owned purchases: 0 0\",\"tag\":\"PurchaseError\"}"), host.messages());
        SyrenixGooglePurchaseHelper.GetInstance().onQueryPurchasesResponse(result(BillingClient.BillingResponseCode.OK), paid("T0", "tok0"));
        assertEquals(Collections.singletonList(GameHost.message("OnPay", 10, "Purchase Success")), payAnswers());
        // The notified orderId is T0, taken from the purchase's profile id rather than from the
        // earlier pay call's T4.
        assertTrue(notified.get(0), notified.get(0).contains("orderId=T0"));
    }
}
