/*
 * Robolectric tests that send method calls to the number-auth plug-in through Host on the
 * aliyun_number_auth channel and check the replies, with the com.mobile.auth.gatewayauth helper
 * shown here answering as the SDK. The call helper turns alternating keys and values into the
 * argument map, and onlyMap insists on exactly one reply that is a success value. Each test builds
 * its own Host, because JUnit makes a new instance per test method. Within a test, initSDK must
 * succeed before the SDK calls answer anything but NOT_INITIALIZED.
 */
package app.bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class AliyunNumberAuthPluginTest {
    private static final String CHANNEL = "aliyun_number_auth";
    /**
     * Decodes as Base64 and is long enough for the length check, so initSDK accepts it.
     */
    private static final String GOOD_SECRET = "dGhzCMOwR5HmeQHnTrDwVNDsw7OqxElrqNVngiLgz00xNLIth4CgjPD7raTeOIBa";
    /**
     * Long enough to pass the length check, but its spaces make Base64 decoding fail, so the
     * helper's setAuthSDKInfo answers with code 600017.
     */
    private static final String BAD_SECRET = "a secret of more than fifty characters that is not Base64";

    private final Host host = new Host();

    private Host.Replies call(String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        // Arguments are read two at a time, key then value, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return host.call(CHANNEL, method, arguments);
    }

    private Map<?, ?> onlyMap(Host.Replies replies) {
        // The count covers values, errors and notImplemented alike, so a lone error reply passes
        // this assert and then fails at get(0) on the empty values list.
        assertEquals(1, replies.count());
        return (Map<?, ?>) replies.values.get(0);
    }

    @Test
    public void initSdkWithAGoodSecretRepliesOneSuccessMapEvenPastTheTimeout() {
        Host.Replies replies = call("initSDK", "secretInfo", GOOD_SECRET);
        // Runs main-looper tasks due within 16 seconds, so a timeout posted by initSDK would fire
        // now; onlyMap then proves it added no second reply after the SDK's success.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        Map<?, ?> reply = onlyMap(replies);
        assertEquals(true, reply.get("success"));
        assertNotNull(reply.get("details"));
        // checkEnvironment reflects the helper's accepted flag, which the good secret set.
        assertEquals(Collections.singletonList(true), call("checkEnvironment").values);
    }

    @Test
    public void initSdkWithARejectedSecretRepliesTheSdksCode() {
        Map<?, ?> reply = onlyMap(call("initSDK", "secretInfo", BAD_SECRET));
        assertEquals(false, reply.get("success"));
        // The helper's result code passes through unchanged as errorCode.
        assertEquals("600017", reply.get("errorCode"));
        // A rejected secret leaves the helper unaccepted, so the environment check and the
        // pre-login both answer false rather than an error.
        assertEquals(Collections.singletonList(false), call("checkEnvironment").values);
        assertEquals(Collections.singletonList(false), call("preLogin").values);
    }

    @Test
    public void initSdkChecksItsSecret() {
        // A missing secretInfo is an error reply, while an empty or too short secret comes back as
        // a success value carrying a map with an errorCode.
        assertEquals(Collections.singletonList("INVALID_ARGUMENT"), call("initSDK").errors);
        assertEquals("EMPTY_SECRET", onlyMap(call("initSDK", "secretInfo", "")).get("errorCode"));
        // The 49-character prefix of the good secret fails on length alone.
        assertEquals("INVALID_SECRET_LENGTH", onlyMap(call("initSDK", "secretInfo", GOOD_SECRET.substring(0, 49))).get("errorCode"));
    }

    @Test
    public void sdkCallsAnswerNotInitializedBeforeInitAndAfterRelease() {
        // Round one checks the state before any init; round two repeats the checks after initSDK
        // and then release, proving that release undoes init.
        for (int round = 0; round < 2; round++) {
            for (String method : new String[]{"checkEnvironment", "preLogin", "oneKeyLogin"}) {
                assertEquals(method, Collections.singletonList("NOT_INITIALIZED"), call(method).errors);
            }
            // The config map is given so that the answer comes from the missing init, not from a
            // missing argument.
            assertEquals(Collections.singletonList("NOT_INITIALIZED"), call("setUIConfig", "config", new HashMap<>()).errors);
            call("initSDK", "secretInfo", GOOD_SECRET);
            call("release");
        }
    }

    @Test
    public void preLoginAfterAGoodInitRepliesTrue() {
        call("initSDK", "secretInfo", GOOD_SECRET);
        // timeoutMs travels as an Integer, as Dart's standard codec sends ints that fit in 32
        // bits.
        assertEquals(Collections.singletonList(true), call("preLogin", "timeoutMs", 3000).values);
    }

    @Test
    public void oneKeyLoginRepliesOneMapWithANewToken() {
        call("initSDK", "secretInfo", GOOD_SECRET);
        Map<?, ?> first = onlyMap(call("oneKeyLogin"));
        // Each login reaches getLoginToken, which reports page-shown code 600001 and then 600000
        // with a fresh random UUID token; only one reply results, and the two tokens differ.
        Map<?, ?> second = onlyMap(call("oneKeyLogin"));
        assertEquals(true, first.get("success"));
        assertNotNull(first.get("message"));
        assertNotNull(first.get("token"));
        assertNotEquals(first.get("token"), second.get("token"));
    }

    @Test
    public void getPhoneNumberNeedsAToken() {
        assertEquals(Collections.singletonList("INVALID_ARGUMENT"), call("getPhoneNumber").errors);
        // Any token, even "t", yields the same masked number; without one the call is an argument
        // error.
        assertEquals(Collections.singletonList("138****8888"), call("getPhoneNumber", "token", "t").values);
    }

    @Test
    public void setUiConfigAppliesTheMapToTheSdk() {
        call("initSDK", "secretInfo", GOOD_SECRET);
        Map<String, Object> config = new HashMap<>();
        config.put("navColor", "#0085D0");
        config.put("numberColor", 0xFF333333);
        config.put("privacyColor", Arrays.asList(0xFF666666L, "blue"));
        config.put("statusBarColor", "not a colour");
        config.put("logoWidth", "wide");
        config.put("privacyOne", "Terms");
        assertEquals(Collections.singletonList(true), call("setUIConfig", "config", config).values);
        // Reads what the plug-in passed to the helper's setAuthUIConfig, keyed by setter name less
        // "set".
        Map<String, Object> applied = host.auth.authHelper.authUIConfig.settings;
        // The six-digit hex string arrives as opaque ARGB, with alpha FF added.
        assertEquals(0xFF0085D0, applied.get("NavColor"));
        assertEquals(0xFF333333, applied.get("NumberColor"));
        // The Long 0xFF666666 narrows to the int -10066330, the same 32 bits, and the name "blue"
        // comes out as 0xFF0085D0.
        assertEquals(Arrays.asList(-10066330, 0xFF0085D0), applied.get("AppPrivacyColor"));
        // The unreadable width "wide" still sets LogoWidth, to 71.
        assertEquals(71, applied.get("LogoWidth"));
        // Four entries mean that statusBarColor "not a colour" and privacyOne "Terms" set nothing,
        // unlike the unreadable logoWidth.
        assertEquals(4, applied.size());
        // Without a config the call is an argument error, even after init.
        assertEquals(Collections.singletonList("INVALID_ARGUMENT"), call("setUIConfig").errors);
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        // An unknown method gets exactly one notImplemented answer and no value or error.
        assertEquals(1, call("signOut").notImplemented);
    }
}
