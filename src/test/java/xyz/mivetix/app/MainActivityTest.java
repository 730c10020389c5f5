/*
 * Checks under Robolectric how MainActivity handles the intent it starts with and the intents it
 * gets later, and which links and builds CandidateLinkPolicy accepts. Every activity test goes
 * through start, which first proves the package manager routes the intent to MainActivity. Each
 * test then compares the one-line summary from kept, which joins the intent's action and data, the
 * bridge's intent URI and the WebView's last loaded URL. NORMAL is that summary for a plain
 * launcher start.
 */
package xyz.mivetix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static final String LINK = "https://mivetix.xyz/app/orders/7";
    static final String NORMAL = Intent.ACTION_MAIN + " null, bridge: null, loaded: https://localhost";

    static Intent view(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }

    // Starts what the package manager resolves the intent (or the launcher's) to, as Android does.
    static ActivityController<MainActivity> start(Intent intent) {
        PackageInfo webView = new PackageInfo(); // stands in for a device's WebView
        webView.packageName = "com.android.webview";
        webView.versionName = "140";
        ShadowWebView.setCurrentWebViewPackage(webView);
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // A null intent means a launcher start, so the package's launch intent is used. The
        // assertion below fails early if the manifest no longer routes the intent to MainActivity.
        intent = intent != null ? intent : packages.getLaunchIntentForPackage("xyz.mivetix.app");
        assertEquals(MainActivity.class.getName(), packages.resolveActivity(intent, 0).activityInfo.name);
        // setup drives the activity through create, start and resume, so the bridge has already
        // loaded a page when kept reads it.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static String kept(MainActivity activity) {
        return activity.getIntent().getAction() + " " + activity.getIntent().getData() + ", bridge: "
            + activity.getBridge().getIntentUri() + ", loaded: " + shadowOf(activity.getBridge().getWebView()).getLastLoadedUrl();
    }

    @Test
    public void launcherStartsTheBridgeOnTheAppUrl() {
        assertEquals(NORMAL, kept(start(null).get()));
    }

    @Test
    public void allowedLinkReachesTheBridge() {
        assertEquals(Intent.ACTION_VIEW + " " + LINK + ", bridge: " + LINK + ", loaded: https://localhost", kept(start(view(LINK)).get()));
    }

    @Test
    public void unsafeLinkAtLaunchStartsTheAppNormally() {
        // Three refused cases: VIEW with no data, SEND carrying the allowed link, and a VIEW link
        // on another host.
        for (Intent unsafe : new Intent[] {new Intent(Intent.ACTION_VIEW), view(LINK).setAction(Intent.ACTION_SEND), view("https://other.xyz/app/x")}) {
            // setClass makes each intent explicit, so it reaches MainActivity even when no intent
            // filter would match it. The activity must then ignore its data and start as from the
            // launcher.
            MainActivity activity = start(unsafe.setClass(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
            assertEquals(NORMAL, kept(activity));
        }
    }

    @Test
    public void linksWhileRunningReachTheBridgeOnlyWhenAllowed() {
        ActivityController<MainActivity> controller = start(null);
        List<String> received = new ArrayList<>();
        // The listener is added after start, so it records only later intents.
        controller.get().addOnNewIntentListener(intent -> received.add(intent.getDataString()));
        // The dot segments lead out of /app, so this link is expected to be dropped and never
        // reach the listener.
        controller.newIntent(view("https://mivetix.xyz/app/../admin"));
        controller.newIntent(view(LINK));
        assertEquals(List.of(LINK), received);
    }

    @Test
    public void allowsOnlyPlainHttpsLinksOnTheAppHostUnderApp() {
        // The host is expected to match whatever its case, and an explicit default port 443 to be
        // accepted.
        assertTrue(CandidateLinkPolicy.allows("https://MIVETIX.xyz:443/app/a/b_c~d.e-f/"));
        String app = "https://mivetix.xyz/app/";
        // Expected refusals: null, plain http, another host, user info, a port other than plain
        // 443, a path outside /app, dot segments, and spaces, backslashes, encoded control
        // characters, semicolons or broken percent escapes.
        for (String link : new String[] {null, "http://mivetix.xyz/app/x", "https://other.xyz/app/x", "https://u@mivetix.xyz/app/x",
            "https://mivetix.xyz:8443/app/x", "https://mivetix.xyz:0443/app/x", "https://mivetix.xyz/other/x",
            app + "../x", app + "x y", app + "x\\y", app + "x%0A", app + "x;y", app + "%zz"}) {
            assertFalse(link, CandidateLinkPolicy.allows(link));
        }
    }

    @Test
    public void appliesOnlyToReleaseBuildsOfTheAppPackages() {
        // The second argument is true for debug builds, so only release builds of the app package
        // or its .candidate variant are expected to match.
        assertTrue(CandidateLinkPolicy.appliesTo("xyz.mivetix.app", false)
            && CandidateLinkPolicy.appliesTo("xyz.mivetix.app.candidate", false)
            && !CandidateLinkPolicy.appliesTo("xyz.mivetix.app", true)
            && !CandidateLinkPolicy.appliesTo("xyz.mivetix.other", false));
    }
}
