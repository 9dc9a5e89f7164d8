/*
 * Tests MainActivity's launch routing and GuideActivity's slides under Robolectric. A launch with
 * no recorded version opens the guide with new_user set. That guide shows four slides and, when
 * done, hands over to PointService: the point window 0 closes and the panel window 1 opens. A
 * recorded version sends the launch to FloatingCusPage instead. A guide started with new_user
 * false shows one slide, whose done button opens that editor without starting the service.
 */
package com.sysatix.floating.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import wei.mark.standout.StandOutWindow;

/** The launcher's routing and the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the main looper's tasks that fall due within the next 500 ms, so posted and delayed
     * work such as page changes and window shows has happened before the checks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Starts the launcher activity and returns the activity it asked for. */
    private Intent launch() {
        // setup() runs the activity through create, start and resume; the launcher finishes at
        // once, so its only output is the intent it started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        return shadowOf(main).getNextStartedActivity();
    }

    private static int backgroundOf(View slide) {
        // Slides are told apart by the drawable resource their background was inflated from, which
        // is compared with R.drawable ids.
        return shadowOf(slide.getBackground()).getCreatedFromResId();
    }

    @Test
    public void newUserGetsFourSlidesThenTheFloatingGuide() {
        Intent intent = launch();
        assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("new_user", false));
        assertTrue(AppSettings.getInstance().getVersionCode() > 0);

        // The point is up, as the app starts it. (Robolectric has no telephony manager for the
        // data subscription until one is set; the panel reads mobile data.)
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(
                SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        ServiceController<PointService> point = Robolectric.buildService(PointService.class,
                StandOutWindow.getShowIntent(app, PointService.class, 0));
        // The show intent for window 0 is delivered as start id 1; the hand-over intents below use
        // 2 and 3.
        PointService service = point.create().startCommand(0, 1).get();
        idle();
        // Draining the started-service queue leaves only the guide's own requests for the two
        // reads after the guide finishes.
        while (shadowOf(app).getNextStartedService() != null) {
            // drop what the service's start asked for
        }

        ActivityController<GuideActivity> controller =
                Robolectric.buildActivity(GuideActivity.class, intent).setup();
        GuideActivity guide = controller.get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.indicator).getVisibility());
        assertEquals(R.drawable.guide_background_blue, backgroundOf(guide.slideOne));
        // The done button appears only on the last slide.
        assertEquals(View.GONE, guide.slideOne.findViewById(R.id.button_done).getVisibility());
        pager.setCurrentItem(1);
        idle();
        assertEquals(R.drawable.guide_background_green, backgroundOf(guide.slideTwo));
        pager.setCurrentItem(2);
        idle();
        assertEquals(R.drawable.guide_background_orange, backgroundOf(guide.slideThree));
        pager.setCurrentItem(3);
        idle();
        assertEquals(R.drawable.guide_background_red, backgroundOf(guide.slideFour));
        View done = guide.slideFour.findViewById(R.id.button_done);
        assertEquals(View.VISIBLE, done.getVisibility());

        done.performClick();
        assertTrue(guide.isFinishing());
        // The service intents are sent only once the guide is paused. Each is read from the queue
        // and fed to the same service controller in order, first closing the point and then
        // showing the panel.
        controller.pause();
        // The guide hands over to the floating guide: the point closes, the panel opens.
        point.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        point.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        idle();
        assertNull(service.getWindow(0));
        assertTrue(service.isShowing(1));
    }

    @Test
    public void returningUserGoesStraightToTheEditor() {
        // With a version recorded, the launcher treats the user as returning.
        AppSettings.getInstance().recordVersion(app);
        Intent intent = launch();
        assertEquals(FloatingCusPage.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void oneSlideGuideDoneOpensTheEditor() {
        Intent intent = new Intent(app, GuideActivity.class).putExtra("new_user", false);
        ActivityController<GuideActivity> controller =
                Robolectric.buildActivity(GuideActivity.class, intent).setup();
        GuideActivity guide = controller.get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.GONE, guide.findViewById(R.id.indicator).getVisibility());
        // The single slide uses the red background, the same as the last of the four slides.
        assertEquals(R.drawable.guide_background_red, backgroundOf(guide.slideOne));

        guide.slideOne.findViewById(R.id.button_done).performClick();
        assertTrue(guide.isFinishing());
        assertEquals(FloatingCusPage.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // No floating guide for a returning user.
        controller.pause();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
