package wang.gnss.ignss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/** Runs the app as its host would: the server stand-in on this machine, the launcher's activity, the activities it starts. */
public class TestSupport {
    public static AppServer server;

    /** The server stand-in, started once on a free port of this machine, with its sample data read anew for each test. */
    public static void startServer() throws IOException {
        if (server == null) {
            server = new AppServer(0, "stubs/server/sample-data.txt");
            System.setProperty("gnss.base_url", "http://127.0.0.1:" + server.getPort() + "/appserver/");
        }
        server.load("stubs/server/sample-data.txt");
    }

    /** Lets the background tasks and the main looper run until done holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    public static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The activity that the launcher's intent starts. */
    public static MainActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("wang.gnss.ignss");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return start(MainActivity.class, intent);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs the sample person in from the login screen. */
    public static MainActivity login() throws InterruptedException {
        MainActivity main = launch();
        type(main, R.id.et_username, "zhangsan");
        type(main, R.id.et_password, "123456");
        main.findViewById(R.id.login).performClick();
        waitForToast("欢迎您，张三!");
        return main;
    }

    /** Logs in, then starts the tab's activity from the intent that MaintabActivity gave it, as TabActivity's host would. */
    public static <T extends Activity> T tab(String title, Class<T> type) throws InterruptedException {
        ShadowTabHost host = Shadow.extract(next(login(), MaintabActivity.class).getTabHost());
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(host.getSpecByTag(title));
        assertEquals(type.getName(), spec.getContentAsIntent().getComponent().getClassName());
        return start(type, spec.getContentAsIntent());
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the activity that from started last, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Starts the activity; the permission request that MainActivity opens at its start is passed over. */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Intent last = shadowOf(activity).peekNextStartedActivity();
        if (last != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(last.getAction())) {
            shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }
}
