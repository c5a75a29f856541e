package cn.ralravan.football;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import com.alipay.sdk.app.PayTask;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.login.LoginStatus;
import cn.ralravan.football.pay.PayActivity;
import cn.ralravan.football.utils.ActivityCreateHelper;
import cn.ralravan.football.utils.LoginUtils;
import cn.ralravan.football.utils.VsCreateHelper;
import cn.ralravan.football.utils.VsJoinHelper;

/**
 * Runs the app under Robolectric against the API server replacement on a loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseJobTest {
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = new ApiServer().start(0);
        }
        System.setProperty("api.host", server.getBaseUrl());
    }

    /** The session and the flow singletons outlive a test: each test starts without them. */
    @Before
    @After
    public void clearSession() {
        LoginUtils.logout(app());
        PayTask.sResultStatusForTests = null;
        PayActivity.getInstance(null).release();
        VsCreateHelper.getInstance().release();
        VsJoinHelper.getInstance().release();
        ActivityCreateHelper.getInstance().release();
    }

    /** Activities the test launched. */
    private static final List<ActivityController<?>> sLaunched = new ArrayList<>();

    /**
     * Each test's screens are destroyed after it, as the system would destroy them: a live screen
     * would still hear the next test's login events on the shared EventBus and answer them with
     * its own requests.
     */
    @After
    public void destroyLaunched() {
        for (int i = sLaunched.size() - 1; i >= 0; i--) {
            if (!sLaunched.get(i).get().isDestroyed()) {
                sLaunched.get(i).pause().stop().destroy();
            }
        }
        sLaunched.clear();
    }

    private static int sMobile = 0;

    /** A mobile number no earlier test registered (the server lives as long as the JVM). */
    protected static String newMobile() {
        return String.valueOf(13800000000L + (++sMobile));
    }

    protected static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** Sends a request through the app's net layer and returns the bean, or fails on an error. */
    protected static Object call(TaskMethod method, Map<String, String> params) {
        final Object[] result = new Object[2];
        method.newRequest(params, app(), new IRequestCallback() {
            public void onPreExe(TaskMethod m) {
            }

            public void onSuccess(TaskMethod m, Object bean, String msg) {
                result[0] = bean == null ? msg : bean;
                result[1] = "ok";
            }

            public boolean onError(TaskMethod m, int status, String error) {
                result[1] = status + ": " + error;
                return true;
            }
        }).execute(1);
        waitUntil(() -> result[1] != null);
        if (!"ok".equals(result[1])) {
            throw new AssertionError(method + " failed with " + result[1]);
        }
        return result[0];
    }

    /** Registers a new user with password 123456 and stores the session, as login does. */
    protected static LoginStatus loginNewUser() {
        String mobile = newMobile();
        call(TaskMethod.GET_CODE, params("mobile", mobile, "type", "0"));
        LoginStatus status = (LoginStatus) call(TaskMethod.REGISTER, params("mobile", mobile,
                "password", "123456", "captcha", server.captchaFor(mobile), "uuid", ""));
        LoginUtils.saveUserInfo(status, app());
        return status;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds: requests answer on a worker thread. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app(), cls));
    }

    /**
     * Opens the activity with its window shown before resume, as a device draws its first frame
     * (and so prepares the options menu that some screens fill in) before a reply can come back.
     */
    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        intent.setClass(app(), cls);
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).visible();
        sLaunched.add(c);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return c.resume().postResume().get();
    }

    /** Starts the activity the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + next);
        }
        return launch(expected, next);
    }

    /** Every text shown below the view, joined with newlines. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
