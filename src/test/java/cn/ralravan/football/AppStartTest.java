/*
 * Checks what happens as the app starts and that its screens open, all under Robolectric against
 * the ApiServer that BaseJobTest shares. The two update tests set the version the server reports,
 * launch WelcomeActivity, wait for the dialog its version reply brings up and act on that dialog.
 * resetVersion puts the version back after each test because the server is static and outlives
 * every test. The crash test throws on a plain thread and looks for the log file. everyScreenOpens
 * walks the manifest's activities, launches each with the extras it needs and gathers every
 * failure into one assertion.
 */
package cn.ralravan.football;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.ShareInfo;
import cn.ralravan.football.ui.activity.ActivityMainTabActivity;
import cn.ralravan.football.ui.activity.ShowFragment;
import cn.ralravan.football.ui.activity.stadium.FieldActivity;
import cn.ralravan.football.ui.activity.stadium.MapStadiumGPSActivity;
import cn.ralravan.football.ui.activity.team.ActivityMyTeamInfoActivity;
import cn.ralravan.football.ui.activity.team.SelectTeamActivity;
import cn.ralravan.football.ui.activity.util.ChoiceActivity;
import cn.ralravan.football.ui.activity.util.SearchResultActivity;
import cn.ralravan.football.ui.activity.util.ShareActivity;
import cn.ralravan.football.ui.activity.vs.VsJoinActivity;
import cn.ralravan.football.ui.fragment.SettingFragment;
import cn.ralravan.football.ui.fragment.TeamFragment;
import cn.ralravan.football.ui.activity.WelcomeActivity;

/** Start-up: version check and update dialogs, crash handler, every screen opening. */
public class AppStartTest extends BaseJobTest {

    /**
     * Runs after every test in this class, so the version a test sets here does not carry into the
     * next test's start-up.
     */
    @After
    public void resetVersion() {
        server.setVersion(1, 0);
    }

    @Test
    public void forcedUpdateHidesLaterAndCancelLeaves() {
        server.setVersion(3, 2);
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        // The dialog exists only once the version reply has come back on a worker thread, so the
        // main looper is idled until then.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // button2 is the alert dialog's negative button; with version (3, 2) it must be hidden,
        // which leaves no way to skip the update.
        assertEquals(View.GONE, dialog.findViewById(android.R.id.button2).getVisibility());
        dialog.cancel();
        // Cancelling, as the back key would, must finish the welcome screen; the null next
        // activity shows it opened nothing, the main tab included.
        waitUntil(welcome::isFinishing);
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void optionalUpdateCanBeSkippedToMain() {
        server.setVersion(3, 0);
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View later = dialog.findViewById(android.R.id.button2);
        // With version (3, 0) the same button stays visible, and clicking it lets start-up go on.
        assertEquals(View.VISIBLE, later.getVisibility());
        later.performClick();
        waitUntil(welcome::isFinishing);
        // follow fails unless the welcome screen's last started intent names
        // ActivityMainTabActivity.
        follow(welcome, ActivityMainTabActivity.class);
    }

    @Test
    public void uncaughtCrashReachesCrashHandler() throws Exception {
        // Nothing catches this exception, so it goes to the default uncaught-exception handler;
        // the test expects that handler to have written a file under files/crash.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        // join waits for the thread, and so for the handler that ran on it, before the directory
        // is listed.
        thread.join();
        File[] logs = new File(app().getFilesDir(), "crash").listFiles();
        // listFiles returns null when the crash directory does not exist, so that is checked
        // before the count of exactly one log.
        assertNotNull(logs);
        assertEquals(1, logs.length);
    }

    /** Each screen of the manifest opens; those that need a caller's extras get them. */
    @Test
    public void everyScreenOpens() throws Exception {
        // Gson parses leniently, so the unquoted keys and single quotes here are accepted.
        ShareInfo share = new Gson().fromJson("{title:'t',detail:'d',url:'u'}", ShareInfo.class);
        // Keyed by class name so the lookup matches ActivityInfo.name below.
        Map<String, Intent> extras = new HashMap<>();
        extras.put(ShowFragment.class.getName(), new Intent().putExtra("fragment", SettingFragment.class));
        extras.put(ChoiceActivity.class.getName(), new Intent().putExtra("adapter", new Object[]{"a", "b"}));
        extras.put(ShareActivity.class.getName(), new Intent().putExtra("share", share));
        extras.put(SearchResultActivity.class.getName(), new Intent().putExtra("fragment", TeamFragment.class)
                .putExtra("param1", TaskMethod.TEAM_LIST));
        // Reached only with their callers' models, in the jobs' own tests.
        List<String> byJobs = Arrays.asList(FieldActivity.class.getName(), MapStadiumGPSActivity.class.getName(),
                ActivityMyTeamInfoActivity.class.getName(), VsJoinActivity.class.getName(), SelectTeamActivity.class.getName());
        // The list comes from the manifest, so a screen added there is covered without editing
        // this test.
        ActivityInfo[] activities = app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            if (byJobs.contains(info.name)) {
                continue;
            }
            // Screens without an entry get an empty intent; launch sets the component on either
            // kind.
            Intent intent = extras.containsKey(info.name) ? extras.get(info.name) : new Intent();
            try {
                launch(Class.forName(info.name).asSubclass(Activity.class), intent);
                // The always-true condition idles the main looper once, so work a screen posted at
                // start runs inside the try and its failure is charged to that screen.
                waitUntil(() -> true);
            } catch (Throwable e) {
                // Catching Throwable keeps going after errors as well as exceptions, so one broken
                // screen does not hide the others; every name and cause appears in the final
                // message.
                failed.add(info.name + ": " + e);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
