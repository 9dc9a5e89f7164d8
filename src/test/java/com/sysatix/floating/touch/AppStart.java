/*
 * Drives the app through Robolectric the way a launcher would. It resolves the launcher activity
 * from the package, then keeps starting whatever activities and services the app has asked for.
 * Each new screen and each extra window-manager view is captured as a PNG. Replaced activities are
 * paused and stopped, and finishing ones are torn down; each service is created once and receives
 * every later start command. The user property chooses a new or returning user and prefixes every
 * file name.
 */
package com.sysatix.floating.touch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The start, not a test: it plays Android's part. Robolectric creates FloatingApp; this starts the
 * manifest's launcher activity, then each activity and service the app itself asks for, pausing and
 * finishing activities as Android would, and saves a PNG of each screen and floating window under
 * target/screens/. A new user's run also taps Done on the guide's last slide, the one step the guide
 * waits for. Run: mvn -q test -Dtest=AppStart [-Duser=returning]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * A relative path, so it resolves against the working directory of the test run.
     */
    private final File screens = new File("target/screens");
    /**
     * Views already captured, so each window is saved once even though saveFloatingWindows runs
     * after every start.
     */
    private final Set<View> saved = new HashSet<View>();
    private Application app;
    /**
     * The foreground activity, or null when none is running.
     */
    private ActivityController<? extends Activity> current;
    /**
     * One controller per service class, so a repeated start reaches the live service instead of a
     * new one.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Running count that numbers the PNG files in capture order.
     */
    private int shot;
    /**
     * Defaults to new; any value other than returning acts as a new user but still names the
     * files.
     */
    private final String user = System.getProperty("user", "new");

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if ("returning".equals(user)) {
            // A returning user has the version recorded before the launcher activity starts.
            AppSettings.getInstance().recordVersion(app);
        }
        // The host device: a phone whose data subscription has a telephony manager.
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        screens.mkdirs();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first activity answering MAIN/LAUNCHER in this package; get(0) throws if there
        // is none.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        // setClassName makes the intent explicit, which run needs for getComponent.
        run(main.setClassName(app, launcher.activityInfo.name));
        // If the run stopped on the guide, the last slide is shown and its Done button tapped.
        if (current != null && current.get() instanceof GuideActivity) {
            ViewPager pager = (ViewPager) current.get().findViewById(R.id.pager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            // Idling lets the page change settle before the tap.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            System.out.println("user: taps Done on the guide");
            ((GuideActivity) current.get()).slideFour.findViewById(R.id.button_done).performClick();
            // null makes run pick up whatever the Done tap started.
            run(null);
        }
    }

    /** Starts the given intent, then every intent the app asks for, until it asks for no more. */
    private void run(Intent next) throws Exception {
        // At most 30 starts, so an app that keeps starting things still ends the loop.
        for (int n = 0; n < 30; n++) {
            // A finishing activity is torn down before the next start, as Android does after
            // finish().
            if (current != null && current.get().isFinishing()) {
                current.pause().stop().destroy();
                current = null;
            }
            // Activities are taken before services, one intent per pass; the loop ends when
            // neither queue has one.
            if (next == null) next = shadowOf(app).getNextStartedActivity();
            if (next == null) next = shadowOf(app).getNextStartedService();
            if (next == null) break;
            // Needs an explicit component: an intent without one has no getComponent to read.
            Class<?> cls = Class.forName(next.getComponent().getClassName());
            System.out.println("start: " + cls.getSimpleName() + (next.getAction() != null ? " " + next.getAction() : ""));
            if (Activity.class.isAssignableFrom(cls)) {
                // The previous activity is paused and stopped, not destroyed, before the new one
                // is set up.
                if (current != null) current.pause().stop();
                current = Robolectric.buildActivity(cls.asSubclass(Activity.class), next).setup();
                // Idling two seconds of main-looper time lets posted work and short delays run
                // before the capture.
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                // An activity that finishes during setup is not captured.
                if (!current.get().isFinishing()) save(current.get().getWindow().getDecorView(), cls.getSimpleName());
            } else if (Service.class.isAssignableFrom(cls)) {
                ServiceController<? extends Service> service = services.get(cls);
                if (service == null) {
                    service = Robolectric.buildService(cls.asSubclass(Service.class), next).create();
                    services.put(cls, service);
                }
                // startId n gives each command a distinct id within this run.
                service.withIntent(next).startCommand(0, n);
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            }
            // Cleared so the next pass reads the queues again.
            next = null;
            // Runs after every start, so windows added by services or activities are captured when
            // first seen.
            saveFloatingWindows();
        }
    }

    private void saveFloatingWindows() throws Exception {
        WindowManager wm = (WindowManager) app.getSystemService(WindowManager.class);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            // Activity windows are captured by run, so any other view the window manager holds is
            // saved as floating.
            if (!v.getClass().getName().endsWith("DecorView")) save(v, "floating");
        }
    }

    private void save(View v, String name) throws Exception {
        // Skips views already saved and those with no size yet, for which createBitmap would fail.
        if (!saved.add(v) || v.getWidth() == 0 || v.getHeight() == 0) return;
        Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bm));
        // Names such as new-03-floating.png: user, two-digit running number, then screen name.
        File f = new File(screens, String.format("%s-%02d-%s.png", user, ++shot, name));
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + f);
    }
}
