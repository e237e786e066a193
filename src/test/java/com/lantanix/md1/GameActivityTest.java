/*
 * Robolectric tests that launch GameActivity and check its effects from outside: the view tree
 * under the content view, shadow log messages, files in the app's files directory, started intents
 * and shown popups. Static fields of GameActivity outlive each activity, so they are reset before
 * every test. Banner reloads are driven by advancing the main looper's clock, and the billing
 * store is chosen by setting the installer package before launch.
 */
package com.lantanix.md1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lantanix.wrapper.Wrapper;
import com.yandex.mobile.ads.banner.BannerAdView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * mIsPremium and wr are static, so without this a premium flag or wrapper left by one test
     * would leak into the next.
     */
    @Before
    public void resetStatics() {
        GameActivity.mIsPremium = false;
        GameActivity.wr = null;
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so the activity is on screen
     * when returned.
     */
    private static ActivityController<GameActivity> start() {
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    /**
     * Counts log lines under a tag whose message matches exactly; Robolectric clears the log
     * between tests, so counts start at zero.
     */
    private static long logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(message)).count();
    }

    private static long bannersLoaded() {
        return logged("YandexMobileAds", "AD LOADED");
    }

    /**
     * Moves the paused main looper's clock forward, running every task falling due in that span,
     * such as delayed banner reloads.
     */
    private static void idleSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    /**
     * Requires the call to return 0 and the next started activity to be a VIEW intent, then gives
     * its data URI; with no started intent, getAction throws instead of an assertion failing.
     */
    private static String opened(GameActivity activity, long returned) {
        assertEquals(0, returned);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void startsFullScreenWithEngineAndBilling() {
        GameActivity activity = start().get();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNull(activity.getActionBar());
        // In the default locale the engine view is the content's direct child; in Russian it sits
        // inside a container with the banner.
        assertSame(activity.zengl, content(activity).getChildAt(0));
        assertEquals(1, logged("md", "SetObject"));
        assertEquals(1, logged("md", "SetLanguage en"));
        assertTrue(activity.setupDone);
        // No installer is set here, so the billing stub falls back to Google Play.
        assertEquals("com.google.play", activity.mHelper.getConnectedAppstoreName());
        assertEquals(1, logged(GameActivity.TAG, "Query inventory was successful."));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof UnCaughtException);
        Wrapper wrapper = GameActivity.wr;
        assertNotNull(wrapper);
        // A second launch must reuse the static wrapper rather than build another.
        start();
        assertSame(wrapper, GameActivity.wr);
    }

    @Test
    @Config(qualifiers = "ru")
    public void startsInRussianWithPremiumAndBanner() {
        ActivityController<GameActivity> controller = start();
        GameActivity activity = controller.get();
        assertEquals(1, activity._getPremium());
        // In Russian the test expects premium on and its token file present right after launch.
        assertTrue(file("awesome").exists());
        ViewGroup split = (ViewGroup) content(activity).getChildAt(0);
        assertSame(activity.zengl, split.getChildAt(0));
        assertSame(activity.ads.frameLayout, split.getChildAt(1));
        assertTrue(activity.ads.frameLayout.getChildAt(0) instanceof BannerAdView);
        assertEquals(1, logged("YandexMobileAds", "SDK initialized"));
        assertEquals(1, bannersLoaded());
        // One reload must fall within these 35 seconds, taking the count from 1 to 2.
        idleSeconds(35);
        assertEquals(2, bannersLoaded());

        // A relaunch after destroy must build the banner layout again.
        controller.destroy();
        activity = start().get();
        split = (ViewGroup) content(activity).getChildAt(0);
        assertSame(activity.ads.frameLayout, split.getChildAt(1));
        assertTrue(activity.ads.frameLayout.getChildAt(0) instanceof BannerAdView);
    }

    @Test
    public void premiumIsKeptInItsTokenFile() throws Exception {
        // The default locale starts without premium; creating the token file by hand is enough for
        // the next launch to report premium.
        assertEquals(0, start().get()._getPremium());
        assertTrue(file("awesome").createNewFile());
        assertEquals(1, start().get()._getPremium());
    }

    /**
     * The expected SKU is the store-specific one, so this helper fits only the Samsung-installed
     * test that uses it.
     */
    private static Intent purchaseScreen(GameActivity activity) {
        assertEquals(0, activity._callPurchase());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("ITEM_GROUP_ID/ITEM_ID", intent.getStringExtra("sku"));
        return intent;
    }

    @Test
    public void buysPremiumOnlyWhenTheStorePaysOrItIsOwned() {
        RuntimeEnvironment.getApplication().getPackageManager()
                .setInstallerPackageName("com.lantanix.md1", "com.sec.android.app.samsungapps");
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class);
        // Right after create the purchase call must return 0 and open no store screen; once the
        // lifecycle completes it opens one.
        GameActivity activity = controller.create().get();
        assertEquals(0, activity._callPurchase());
        assertNull(shadowOf(activity).getNextStartedActivity());
        controller.start().resume().visible();

        // A cancelled result leaves premium off and writes no token file.
        shadowOf(activity).receiveResult(purchaseScreen(activity), Activity.RESULT_CANCELED, null);
        assertEquals(0, activity._getPremium());
        assertFalse(file("awesome").exists());

        // Response 7, already owned, must count as premium even though the stub reports it as a
        // failed purchase with no Purchase.
        shadowOf(activity).receiveResult(purchaseScreen(activity), Activity.RESULT_OK,
                new Intent().putExtra(IabHelper.RESPONSE_CODE, 7));
        assertEquals(1, activity._getPremium());
        assertTrue(file("awesome").delete());
        GameActivity.mIsPremium = false;

        // Only RESULT_OK with response 0 makes the stub report a paid purchase.
        shadowOf(activity).receiveResult(purchaseScreen(activity), Activity.RESULT_OK,
                new Intent().putExtra(IabHelper.RESPONSE_CODE, 0));
        assertEquals(1, activity._getPremium());
        assertTrue(file("awesome").exists());
    }

    @Test
    public void opensPagesInTheConnectedStore() {
        // Each row gives the installer, the app page prefix and the expected publisher page for
        // that store.
        String[][] stores = {
                {"com.android.vending", "market://details?id=", "market://search?q=pub:Example Studio"},
                {"com.amazon.venezia", "amzn://apps/android?p=", "amzn://apps/android?s=Example%20Studio"},
                {"com.sec.android.app.samsungapps", "samsungapps://ProductDetail/", "samsungapps://SellerDetail/SELLER_ID"}};
        // The installer is set before each launch because the billing stub reads it during setup.
        for (String[] store : stores) {
            RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("com.lantanix.md1", store[0]);
            GameActivity activity = start().get();
            assertEquals(store[1] + "com.lantanix.md1", opened(activity, activity._showRating()));
            assertEquals(store[2], opened(activity, activity._showMG()));
            assertEquals(store[1] + "com.lantanix.md2hifree", opened(activity, activity._callMD2()));
            assertEquals(store[1] + "com.lantanix.md3mpfree", opened(activity, activity._callMD3()));
            assertEquals(store[1] + "com.lantanix.oceanix", opened(activity, activity._callOceanuX()));
        }
    }

    /**
     * Idles the main looper so a posted showing runs before the latest popup is fetched.
     */
    private static PopupWindow banner1(GameActivity activity) {
        activity.banner1();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void crossPromoPopupShowsOnceAndOpensOceanuX() {
        GameActivity activity = start().get();
        PopupWindow popup = banner1(activity);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.imageView_custom_dialog_close).performClick();
        assertFalse(popup.isShowing());
        assertTrue(file("trigger1").exists());
        // With the trigger file present no new popup appears, so the latest is still the first.
        assertSame(popup, banner1(activity));

        // Deleting the file allows the popup again; its open button must write the file and open
        // the OceanuX page.
        assertTrue(file("trigger1").delete());
        popup = banner1(activity);
        popup.getContentView().findViewById(R.id.imageView_custom_open).performClick();
        assertFalse(popup.isShowing());
        assertTrue(file("trigger1").exists());
        assertEquals("market://details?id=com.lantanix.oceanix", opened(activity, 0));
    }

    @Test
    @Config(qualifiers = "ru")
    public void pauseStopsBannerReloadsAndResumeRestartsThem() {
        ActivityController<GameActivity> controller = start();
        // While paused no reload may happen in 35 seconds; after resume one must.
        controller.pause();
        idleSeconds(35);
        assertEquals(1, bannersLoaded());
        controller.resume();
        idleSeconds(35);
        assertEquals(2, bannersLoaded());
    }

    @Test
    public void backKeyClosesWhenTheEngineAgrees() {
        GameActivity activity = start().get();
        // The engine stub's onBackPressed returns true, which must finish the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void languageChangeReachesTheEngine() {
        ActivityController<GameActivity> controller = start();
        GameActivity activity = controller.get();
        // The same activity instance must survive the change, so the new language has to reach the
        // engine without a recreate.
        RuntimeEnvironment.setQualifiers("ru");
        controller.configurationChange();
        assertSame(activity, controller.get());
        assertEquals(1, logged("md", "SetLanguage ru"));
    }

    @Test
    @Config(qualifiers = "ru")
    public void leavingStopsBannerReloadsAndDisposesBilling() {
        ActivityController<GameActivity> controller = start();
        Ads ads = controller.get().ads;
        controller.destroy();
        // Destroy must remove the pending reload and drop the billing helper.
        assertFalse(ads.handler.hasCallbacks(ads.runnable));
        idleSeconds(35);
        assertEquals(1, bannersLoaded());
        assertNull(controller.get().mHelper);
    }

    @Test
    public void uncaughtCrashIsLoggedAndHandedOn() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before launch so UnCaughtException captures it as the earlier handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        start();
        RuntimeException crash = new RuntimeException("crash");
        Thread thread = new Thread(() -> {
            throw crash;
        });
        thread.start();
        // The handler runs on the dying thread, so after join it has finished.
        thread.join();
        // Restoring it keeps the recording handler away from later tests.
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(List.of(crash), handedOn);
        assertSame(crash, ShadowLog.getLogsForTag("UnCaughtException").get(0).throwable);
    }
}
