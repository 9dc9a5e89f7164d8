package com.sysatix.floating.touch.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.sysatix.floating.touch.AppSettings;
import com.sysatix.floating.touch.EmptyActivity;
import com.sysatix.floating.touch.FloatingCusPage;
import com.sysatix.floating.touch.PointService;
import com.sysatix.floating.touch.ProductInfo;
import com.sysatix.floating.touch.R;
import com.sysatix.floating.touch.SettingsActivity;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import wei.mark.standout.StandOutWindow;

/** The ad config, house interstitial and platform fallback, against a config server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private HttpServer server;
    private String base;
    /**
     * Records each request URI, path and query together, in arrival order; the server adds to it
     * from its own threads.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Set on the server's thread and read on the test thread, like the three status and type
     * fields below.
     */
    private volatile String userAgent;
    private volatile int configStatus = 200;
    private volatile int creativeStatus = 200;
    /**
     * Sent as the config's ad_type; the default test reads it back as 1.
     */
    private volatile String adType = "1";
    private ActivityController<FloatingCusPage> page;

    /**
     * Holds the property's previous value so that stopServer can put it back.
     */
    private String localConfigUrl;

    @Before
    public void startServer() throws Exception {
        final byte[] png = Files.readAllBytes(Paths.get("stubs/adserver/creative.png"));
        // Port 0 lets the system pick a free port; base is built from the port it picked.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> serve(exchange, png));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The trailing '?' lets the fetcher append its query parameters straight after the path.
        localConfigUrl = System.setProperty("ads.config.url", base + "/textbanner?");
        // An editor another test left open keeps the shared fetcher and its unfinished load.
        BoatConfigFetcher.getInstance().cleanUp();
        BoatConfigFetcher.reset();
    }

    @After
    public void stopServer() {
        if (page != null) {
            // Tears the editor down so that its ad work does not outlast the test.
            page.pause().stop().destroy();
        }
        System.setProperty("ads.config.url", localConfigUrl);
        server.stop(0);
    }

    private FloatingCusPage openEditor() {
        page = Robolectric.buildActivity(FloatingCusPage.class).setup();
        return page.get();
    }

    private void serve(HttpExchange exchange, byte[] png) throws java.io.IOException {
        String path = exchange.getRequestURI().getRawPath();
        requests.add(exchange.getRequestURI().toString());
        byte[] body;
        int status;
        if (path.equals("/textbanner")) {
            userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
            status = configStatus;
            // click, creative and creative_land all point back at this server; the extra entry
            // asks for the ANDROID_ID to be added to the click URL as the aid parameter.
            body = ("{\"url\":\"" + base + "/click\",\"creative\":\"" + base + "/creative.png\","
                    + "\"creative_land\":\"" + base + "/creative_land.png\","
                    + "\"extra\":[{\"name\":\"aid\",\"type\":\"ANDROIDID\"}],"
                    + "\"onlineconfigure\":[{\"ad_type\":\"" + adType + "\"},{\"ad_platform\":\"1\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            status = creativeStatus;
            body = png;
        }
        // The body length is sent even on error statuses, so 404 and 500 answers still carry the
        // PNG or the JSON.
        exchange.sendResponseHeaders(status, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    private int count(String prefix) {
        int n = 0;
        // Iterating a synchronized list needs its lock; otherwise a request arriving meanwhile
        // could break the loop.
        synchronized (requests) {
            for (String r : requests) {
                // Prefix match on path plus query, so "/textbanner" counts every config fetch
                // whatever its parameters.
                if (r.startsWith(prefix)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Runs the main looper, one simulated second per turn, until the condition holds (20 s real time at most). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // The limit is wall-clock time, because the HTTP work runs on real threads that simulated
        // time does not speed up.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Gives the background threads real time; the looper then gets one simulated second so
            // that posted callbacks and retries fall due.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on type itself, so the class that declares
        // the field must be passed.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void editorFetchesAndParsesConfig() throws Exception {
        FloatingCusPage page = openEditor();
        await(() -> BoatConfigFetcher.getInstance().getOnlineConfig() != null);

        String request = requests.get(0);
        // The first request is the config fetch, carrying the package name, timezone, pro=0
        // without the purchase, and locale.
        assertTrue(request, request.startsWith("/textbanner?package=com.sysatix.floating.touch.ex&timezone="));
        assertTrue(request, request.contains("&pro=0&locale="));
        // The fetch sends the same User-Agent string as a WebView created on this page.
        assertEquals(new WebView(page).getSettings().getUserAgentString(), userAgent);
        assertEquals(1, BoatConfigFetcher.getInstance().getOnlineConfig().getInt("ad_type", 0));
        assertEquals(base + "/creative_land.png", BoatConfigFetcher.getInstance().getInterstitialAd().creativeLand);
    }

    @Test
    public void leavingEditorShowsDownloadedHouseAdThatOpensClickUrl() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "aid123");
        FloatingCusPage page = openEditor();
        File cache = new File(page.getCacheDir(), "boat_creative_cache");
        long size = new File("stubs/adserver/creative.png").length();
        // Waits for both creatives, portrait and landscape, to be cached at the PNG's full size;
        // both URLs serve the same file.
        await(() -> cache.listFiles() != null && cache.listFiles().length == 2
                && cache.listFiles()[0].length() == size && cache.listFiles()[1].length() == size);

        page.finish();
        Intent shown;
        do {
            shown = shadowOf(page).getNextStartedActivity();
        } while (!BoatAdsActivity.class.getName().equals(shown.getComponent().getClassName()));
        String clickUrl = base + "/click?aid=aid123";
        assertEquals(clickUrl, shown.getStringExtra("key_ad_url"));

        BoatAdsActivity ad = Robolectric.buildActivity(BoatAdsActivity.class, shown).setup().get();
        // The ad screen shows the cached creative.
        assertTrue(((ImageView) ad.findViewById(R.id.ivbanner)).getDrawable() != null);
        // A click on the ad opens the click URL in a VIEW intent and closes the ad.
        ad.findViewById(R.id.broot).performClick();
        Intent opened = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(clickUrl, opened.getDataString());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void houseAdWithoutCreativesFinishesAtOnce() {
        BoatAdsActivity ad = Robolectric.buildActivity(BoatAdsActivity.class).setup().get();
        // Started without the extras from the editor, the ad finishes at once and never inflates
        // its layout.
        assertTrue(ad.isFinishing());
        assertNull(ad.findViewById(R.id.broot));
    }

    @Test
    public void failingServerIsTriedThreeTimesThenFails() throws Exception {
        configStatus = 500;
        openEditor();
        final boolean[] failed = {false};
        BoatConfigFetcher.getInstance().addListener(new ConfigListener() {
            @Override
            public void onReceived(TextAd textAd, BoatInterstitialAd interstitialAd, OnlineConfig onlineConfig) {
            }

            @Override
            public void onFailed() {
                failed[0] = true;
            }
        });
        await(() -> failed[0]);
        // Three config requests in all are made before onFailed is reported.
        assertEquals(3, count("/textbanner"));
    }

    @Test
    public void houseAdFirstFallsBackToPlatformAdAfterThreeFailedDownloads() throws Exception {
        // Ad type 3 with creatives that always return 404.
        adType = "3";
        creativeStatus = 404;
        Object manager = field(openEditor(), FloatingCusPage.class, "interstitial");
        // The manager's current ad becomes MmediaInterstitialAds once the creatives fail.
        await(() -> field(manager, InterstitialManager.class, "currentAd") instanceof MmediaInterstitialAds);
        // Each creative is requested three times before the fallback.
        assertEquals(3, count("/creative.png"));
        assertEquals(3, count("/creative_land.png"));
    }

    @Test
    public void removeAdsPurchaseSkipsHouseAd() throws Exception {
        AppSettings.getInstance().putFlag(ProductInfo.KEY_REMOVE_ADS, true);
        // The creatives are already cached, so only the purchase keeps the house ad away.
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "boat_creative_cache");
        cache.mkdirs();
        for (String name : new String[] {"/creative.png", "/creative_land.png"}) {
            Files.copy(Paths.get("stubs/adserver/creative.png"),
                    new File(cache, String.valueOf((base + name).hashCode())).toPath());
        }
        FloatingCusPage page = openEditor();
        await(() -> BoatConfigFetcher.getInstance().getOnlineConfig() != null);
        // With the purchase flag set, the config request carries pro=1.
        assertTrue(requests.get(0), requests.get(0).contains("&pro=1&"));

        page.finish();
        Intent started;
        // Nothing started on leaving the editor is the house ad.
        while ((started = shadowOf(page).getNextStartedActivity()) != null) {
            assertFalse(BoatAdsActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    @Test
    public void panelBannerClickClosesPanelAndFreesBannerForSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // Gives telephony a manager for the data subscription, as PointServiceTestBase does.
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        Field banner = BannerAds.class.getDeclaredField("adView");
        banner.setAccessible(true);
        // Clears the static banner so that this test creates its own.
        banner.set(null, null);

        ServiceController<PointService> service = Robolectric.buildService(PointService.class,
                StandOutWindow.getShowIntent(app, PointService.class, 0)).create().startCommand(0, 1);
        Intent host;
        do {
            host = shadowOf(app).getNextStartedActivity();
        } while (!EmptyActivity.class.getName().equals(host.getComponent().getClassName()));
        // The host activity finishes during setup.
        assertTrue(Robolectric.buildActivity(EmptyActivity.class, host).setup().get().isFinishing());

        // Shows window 1, the panel, which carries the banner in its ad container.
        service.withIntent(StandOutWindow.getShowIntent(app, PointService.class, 1)).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup container = (ViewGroup) service.get().getWindow(1).findViewById(R.id.ad_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        AdView adView = (AdView) container.getChildAt(0);

        ((AdListener) field(adView, AdView.class, "adListener")).onAdLeftApplication();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The click closes the panel and takes the banner out of its container, which is then
        // hidden.
        assertFalse(service.get().isShowing(1));
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
        // Freed by the panel, the one banner moves on to settings.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        ViewGroup settingsAds = (ViewGroup) settings.get().findViewById(R.id.ad_container);
        // Settings shows the very same AdView the panel gave up.
        assertSame(adView, settingsAds.getChildAt(0));
        // A rotation makes a fresh banner, but not while settings shows the current one.
        service.get().onConfigurationChanged(app.getResources().getConfiguration());
        // While settings is resumed and showing the banner, a configuration change keeps the same
        // banner.
        assertSame(adView, settingsAds.getChildAt(0));
        settings.pause();
        // With settings paused, the configuration change makes a new banner, which settings shows
        // once it resumes.
        service.get().onConfigurationChanged(app.getResources().getConfiguration());
        settings.resume();
        assertNotSame(adView, settingsAds.getChildAt(0));
        settings.pause().stop().destroy();
        service.destroy();
    }
}
