/*
 * Shared helpers the page tests use to open the main page past the guide and to reach the web view
 * inside R.id.x5_web_container, its bridge object and the last URL it loaded.
 */
package com.jalralio.dianjiule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.jalralio.dianjiule.util.SharedPreferencesUtil;
import com.jalralio.dianjiule.view.X5WebContainerView;

import org.robolectric.Robolectric;

/** Test helper: opens the main page past the guide and reads what its web view got. */
final class Pages {

    static MainActivity openMain() {
        // Storing the guide flag before building MainActivity skips the first-launch guide, so the
        // main page itself is what gets set up.
        SharedPreferencesUtil.saveBoolean("is_usre_guide_showed", true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static WebView page(Activity activity) {
        X5WebContainerView container = activity.findViewById(R.id.x5_web_container);
        return (WebView) container.getX5WebView().getView();
    }

    static MainActivity.AndroidJSInterface xview(MainActivity activity) {
        // The bridge is looked up under the name xview, as registered on the web view.
        return (MainActivity.AndroidJSInterface) shadowOf(page(activity)).getJavascriptInterface("xview");
    }

    static String lastUrl(Activity activity) {
        // Idling the main looper first lets posted loadUrl calls, such as JavaScript callbacks,
        // land before the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page(activity)).getLastLoadedUrl();
    }
}
