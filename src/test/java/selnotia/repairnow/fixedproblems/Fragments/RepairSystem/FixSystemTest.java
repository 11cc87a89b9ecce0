/*
 * Drives the repair page of MainActivity with a package manager that reports each cache clear as
 * done, and checks three flows. A click on the repair button must show the custom toast, list
 * every installed app as "Repairing : <label>", and end with the finished text, the hidden button
 * and four check marks. Destroying the activity mid-repair must raise no uncaught exception on any
 * thread. Opening the page alone must log an app's cache size. System.out is captured for each
 * test, because the page reports its cache work only as printed lines.
 */
package selnotia.repairnow.fixedproblems.Fragments.RepairSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import selnotia.repairnow.fixedproblems.MainActivity;
import selnotia.repairnow.fixedproblems.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FixSystemTest.AnsweringPackageManager.class)
public class FixSystemTest {

    /** Robolectric drops a free-storage request unanswered: this one answers that it succeeded. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class AnsweringPackageManager extends ShadowApplicationPackageManager {
        /**
         * Answers at once with success and a null package name. That null is why the log is
         * expected to read "null Cache clear successfully".
         */
        @Implementation
        protected void freeStorageAndNotify(long freeStorageSize, IPackageDataObserver observer) {
            try {
                observer.onRemoveCompleted(null, true);
            } catch (RemoteException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Collects everything printed during a test. The print stream wrapping it flushes on each
     * line, so polling sees output as soon as it is printed.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream out;
    private ShadowPackageManager packages;

    @Before
    public void captureLog() {
        out = System.out;
        System.setOut(new PrintStream(log, true));
        packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    @After
    public void restoreLog() {
        // Puts back the saved stream so later tests and the runner print normally.
        System.setOut(out);
    }

    /**
     * Builds an installed app whose label comes from nonLocalizedLabel, so it needs no string
     * resource.
     */
    private static PackageInfo app(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        return info;
    }

    private ActivityController<MainActivity> startOnRepairPage() {
        // Page 1 of the pager is the repair page. Idling afterwards lets the page switch and that
        // page's start-up work run.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void repairWalksTheInstalledAppsToTheFinishedState() throws InterruptedException {
        packages.installPackage(app("com.example.alpha", "Alpha"));
        packages.installPackage(app("com.example.beta", "Beta"));
        packages.installPackage(app("com.example.gamma", "Gamma"));
        MainActivity activity = startOnRepairPage().get();
        TextView status = activity.findViewById(R.id.text_statuandroid);
        LinearLayout scannerResult = activity.findViewById(R.id.scanner_result);
        String finished = activity.getString(R.string.finished_repairing);

        activity.findViewById(R.id.Button_Repair).performClick();
        // The toast has a custom view, so its text is read from the TextView inside that view.
        TextView toastText = ShadowToast.getLatestToast().getView().findViewById(R.id.txtvw);
        assertEquals(activity.getString(R.string.show_message), toastText.getText().toString());

        Set<String> lines = new HashSet<>();
        // Polls for up to 600 rounds of 50 ms, about 30 seconds, until the finished text appears.
        // Each round idles the looper so posted updates land, then records every scanner_result
        // row. Rows are removed by the end, so the set keeps any line that showed at some point.
        for (int i = 0; i < 600 && !finished.contentEquals(status.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int child = 0; child < scannerResult.getChildCount(); child++) {
                lines.add(((TextView) scannerResult.getChildAt(child)).getText().toString());
            }
            Thread.sleep(50);
        }
        assertTrue(lines.toString(), lines.contains("Repairing : Alpha"));
        assertTrue(lines.toString(), lines.contains("Repairing : Beta"));
        assertTrue(lines.toString(), lines.contains("Repairing : Gamma"));
        assertEquals(finished, status.getText().toString());
        assertEquals(Color.parseColor("#26e70c"), status.getCurrentTextColor());
        // When the repair ends, the listed rows have been cleared.
        assertEquals(0, scannerResult.getChildCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.Button_Repair).getVisibility());
        // Each of the four check marks must be shown once the repair is done.
        for (int check : new int[] {R.id.action_check, R.id.action_check1, R.id.action_check2, R.id.action_check3}) {
            assertEquals(View.VISIBLE, activity.findViewById(check).getVisibility());
        }
        assertTrue(log.toString(), log.toString().contains("null Cache clear successfully"));
    }

    @Test
    public void leavingDuringTheRepairEndsItsWorkWithoutACrash() throws InterruptedException {
        packages.installPackage(app("com.example.alpha", "Alpha"));
        packages.installPackage(app("com.example.beta", "Beta"));
        packages.installPackage(app("com.example.gamma", "Gamma"));
        ActivityController<MainActivity> controller = startOnRepairPage();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Catches uncaught exceptions from any thread, including work still running after the
        // activity is gone. The previous handler is restored in the finally block.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            controller.get().findViewById(R.id.Button_Repair).performClick();
            controller.pause().stop().destroy();
            // Gives about 1.5 seconds, 30 rounds of 50 ms, for work started by the click to run
            // against the destroyed activity.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // Compares against an empty list, so a failure prints the exceptions that were caught.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void cacheScanLogsAnAppWithACache() throws InterruptedException {
        PackageStats stats = new PackageStats("com.example.cached");
        stats.cacheSize = 2048;
        // Registering the stats with the package makes the shadow package manager return a
        // 2048-byte cache for this app.
        packages.addPackage(app("com.example.cached", "Cached"), stats);
        // No click is made here: the cache scan is expected to run as soon as the page opens.
        startOnRepairPage();

        for (int i = 0; i < 100 && !log.toString().contains("CachedThe size of the cache : "); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 2048 bytes in units of 1000 is 2.048, printed with two decimals as 2.05 kB, right after
        // the label with no separator.
        assertTrue(log.toString(), log.toString().contains("CachedThe size of the cache : 2.05 kB"));
    }
}
