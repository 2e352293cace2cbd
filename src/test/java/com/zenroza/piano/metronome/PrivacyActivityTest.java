/*
 * Robolectric tests for PrivacyActivity, which shows either a bundled agreement page or a privacy
 * policy fetched over HTTP. The type extra picks the page. Type 1 loads the agreement asset
 * directly. Type 0 shows a tip dialog and asks the server named by the rxhttp.domain system
 * property for the policy. It then either loads the returned HTML as data or falls back to the
 * policy asset. Tests that set the property rely on the @After hook to clear it.
 */
package com.zenroza.piano.metronome;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.sun.net.httpserver.HttpServer;
import com.wooden.fish.addone.R;
import com.zenroza.piano.metronome.activity.PrivacyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import policyserver.PolicyServer;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {
    /**
     * The URL expected whenever the server's answer is rejected or the server cannot be reached.
     */
    private static final String ASSET = "file:///android_asset/privacy_policy.html";

    @After
    public void clearDomain() {
        System.clearProperty("rxhttp.domain");
    }

    /**
     * Starts the activity with the given type extra and runs it up to resumed.
     */
    private static PrivacyActivity open(int type) {
        Intent i = new Intent().putExtra("type", type);
        return Robolectric.buildActivity(PrivacyActivity.class, i).setup().get();
    }

    /**
     * Waits up to 400 × 25 ms, about 10 s, for the WebView to get either a URL or inline data. It
     * idles the main looper each round so the network callback can post its result. The tip dialog
     * must be dismissed by the end.
     */
    private static ShadowWebView loaded(PrivacyActivity a) throws InterruptedException {
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof QMUITipDialog);
        ShadowWebView w = shadowOf((WebView) a.findViewById(R.id.webView));
        for (int i = 0; i < 400 && w.getLastLoadedUrl() == null && w.getLastLoadDataWithBaseURL() == null; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertFalse(tip.isShowing());
        return w;
    }

    @Test
    public void agreementLoadsAssetCallsPageFunctionsAndBackCloses() {
        PrivacyActivity a = open(1);
        WebView w = a.findViewById(R.id.webView);
        assertEquals("file:///android_asset/user_agreement.html", shadowOf(w).getLastLoadedUrl());
        List<String> js = new ArrayList<>();
        // This WebView records scripts instead of running them. It is swapped into the activity's
        // webView field so the page-finished calls land here.
        WebView rec = new WebView(a) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> callback) {
                js.add(script);
            }
        };
        ReflectionHelpers.setField(a, "webView", rec);
        // The client is fired on the real WebView, but the activity evaluates scripts through its
        // field, which now holds the recorder.
        shadowOf(w).getWebViewClient().onPageFinished(w, shadowOf(w).getLastLoadedUrl());
        // Three scripts in order: the company name, the app name, then the notice text.
        assertEquals(3, js.size());
        assertEquals("setCompany('木鱼工作室')", js.get(0));
        assertEquals("textModify('木鱼节拍器')", js.get(1));
        assertTrue(js.get(2).startsWith("setNotice('为向您提供"));
        // The top bar's back button finishes the activity.
        a.findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void policyIsFetchedFromLocalPolicyServer() throws Exception {
        // Port 0 lets the OS choose a free port, which is read back from the server address.
        HttpServer server = PolicyServer.start(0, Path.of("src/main/assets/privacy_policy.html"));
        try {
            System.setProperty("rxhttp.domain", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // The policy arrives as data loaded with a base URL, not as a URL.
            String html = loaded(open(0)).getLastLoadDataWithBaseURL().data;
            assertTrue(html.contains("本应用产生的设置数据仅保存在您的设备本地") && html.contains("function setCompany"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void badAnswerOrNoServerFallsBackToAsset() throws Exception {
        // A one-element array, so the handler lambda can read a reply that changes between rounds.
        String[] reply = new String[1];
        List<String> queries = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/getPolicy", e -> {
            queries.add(e.getRequestURI().getQuery());
            byte[] b = reply[0].getBytes(StandardCharsets.UTF_8);
            e.sendResponseHeaders(200, b.length);
            e.getResponseBody().write(b);
            e.close();
        });
        server.start();
        System.setProperty("rxhttp.domain", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // Three rounds: a non-200 code, a 200 with empty content, and a stopped server. Each must
        // end on the asset URL with no inline data.
        for (String r : new String[]{"{\"code\":500,\"obj\":{\"privContent\":\"<p>x</p>\"}}", "{\"code\":200,\"obj\":{\"privContent\":\"\"}}", null}) {
            if (r == null) server.stop(0);
            reply[0] = r;
            ShadowWebView w = loaded(open(0));
            assertEquals(ASSET, w.getLastLoadedUrl());
            assertNull(w.getLastLoadDataWithBaseURL());
        }
        // Only the two rounds with a live server reach the handler, and the first request's query
        // starts with the id parameter the activity sends.
        assertEquals(2, queries.size());
        assertTrue(queries.get(0).startsWith("umengid="));
    }
}
