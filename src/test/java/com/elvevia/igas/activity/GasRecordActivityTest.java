/*
 * Robolectric tests of the gas-usage record page, run against the backend that BackendRule
 * provides. open starts the page with a meter's archive code, company code and name as extras.
 * Idle.until is given each condition the test needs before it goes on. The tests cover how days
 * and months split into pager pages, when usage is fetched and fetched again, the views for a
 * meter kind without usage, for no meters and for no network, the popup for switching meters, and
 * the ladder-price popup for each meter kind.
 */
package com.elvevia.igas.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvevia.igas.R;
import com.seltaza.igas.Idle;
import com.seltaza.igas.BackendRule;
import com.seltaza.igas.host.SignIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GasRecordActivityTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own BackendRule.
     */
    @Rule
    public BackendRule server = new BackendRule("13800138000");
    GasRecordActivity page;

    void open(String archivesCode, String companyCode, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GasRecordActivity.class)
                .putExtra("currentGasArchivesCode", archivesCode).putExtra("currentGasCompanyCode", companyCode)
                .putExtra("currentGasName", name);
        // setup runs the activity through create, start and resume, and visible attaches its
        // window so views can be found and clicked.
        page = Robolectric.buildActivity(GasRecordActivity.class, intent).setup().visible().get();
    }

    ViewPager pager() {
        return page.findViewById(R.id.gasViewpager);
    }

    int pages() {
        // Returns 0 while the pager has no adapter yet, so waits on the page count do not throw
        // before data arrives.
        return pager().getAdapter() == null ? 0 : pager().getAdapter().getCount();
    }

    /** How many days or months the page in view shows. */
    int rowsShown() {
        // Takes the first fragment that is visible to the user and has a view, and counts its
        // root's children as the rows. Returns -1 when there is none.
        for (android.support.v4.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) return ((android.view.ViewGroup) f.getView()).getChildCount();
        }
        return -1;
    }

    String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void daysInPagesOfSevenOpeningOnTheLastThenMonthsFetchedOnce() {
        open("IOT1001", "C01", "家里燃气表");
        // Days open as four pages, with the last one, index 3, in view.
        Idle.until(() -> pages() == 4);
        assertEquals(3, pager().getCurrentItem());
        Idle.until(() -> pager().findViewById(R.id.gasDateTv) != null);
        assertEquals("档案编号：IOT1001", text(R.id.businessId));

        // Toggling to months gives two pages, again showing the last. Later toggles change the
        // page count at once with no wait, and the request log shows each series fetched only
        // once.
        page.findViewById(R.id.changeBtn).performClick();
        Idle.until(() -> pages() == 2);
        assertEquals("切换成日用气", text(R.id.changeBtn));
        assertEquals(1, pager().getCurrentItem());
        page.findViewById(R.id.changeBtn).performClick();
        assertEquals(4, pages());
        assertEquals("切换成月用气", text(R.id.changeBtn));
        page.findViewById(R.id.changeBtn).performClick();
        assertEquals(2, pages());
        assertEquals(Arrays.asList("user/relatedInfo", "meter/info/getDayUsage", "meter/info/getMonthUsage"), server.backend.requests);
    }

    @Test
    public void refusedMonthsAreAskedForAgainOnTheNextToggle() {
        open("IOT1001", "C01", "家里燃气表");
        Idle.until(() -> pages() == 4);
        // The backend refuses the months request, and the test waits for the single-message dialog
        // that reports the failure.
        server.backend.refused.add("meter/info/getMonthUsage");
        page.findViewById(R.id.changeBtn).performClick();
        Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.singleMessage) != null);
        server.backend.refused.clear();
        // After the refusal, the next toggle shows the four day pages at once. The toggle after
        // that asks for months again and reaches two pages.
        page.findViewById(R.id.changeBtn).performClick();
        assertEquals(4, pages());
        page.findViewById(R.id.changeBtn).performClick();
        Idle.until(() -> pages() == 2);
    }

    @Test
    public void meterKindsWithoutUsageNoMetersAndOffline() throws Exception {
        // An IC card meter hides the content and shows the no-usage image.
        open("IC2001", "C01", "IC卡表");
        Idle.until(() -> page.findViewById(R.id.icNoUseIv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.contentLayout).getVisibility());

        // Signed in as another number, the same meter code shows the no-record image and hides the
        // meter selector.
        SignIn.as(server.backend, RuntimeEnvironment.getApplication(), "13900139000");
        open("IOT1001", "C01", "家里燃气表");
        assertEquals(View.VISIBLE, page.findViewById(R.id.noGasRecordIv).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.selectLayout).getVisibility());

        // With no active network, opening the page shows the no-record image and the network error
        // toast.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        open("IOT1001", "C01", "家里燃气表");
        assertEquals(View.VISIBLE, page.findViewById(R.id.noGasRecordIv).getVisibility());
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void popupListsTheOtherMetersAndSwitchingReloadsTheDays() {
        open("IOT1001", "C01", "家里燃气表");
        Idle.until(() -> pages() == 4);
        // The popup lists three meters but not the one in view, and the first name ends in an
        // ellipsis.
        page.findViewById(R.id.selectLayout).performClick();
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.watchView);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("老房子厨房里的燃气表...", ((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("textItem"));
        assertEquals("店铺", ((java.util.Map<?, ?>) list.getAdapter().getItem(1)).get("textItem"));
        assertEquals("机械表", ((java.util.Map<?, ?>) list.getAdapter().getItem(2)).get("textItem"));

        // Picking position 1 closes the popup and loads that meter.
        list.performItemClick(null, 1, 1);
        assertFalse(popup.isShowing());
        // ten days: a page of seven and the last three; eight months: six and the last two
        Idle.until(() -> pages() == 2 && rowsShown() == 3);
        // The header now shows IOT1002, and the list swaps the new meter for the old one, still
        // with three entries.
        assertEquals("档案编号：IOT1002", text(R.id.businessId));
        assertEquals("店铺", text(R.id.gasWatchName));
        assertEquals("家里燃气表", ((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("textItem"));
        assertEquals(3, list.getAdapter().getCount());
        page.findViewById(R.id.changeBtn).performClick();
        Idle.until(() -> pages() == 2 && rowsShown() == 2);
    }

    @Test
    public void ladderPriceByMeterKind() {
        // For an IC card meter, the price rows show the tier, the purchase limit and the
        // accumulated usage.
        open("IC2001", "C01", "IC卡表");
        page.findViewById(R.id.topMenuRightTv).performClick();
        Idle.until(() -> latestPopup() != null
                && latestPopup().isShowing());
        String ic = rows(latestPopup());
        assertTrue(ic, ic.contains("第2阶 300–600方 3.36元/方") && ic.contains("限购量：500.0方") && ic.contains("累计用气：126.5方"));

        // For an IoT meter, the test waits for the detail request and the current-price row. There
        // is no purchase-limit row.
        open("IOT1001", "C01", "家里燃气表");
        Idle.until(() -> pages() == 4);
        page.findViewById(R.id.topMenuRightTv).performClick();
        Idle.until(() -> server.backend.requests.contains("meter/iotDetailInfo/get") && latestPopup().isShowing()
                && rows(latestPopup()).contains("当前价格：2.95元/方"));
        String iot = rows(latestPopup());
        assertTrue(iot, iot.contains("第1阶 0–400方 2.95元/方") && iot.contains("累计用气：37.60方") && !iot.contains("限购量"));

        // The MEC3001 meter gets only the not-supported toast.
        open("MEC3001", "C01", "机械表");
        page.findViewById(R.id.topMenuRightTv).performClick();
        assertEquals("该类表暂不支持查询~", ShadowToast.getTextOfLatestToast());

        // For IOT1002 of company C02, the price lookup ends in a single-message dialog saying no
        // ladder price was found.
        open("IOT1002", "C02", "店铺");
        Idle.until(() -> pages() == 2);
        page.findViewById(R.id.topMenuRightTv).performClick();
        Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.singleMessage) != null);
        assertEquals("未找到该表的阶梯价", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.singleMessage)).getText().toString());
    }

    static PopupWindow latestPopup() {
        // Robolectric records the most recently shown popup on the application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String rows(PopupWindow popup) {
        StringBuilder sb = new StringBuilder();
        // Each child of priceRows is read as a TextView. Their texts are joined one per line so
        // that assertions can use contains.
        android.view.ViewGroup rows = popup.getContentView().findViewById(R.id.priceRows);
        for (int i = 0; i < rows.getChildCount(); i++) sb.append(((TextView) rows.getChildAt(i)).getText()).append('\n');
        return sb.toString();
    }
}
