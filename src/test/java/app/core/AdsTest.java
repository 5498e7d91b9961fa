/*
 * Robolectric tests of the house-ad flow: the exit confirmation and the banner dialog shown before
 * the app finishes, the switcher's rotation and click, the id parser, and banner placement. Which
 * banners remain depends on the packages registered with the shadow package manager.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import phone.PhoneRun;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Registers a bare PackageInfo with the shadow package manager, which is enough for the app to
     * see that package as installed and drop its banner.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void exitGoesThroughTheHouseAdDialogAfterItsCountdown() throws Exception {
        PhoneRun.toHome();
        // The first back opens the exit question; its second button cancels it, and no other
        // dialog follows.
        PhoneRun.execute("back");
        PhoneRun.dialog(1); // cancel
        assertNull(PhoneRun.openDialog());
        PhoneRun.execute("back");
        PhoneRun.dialog(0); // OK
        // Confirming the exit doesn't finish at once: the house-ad dialog opens, with view id 2
        // holding the caption and id 3 the close button.
        OfflineBannerDialog ad = (OfflineBannerDialog) PhoneRun.openDialog();
        assertEquals("House game 1", ((TextView) ad.findViewById(2)).getText().toString());
        View close = ad.findViewById(3);
        assertEquals(View.INVISIBLE, close.getVisibility());
        // Sleeps 10.5 s so the close button's countdown has passed, then idles the main looper so
        // the work it posted runs.
        Thread.sleep(10500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, close.getVisibility());
        assertFalse(PhoneRun.main.isFinishing());
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the close click finishes the activity.
        assertTrue(PhoneRun.main.isFinishing());
    }

    @Test
    public void installedBannersAreLeftOutAndTheRestRotateInOrder() {
        // With game two installed, banners 1 and 3 remain.
        install("com.example.housegame.two");
        final List<String> captions = new ArrayList<String>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerSwitcher switcher = new BannerSwitcher(activity, "banners",
                new BannerSwitcher.BannerChangeListener() {
                    public void onBannerChanged(int index, Spanned caption) {
                        captions.add(index + " " + caption);
                    }
                });
        assertEquals(2, switcher.getBannerCount());
        switcher.showNextBanner();
        switcher.showNextBanner();
        switcher.showPreviousBanner();
        // Four captions from three calls: the first comes from building the switcher, next goes
        // from 0 to 1 and then wraps to 0, and previous wraps back to 1.
        assertEquals(Arrays.asList("0 House game 1", "1 House game 3", "0 House game 1", "1 House game 3"), captions);
        // A click opens the store page of the banner now showing, game three.
        switcher.performClick();
        assertEquals("market://details?id=com.example.housegame.three",
                shadowOf(activity).getNextStartedActivity().getData().toString());

        // The parser lists every entry in intads.xml, installed or not, in file order.
        BannerIdParser ids = new BannerIdParser(RuntimeEnvironment.getApplication(), "banners", "intads.xml");
        assertEquals(Arrays.asList("banner1.png", "banner2.png", "banner3.png"), ids.getImageNames());
        assertEquals(Arrays.asList("1001", "1002", "1003"), ids.getIds());
    }

    @Test
    public void withNoBannerLeftTheExitGoesOnAtOnce() throws Exception {
        install("com.example.housegame.one");
        install("com.example.housegame.two");
        install("com.example.housegame.three");
        PhoneRun.toHome();
        // Setting the manufacturer makes showBanner add its view; the switcher sits inside the
        // BannerView that is second to last in the content frame.
        ShadowBuild.setManufacturer("BlackBerry");
        BannerAdManager.showBanner("banner", 320, 45, 0, 0, 0, 0, 0);
        FrameLayout content = PhoneRun.main.findViewById(android.R.id.content);
        BannerSwitcher switcher = (BannerSwitcher) ((BannerView) content.getChildAt(content.getChildCount() - 2)).getChildAt(0);
        switcher.onWindowFocusChanged(false);
        switcher.setSwitchingTimeDelay(1);
        switcher.onWindowFocusChanged(true); // with no banner, no switch is scheduled
        // The 50 ms wait and the idle would run a switch due after the 1 ms delay, had one been
        // scheduled.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();

        PhoneRun.execute("back");
        PhoneRun.dialog(0);
        // With every banner's package installed, confirming the exit finishes the activity with no
        // ad dialog.
        assertNull(PhoneRun.openDialog());
        assertTrue(PhoneRun.main.isFinishing());
    }

    @Test
    public void theBannerAdShowsOnlyOnABlackBerryWithThePlaceholderWhenTheRequestFails() throws Exception {
        PhoneRun.toHome();
        // No banner exists before the manufacturer matches.
        assertNull(BannerAdManager.getBanner());

        ShadowBuild.setManufacturer("BlackBerry");
        BannerAdManager.showBanner("banner", 320, 45, 0, 0, 0, 0, 0);
        BannerAdManager.requestAd();
        FrameLayout content = PhoneRun.main.findViewById(android.R.id.content);
        View placeholder = content.getChildAt(content.getChildCount() - 2);
        assertTrue(placeholder instanceof BannerView);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        // The BannerView placeholder stays visible while the banner whose request failed is GONE.
        assertEquals(View.GONE, BannerAdManager.getBanner().getVisibility());
    }
}
