/*
 * Feeds SDK result JSON straight into LoginTokenListener and AuthInitListener, with a bare
 * Host.Replies as the Result and no plug-in or Host behind them. loginReply sends the text to
 * onTokenSuccess or onTokenFailed, requires exactly one reply and returns it as a map.
 * failureMessage also requires success to be false and returns the message.
 */
package app.bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import runtime.LoginStateHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ListenersTest {
    private static Map<?, ?> loginReply(String ret, boolean failed) {
        Host.Replies replies = new Host.Replies();
        LoginTokenListener listener = new LoginTokenListener(replies);
        if (failed) {
            listener.onTokenFailed(ret);
        } else {
            listener.onTokenSuccess(ret);
        }
        assertEquals(1, replies.count());
        return (Map<?, ?>) replies.values.get(0);
    }

    private static String failureMessage(String ret, boolean failed) {
        Map<?, ?> reply = loginReply(ret, failed);
        assertEquals(false, reply.get("success"));
        return (String) reply.get("message");
    }

    @Test
    public void loginTokenListenerMapsEachResultCode() {
        Map<?, ?> success = loginReply("{\"code\":\"600000\",\"token\":\"abc\"}", false);
        assertEquals(true, success.get("success"));
        assertEquals("abc", success.get("token"));
        // Code 600000 with an empty token is still a failure, with the empty-token message.
        assertEquals("登录成功但token为空", failureMessage("{\"code\":\"600000\",\"token\":\"\"}", false));
        assertEquals("用户取消登录", failureMessage("{\"code\":\"600002\"}", false));
        // For 600004 the SDK's msg is appended after the page-error prefix.
        assertEquals("授权页面异常: busy", failureMessage("{\"code\":\"600004\",\"msg\":\"busy\"}", false));
        assertEquals("登录失败: no", failureMessage("{\"code\":\"600011\",\"msg\":\"no\"}", false));
        // The result code is echoed under the reply's code key.
        assertEquals("600011", loginReply("{\"code\":\"600011\"}", false).get("code"));
        // Text that is not JSON gives the parse-failure message.
        assertEquals("Token解析失败", failureMessage("not json", false));
        // Null text takes the exception path, whose message starts with the processing-error
        // prefix.
        assertTrue(failureMessage(null, false).startsWith("Token处理异常"));
        // onTokenFailed puts the whole raw text after the failure prefix, whatever code it holds.
        assertEquals("登录失败: {\"code\":\"600011\"}", failureMessage("{\"code\":\"600011\"}", true));
    }

    @Test
    public void loginTokenListenerWaitsWhileThePageIsShown() {
        Host.Replies replies = new Host.Replies();
        // 600001 only reports that the login page is shown, so no reply is sent and the Result
        // stays free for the later outcome.
        new LoginTokenListener(replies).onTokenSuccess("{\"code\":\"600001\"}");
        assertEquals(0, replies.count());
    }

    @Test
    public void authInitListenerRepliesOnceAndKeepsDefaults() {
        Host.Replies replies = new Host.Replies();
        // A fresh holder starts with handled false.
        AuthInitListener listener = new AuthInitListener(new LoginStateHolder(), replies);
        listener.onTokenFailed("{\"code\":\"600017\"}");
        listener.onTokenSuccess("{\"code\":\"600000\"}");
        // The failure replies first and sets handled, so the success that follows stays silent.
        assertEquals(1, replies.count());
        Map<?, ?> reply = (Map<?, ?>) replies.values.get(0);
        assertEquals("600017", reply.get("errorCode"));
        // The message is fixed, while the details carry the raw result text with its code.
        assertEquals("SDK初始化失败", reply.get("message"));
        assertTrue(((String) reply.get("details")).contains("600017"));
    }
}
