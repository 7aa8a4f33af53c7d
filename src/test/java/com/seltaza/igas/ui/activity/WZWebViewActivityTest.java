/*
 * Robolectric tests of the web page activity, each building it from an Intent that carries a way
 * number, a title and a link. The tests then read back two things: the top bar's title and the URL
 * the WebView was last asked to load. One test follows a page from loading, through the share
 * popup, to the system chooser and the error layout. The other checks which title each way number
 * gives, and that an unknown way or an empty link loads nothing.
 */
package com.seltaza.igas.ui.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seltaza.igas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WZWebViewActivityTest {

    /**
     * setup() runs create, start and resume, so the title and the first load are already in place
     * when this returns.
     */
    WZWebViewActivity open(int way, String title, String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WZWebViewActivity.class)
                .putExtra("which_way", way).putExtra("title", title).putExtra("link_url", link);
        return Robolectric.buildActivity(WZWebViewActivity.class, intent).setup().get();
    }

    /**
     * The title is taken as the top bar's first child; the cast fails if the layout ever puts
     * another kind of view before it.
     */
    static String title(WZWebViewActivity page) {
        return ((TextView) ((android.view.ViewGroup) page.findViewById(R.id.topbar)).getChildAt(0)).getText().toString();
    }

    /**
     * Robolectric's shadow only records the URL passed to the WebView without fetching it; null
     * means the page never asked to load anything.
     */
    static String loaded(WZWebViewActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void pageLoadsAndShareSendsTheLink() {
        WZWebViewActivity page = open(2, "冬季用气提示", "https://example.com/notice");
        assertEquals("冬季用气提示", title(page));
        WebView web = page.findViewById(R.id.webview);
        assertEquals("https://example.com/notice", loaded(page));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        page.findViewById(R.id.qmui_topbar_item_right_share).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.share_btn).performClick();
        // The share button starts a chooser, whose EXTRA_INTENT holds the actual ACTION_SEND
        // intent, so the link is read one level down.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the end of the text is checked, so any wording the activity puts before the link
        // still passes.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://example.com/notice"));

        // onPageFinished is called by hand because the shadow WebView never finishes a load
        // itself: finishing on about:blank must show the error layout, and finishing on the real
        // link must hide it again.
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        assertEquals(View.VISIBLE, page.findViewById(R.id.errorPageLayout).getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://example.com/notice");
        assertEquals(View.GONE, page.findViewById(R.id.errorPageLayout).getVisibility());
    }

    @Test
    public void titleRulesOfEachWay() {
        // A null or empty title falls back to a fixed title for ways 1, 2 and 3, while way 5 keeps
        // the empty title and way 6 shows the given one.
        assertEquals("广告", title(open(1, null, "https://example.com/a")));
        assertEquals("推荐", title(open(2, "", "https://example.com/a")));
        assertEquals("使用帮助", title(open(3, null, "https://example.com/a")));
        assertEquals("帮助中心", title(open(3, "帮助中心", "https://example.com/a")));
        assertEquals("", title(open(5, "", "https://example.com/a")));
        assertEquals("活动", title(open(6, "活动", "https://example.com/a")));

        // Way 4 is not handled: the activity shows a toast and loads no URL.
        WZWebViewActivity unknown = open(4, "活动", "https://example.com/a");
        assertEquals("网络请求数据错误！", ShadowToast.getTextOfLatestToast());
        assertNull(loaded(unknown));
        // A known way with an empty link loads nothing and adds no share button, so findViewById
        // returns null.
        WZWebViewActivity noLink = open(1, "活动", "");
        assertNull(loaded(noLink));
        assertNull(noLink.findViewById(R.id.qmui_topbar_item_right_share));
    }
}
