/*
 * Plain JUnit tests of PolicyApi's Retrofit suspend calls. run() drives each call with
 * runBlocking, and the calls go to a local MockWebServer because an interceptor rewrites each
 * request's scheme, host and port to that server. The tests check the path, query, headers and
 * JSON body of each call, and that ThrowingPolicyService rethrows the very exception it is given.
 */
package policy.network;

import com.meizu.flyme.policy.sdk.bean.PolicyNewestResponse;
import com.meizu.flyme.policy.sdk.bean.PolicyRecordRequest;

import org.junit.Test;

import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import policy.api.PolicyApi;
import policy.core.PolicyException;
import policy.fallback.ThrowingPolicyService;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class PolicyApiTest {

    private static <T> T run(Function2<CoroutineScope, Continuation<? super T>, Object> call) throws Exception {
        // runBlocking blocks the test thread until the suspend lambda finishes. The lambda gets a
        // scope s and a continuation c, and c is passed as the suspend method's last argument.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, call);
    }

    @Test
    public void callsCarryPathHeadersQueriesAndBodyToTheServer() throws Exception {
        Logger quiet = Logger.getLogger(OkHttpClient.class.getName());
        // Lowering this logger to WARNING hides OkHttpClient's info-level messages during the
        // test.
        quiet.setLevel(Level.WARNING);
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Retrofit's base URL is fixed; the client is pointed at this machine before first use.
        PolicyClientHolder.INSTANCE.getHttpClient().getValue().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().url(chain.request().url().newBuilder().scheme("http")
                        .host("127.0.0.1").port(server.getPort()).build()).build()));
        // One queued response per call below. takeRequest has no timeout, so a call that never
        // reached the server would block the test.
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setBody("{\"code\":200,\"message\":\"ok\"}"));
        }
        PolicyApi api = PolicyApiHolder.INSTANCE.getApi();

        Response<PolicyNewestResponse> newest = run((s, c) ->
                api.getNewestPolicy("app", "sign", "pp", 42L, "zh", 3L, "b", "m", "os", "v", c));
        assertEquals("ok", newest.body().getMessage());
        RecordedRequest r = server.takeRequest();
        // category and version become query parameters, while the other arguments are sent as
        // headers, as the next assertion shows.
        assertEquals("/internal/v1/policy?category=pp&version=3", r.getPath());
        assertEquals("app sign 42 zh b m os v", String.join(" ", r.getHeader("appId"), r.getHeader("appSign"),
                r.getHeader("reqTime"), r.getHeader("X-client-language"), r.getHeader("X-brand"),
                r.getHeader("X-model"), r.getHeader("X-os-version"), r.getHeader("X-version-name")));

        run((s, c) -> api.getHistoryList("app", "sign", "pp", 42L, "zh", 3L, "b", "m", "os", "v", c));
        assertEquals("/internal/v1/history/list?category=pp&version=3", server.takeRequest().getPath());

        run((s, c) -> api.postOperateRecord("app", "sign", 42L, new PolicyRecordRequest("pp", 3L, true),
                "b", "m", "os", "v", c));
        r = server.takeRequest();
        // The body is PolicyRecordRequest serialized with the field names category, version and
        // agreed.
        assertEquals("POST /internal/v1/operate/record {\"category\":\"pp\",\"version\":3,\"agreed\":true}",
                r.getMethod() + " " + r.getPath() + " " + r.getBody().readUtf8());

        run((s, c) -> api.getVersion("app", "sign", 42L, "zh", 9L, "b", "m", "os", "v", c));
        // getVersion puts its version (9) into the path instead of the query.
        assertEquals("/internal/v1/version/9", server.takeRequest().getPath());
        server.shutdown();
    }

    @Test
    public void throwingServiceRethrowsTheGivenException() throws Exception {
        PolicyException ex = new PolicyException("no policy", null);
        try {
            run((s, c) -> new ThrowingPolicyService<String>().rethrow(ex, c));
            // fail() throws an AssertionError, which is an Error, so the catch below does not
            // catch it and the test fails if nothing was thrown.
            fail();
        } catch (Exception e) {
            assertSame(ex, e);
        }
    }
}
