/*
 * Drives the card-writing page through a fake card reader and the backend replacement, and checks
 * the progress list, the main button's text, the bytes left on the card and what the backend
 * recorded. Each test announces a reader first and then opens the page, because the page starts
 * searching as soon as it is set up. Scenarios cover success on both card types, a search timeout,
 * Bluetooth off, a failed card check, a backend refusal, data that no longer fit the card, and a
 * dropped link.
 */
package com.elvevia.igas.activity.seltaza;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.elvevia.igas.R;
import com.elvevia.igas.activity.HomeActivity;
import com.elvevia.igas.enums.ICCardTypeEnum;
import com.elvevia.igas.pojo.ProgressPojo;
import com.seltaza.igas.Idle;
import com.seltaza.igas.BackendRule;
import com.seltaza.igas.host.CardReaderDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WriteCardActivityTest {

    /**
     * No phone number is given, so the backend starts without signing the app in as any user.
     */
    @Rule
    public BackendRule server = new BackendRule(null);
    WriteCardActivity page;

    /**
     * Builds the page with the three extras it reads: the purchase batch, the meter, and the card
     * type as a serializable enum.
     */
    void open(String batch, String meter, ICCardTypeEnum type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteCardActivity.class)
                .putExtra("transactionBatchNum", batch).putExtra("appMeterId", meter).putExtra("icCardType", type);
        page = Robolectric.buildActivity(WriteCardActivity.class, intent).setup().visible().get();
    }

    String button() {
        return ((Button) page.findViewById(R.id.cardpayBtn)).getText().toString();
    }

    /**
     * Returns the title of progress row i; the tests use row 1 as the write step's status.
     */
    String row(int i) {
        return ((ProgressPojo) ((ListView) page.findViewById(R.id.progressLv)).getAdapter().getItem(i)).getTitle();
    }

    /**
     * Collects the "step" name of each entry the backend stored under "writeRecords", in the order
     * they were stored.
     */
    List<String> recordedSteps() {
        List<String> steps = new ArrayList<>();
        for (Object o : server.backend.data.getJSONArray("writeRecords")) steps.add(((JSONObject) o).getString("step"));
        return steps;
    }

    @Test
    public void writes102CardAndLeadsHome() throws Exception {
        CardReaderDevice reader = CardReaderDevice.card102("20012001");
        reader.announce(RuntimeEnvironment.getApplication(), true);
        open("IC20261201001", "M2001", ICCardTypeEnum.C102);
        Idle.until(() -> "写卡完成".equals(row(1)));
        assertEquals("回到首页", button());
        // 25.50 m3 on a card that held none: one purchase, 2550 hundredths
        assertTrue(reader.userDataHex().startsWith("20012001" + "0001" + "000009F6"));
        assertTrue(server.backend.data.getJSONObject("icPurchases").getJSONObject("IC20261201001").getBooleanValue("written"));
        // The step records reach the backend after the page already shows success, so the test
        // waits until all 11 have arrived.
        Idle.until(() -> recordedSteps().size() == 11);
        List<String> steps = recordedSteps();
        // The steps are sorted so only which steps ran is compared, not the order they arrived in.
        java.util.Collections.sort(steps);
        assertEquals("[BUYGAS, CHECKVER, CHK102, CSC102, INIT, RSCT102, SEARCH_DEVICE, SRD102_01602, SRD102_10064, SWR102_10064, SYN]",
                steps.toString());
        page.findViewById(R.id.cardpayBtn).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void writes4442Card() throws Exception {
        CardReaderDevice reader = CardReaderDevice.card4442("40014001", "A1B2C3");
        reader.announce(RuntimeEnvironment.getApplication(), true);
        open("IC20261202001", "M4001", ICCardTypeEnum.C4442);
        Idle.until(() -> "写卡完成".equals(row(1)));
        // The card number is followed by purchase count 0001 and 0BB8, which is 3000.
        assertTrue(reader.userDataHex().startsWith("40014001" + "0001" + "00000BB8"));
        assertTrue(server.backend.data.getJSONObject("icPurchases").getJSONObject("IC20261202001").getBooleanValue("written"));
    }

    @Test
    public void searchTimeoutOffersRetryWhichFindsTheReader() throws Exception {
        // The adapter is on but no reader is announced, so the search can only end by timing out.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        open("IC20261201001", "M2001", ICCardTypeEnum.C102);
        // Sixteen seconds of main-looper time pass, which is enough for the page's search timeout
        // to fire.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("蓝牙搜索超时，请靠近读卡器", ShadowToast.getTextOfLatestToast());
        assertEquals("重试", button());
        page.findViewById(R.id.cardpayBtn).performClick();
        // The reader appears only after Retry is tapped, so success shows that the retry runs a
        // new search.
        CardReaderDevice.card102("20012001").announce(RuntimeEnvironment.getApplication(), false);
        Idle.until(() -> "写卡完成".equals(row(1)));
    }

    @Test
    public void noBluetoothOrBluetoothOff() {
        open("IC20261201001", "M2001", ICCardTypeEnum.C102);
        assertEquals("蓝牙未开启,请到设置中开启蓝牙功能", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void wrongCodeOrNoTriesLeftIsCritical() throws Exception {
        CardReaderDevice reader = CardReaderDevice.card102("20012001");
        // Changing one byte of zone 0 makes the card check fail, which leads to the toast below.
        reader.zones[0][17] = 0x34;
        reader.announce(RuntimeEnvironment.getApplication(), true);
        open("IC20261201001", "M2001", ICCardTypeEnum.C102);
        Idle.until(() -> "回到首页".equals(button()));
        assertEquals("IC卡校验不通过", ShadowToast.getTextOfLatestToast());
        // The failed check leaves the reader's tries counter at 3.
        assertEquals(3, reader.triesLeft);
        reader.triesLeft = 1;
        page.findViewById(R.id.topMenuRightTv).performClick();
        assertTrue(page.isFinishing());

        CardReaderDevice worn = CardReaderDevice.card102("20012001");
        worn.triesLeft = 1;
        // Clears Robolectric's static Bluetooth device state from the first reader before the
        // second one is announced.
        ShadowBluetoothDevice.reset();
        worn.announce(RuntimeEnvironment.getApplication(), true);
        open("IC20261201001", "M2001", ICCardTypeEnum.C102);
        Idle.until(() -> "回到首页".equals(button()));
        assertEquals("IC卡失败次数过多，请到营业厅处理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backendErrorOffersRetryAndWrittenTransactionSucceeds() throws Exception {
        // Card number 99999999 does not belong to meter M2001, so the backend refuses and Retry is
        // offered once the button is enabled again.
        CardReaderDevice.card102("99999999").announce(RuntimeEnvironment.getApplication(), true);
        open("IC20261201001", "M2001", ICCardTypeEnum.C102);
        Idle.until(() -> "重试".equals(button()) && page.findViewById(R.id.cardpayBtn).isEnabled());
        assertEquals("IC卡与表不匹配", ShadowToast.getTextOfLatestToast());

        ShadowBluetoothDevice.reset();
        CardReaderDevice reader = CardReaderDevice.card102("20012001");
        reader.announce(RuntimeEnvironment.getApplication(), true);
        open("IC20261201002", "M2001", ICCardTypeEnum.C102);
        Idle.until(() -> "写卡完成".equals(row(1)));
        // Batch 002 still ends in success, but the purchase count on the card stays 0000.
        assertTrue(reader.userDataHex().startsWith("20012001" + "0000"));
    }

    @Test
    public void unwritableCardDataOrARefusedSyncOfferRetry() throws Exception {
        // a card whose purchase counter is full: its new data no longer fit the 64 bytes
        CardReaderDevice full = CardReaderDevice.card102("20012001");
        full.zones[1][4] = (byte) 0xFF;
        full.zones[1][5] = (byte) 0xFF;
        full.announce(RuntimeEnvironment.getApplication(), true);
        open("IC20261201001", "M2001", ICCardTypeEnum.C102);
        Idle.until(() -> "重试".equals(button()) && page.findViewById(R.id.cardpayBtn).isEnabled());
        assertEquals("操作失败，请重试", ShadowToast.getTextOfLatestToast());
        // The card still starts with FFFF after the failure, so nothing was written to it.
        assertTrue(full.userDataHex().startsWith("20012001" + "FFFF"));

        ShadowBluetoothDevice.reset();
        server.backend.refused.add("meter/syncWriteResult");
        CardReaderDevice reader = CardReaderDevice.card102("20012001");
        reader.announce(RuntimeEnvironment.getApplication(), true);
        open("IC20261201001", "M2001", ICCardTypeEnum.C102);
        Idle.until(() -> "重试".equals(button()) && page.findViewById(R.id.cardpayBtn).isEnabled());
        assertEquals("系统繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
        // Count 0001 is already on the card when the sync is refused, so the card was written
        // before the backend said no.
        assertTrue(reader.userDataHex().startsWith("20012001" + "0001"));
    }

    @Test
    public void droppedLinkSearchesAgainAndBackIsIgnoredWhileWriting() throws Exception {
        CardReaderDevice reader = CardReaderDevice.card102("20012001");
        // A reader that does not answer keeps the page in its writing state long enough to test
        // Back and the dropped link.
        reader.answering = false;
        reader.announce(RuntimeEnvironment.getApplication(), true);
        open("IC20261201001", "M2001", ICCardTypeEnum.C102);
        Idle.until(() -> "正在写卡中...".equals(row(1)));
        page.onBackPressed();
        assertFalse(page.isFinishing());
        reader.drop();
        // After the link drops, row 1 goes back to its plain title and row 0 shows the
        // reconnecting message, so a new search is under way.
        Idle.until(() -> "写卡".equals(row(1)));
        assertEquals("正在连接读卡器，请耐心等待", ((ProgressPojo) ((ListView) page.findViewById(R.id.progressLv)).getAdapter().getItem(0)).getMsg());
    }
}
