/*
 * Robolectric tests for the screens around the web view: the first-launch guide, the main page
 * loading HttpApi.WWW_URL with a second child that is dropped after a delay, opening a titled
 * HTML5 page, back-key handling and the two dialogs. The guide test builds MainActivity without
 * storing the guide flag, as on a first launch. The other tests go through Pages.openMain, which
 * stores the flag first.
 */
package com.jalralio.dianjiule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalralio.dianjiule.common.Html5Activity;
import com.jalralio.dianjiule.http.api.HttpApi;
import com.jalralio.dianjiule.ui.dialog.ProgressDialog;
import com.jalralio.dianjiule.ui.dialog.WaitDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    @Test
    public void firstLaunchShowsGuideThenGoesStraightToMain() {
        // With no stored guide flag, MainActivity starts GuideActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent guideIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        View start = guide.findViewById(R.id.btn_start);
        // The start button shows only on the last of the three pages (index 2) and is hidden again
        // when paging back to index 1.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, start.getVisibility());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, start.getVisibility());
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, start.getVisibility());

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        start.performClick();
        // Advancing the looper 500 ms after the click covers a start that is posted or delayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // A second launch after the guide has finished starts nothing, which shows that the guide
        // state was saved.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void mainPageLoadsSiteWithBridgeAndDropsSplash() {
        MainActivity main = Pages.openMain();
        assertEquals(HttpApi.WWW_URL, Pages.lastUrl(main));
        assertNotNull(Pages.xview(main));
        ViewGroup container = main.findViewById(R.id.x5_web_container);
        // Right after setup the container holds two children, and one of them is removed within 5
        // s of looper time.
        assertEquals(2, container.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void goToHtml5ActivityOpensUrlWithTitle() {
        MainActivity main = Pages.openMain();
        Pages.xview(main).goToHtml5Activity("活动", "http://h5.example/a");
        Intent intent = shadowOf(main).getNextStartedActivity();
        Html5Activity html5 = Robolectric.buildActivity(Html5Activity.class, intent).setup().get();
        assertEquals("http://h5.example/a", Pages.lastUrl(html5));
        assertEquals("活动", html5.getTitle().toString());
    }

    @Test
    public void backCallsPageOnMainAndGoesBackThenDoublePressOnHtml5() {
        MainActivity main = Pages.openMain();
        // On the main page, back is not handled natively; it runs the page's webBack function with
        // an empty argument.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:webBack('')", Pages.lastUrl(main));

        Intent intent = new Intent(main, Html5Activity.class).putExtra(Html5Activity.EXTRA_URLPATH, "http://h5.example/");
        Html5Activity html5 = Robolectric.buildActivity(Html5Activity.class, intent).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The shadow's canGoBack flag picks the branch. When true, back calls goBack once. When
        // false, the first press shows a toast and the second press finishes the activity.
        shadowOf(Pages.page(html5)).setCanGoBack(true);
        html5.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(Pages.page(html5)).getGoBackInvocations());
        shadowOf(Pages.page(html5)).setCanGoBack(false);
        html5.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(html5.isFinishing());
        html5.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(html5.isFinishing());
    }

    @Test
    public void waitAndProgressDialogsShow() {
        MainActivity main = Pages.openMain();
        WaitDialog wait = new WaitDialog(main);
        wait.show();
        assertTrue(wait.isShowing());
        ProgressDialog progress = new ProgressDialog(main);
        progress.show();
        assertTrue(progress.isShowing());
    }
}
