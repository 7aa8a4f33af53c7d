/*
 * Shows the card-read dialog, the payment result dialog and the pay-done dialog on a small host
 * page and checks what each one shows and where it leads. A fake card reader and the backend
 * replacement give the card read its answers. The read dialog's callback results go into got, and
 * clicks the host receives go into Host.clicked, so each test can check what reached the caller.
 * The result dialog test runs with native graphics so that the saved screenshot can be compared
 * with the page pixel by pixel.
 */
package com.elvevia.igas.utils.iccard.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvevia.igas.BaseActivity;
import com.elvevia.igas.R;
import com.elvevia.igas.activity.HomeActivity;
import com.elvevia.igas.activity.seltaza.WriteCardActivity;
import com.elvevia.igas.enums.BizTypeEnum;
import com.elvevia.igas.enums.ICCardTypeEnum;
import com.elvevia.igas.pojo.ReadCardMessPojo;
import com.elvevia.igas.pojo.SeltazaOrderPojo;
import com.elvevia.igas.utils.ScreenShot;
import com.elvevia.igas.view.dialog.PaySuccessDialog;
import com.seltaza.igas.Idle;
import com.seltaza.igas.BackendRule;
import com.seltaza.igas.host.CardReaderDevice;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentDialogsTest {

    /** A page of the app that shows these dialogs. */
    public static class Host extends BaseActivity implements View.OnClickListener {
        /**
         * Holds every view the host's onClick receives, in the order received.
         */
        final List<View> clicked = new ArrayList<>();

        @Override
        public void onClick(View v) {
            clicked.add(v);
        }
    }

    @Rule
    public BackendRule server = new BackendRule(null);
    Host host;
    /**
     * Holds the read dialog's callback results: the string "cancel" for a cancel, or the object
     * passed to success.
     */
    final List<Object> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(Host.class).setup().visible().get();
    }

    /**
     * Opens a read dialog for a 102 card on meter M2001 and records both callback paths into got.
     */
    CardReadDialog readDialog() {
        CardReadDialog d = new CardReadDialog(ICCardTypeEnum.C102, "IC2001", "ORG01", "M2001", host, new CardReadDialog.Callback() {
            @Override
            public void cancel() {
                got.add("cancel");
            }

            @Override
            public void success(Object param) {
                got.add(param);
            }
        });
        d.show();
        return d;
    }

    @Test
    public void cardReadHandsTheParsedCardToTheCaller() throws Exception {
        CardReaderDevice reader = CardReaderDevice.card102("20012001");
        // Zone 1 byte 5 set to 3 comes back as purchase times 3, and byte 9 set to 100 comes back
        // as total gas "1.00".
        reader.zones[1][5] = 3;
        reader.zones[1][9] = 100;
        reader.announce(host, true);
        CardReadDialog d = readDialog();
        assertEquals("开始读卡", d.readBtn.getText().toString());
        d.readBtn.performClick();
        Idle.until(() -> !got.isEmpty());
        ReadCardMessPojo card = (ReadCardMessPojo) got.get(0);
        assertEquals("20012001", card.getCardNo());
        assertEquals(3, card.getPurchaseTimes());
        assertEquals("1.00", card.getTotalGas());
        // After a successful read, the dialog closes itself once it has handed the card over.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void readFailuresOfferRetryAndCancelReachesTheCaller() throws Exception {
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        CardReadDialog d = readDialog();
        d.readBtn.performClick();
        // No reader is announced, so sixteen seconds of looper time end the search with a timeout
        // and a Retry button.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("蓝牙搜索超时", d.msgTV.getText().toString());
        assertEquals("重试", d.readBtn.getText().toString());

        // A card that does not match the meter ends with the mismatch message, and the read button
        // stays visible for another try.
        CardReaderDevice.card102("99999999").announce(host, true);
        d.readBtn.performClick();
        Idle.until(() -> "IC卡与表不匹配".equals(d.msgTV.getText().toString()));
        assertEquals(View.VISIBLE, d.readBtn.getVisibility());
        d.dismiss();

        ShadowBluetoothDevice.reset();
        // A 4442 card read by a dialog set up for 102 cards gives the card-type mismatch message.
        CardReaderDevice.card4442("40014001", "A1B2C3").announce(host, true);
        CardReadDialog other = readDialog();
        other.readBtn.performClick();
        Idle.until(() -> "IC卡型号不匹配".equals(other.msgTV.getText().toString()));
        // Cancelling the BDialog that the read dialog shows reaches the caller as "cancel".
        other.bDialog.show();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.cancel).performClick();
        assertEquals("cancel", got.get(0));
    }

    PaySuccessDialog successDialog(BizTypeEnum biz, String batch) {
        PaySuccessDialog d = new PaySuccessDialog(host);
        d.setType(biz, batch);
        d.setIcCardTypeParams(ICCardTypeEnum.C102, "M2001");
        return d;
    }

    /**
     * Builds the query result the dialog reads: message, text colour, button title, purchase code
     * and a success flag (null in the card case, true in the code case).
     */
    static Map<String, Object> result(String msg, String button, Object success) {
        Map<String, Object> map = new HashMap<>();
        map.put("msg", msg);
        map.put("textColor", Color.GREEN);
        map.put("btnTitle", button);
        map.put("code", "88886666");
        map.put("success", success);
        return map;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void paySuccessLeadsToCardWritingOrHome() throws Exception {
        PaySuccessDialog d = successDialog(BizTypeEnum.IC, "IC20261201001");
        d.showQuerying(BizTypeEnum.IC);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.queryingLl).getVisibility());
        // For an IC purchase the purchase-code line stays hidden, and Done opens the card-writing
        // page with the batch, card type and meter passed in through setType and
        // setIcCardTypeParams.
        d.showQueryDone(result("支付成功", "写卡", null), "IC20261201001");
        assertEquals(View.GONE, shown.findViewById(R.id.purchaseGasCodeTv).getVisibility());
        assertEquals(Color.GREEN, ((TextView) shown.findViewById(R.id.resultTv)).getCurrentTextColor());
        shown.findViewById(R.id.doneBtn).performClick();
        Intent write = shadowOf(host).getNextStartedActivity();
        assertEquals(WriteCardActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("IC20261201001", write.getStringExtra("transactionBatchNum"));
        assertEquals(ICCardTypeEnum.C102, write.getSerializableExtra("icCardType"));
        assertEquals("M2001", write.getStringExtra("appMeterId"));
        assertFalse(shown.isShowing());

        PaySuccessDialog code = successDialog(BizTypeEnum.SELTAZA_CODE, null);
        code.showQuerying(BizTypeEnum.SELTAZA_CODE);
        Dialog codeShown = ShadowDialog.getLatestDialog();
        // In the code case the code is shown, and Done stays disabled until a screenshot named
        // after the second argument, SC20261201.jpg, has been saved.
        code.showQueryDone(result("购买成功", "完成", true), "SC20261201");
        assertEquals("购买码：88886666", ((TextView) codeShown.findViewById(R.id.purchaseGasCodeTv)).getText().toString());
        Button done = codeShown.findViewById(R.id.doneBtn);
        assertFalse(done.isEnabled());
        Idle.until(done::isEnabled);
        byte[] jpeg = Files.readAllBytes(new File(ScreenShot.getSystemImagePath(host), "SC20261201.jpg").toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        View page = host.getWindow().getDecorView();
        // Draws the page without the dialog so the saved picture can be compared against it.
        Bitmap pageAlone = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(pageAlone));
        int differing = 0;
        for (int x = 0; x < page.getWidth(); x++) {
            for (int y = 0; y < page.getHeight(); y++) {
                int was = pageAlone.getPixel(x, y), is = saved.getPixel(x, y);
                // A pixel counts as different when its red, green and blue differences add up to
                // more than 60; for example, black against (30,30,30) adds up to 90 and counts.
                differing += Math.abs(Color.red(is) - Color.red(was)) + Math.abs(Color.green(is) - Color.green(was)) + Math.abs(Color.blue(is) - Color.blue(was)) > 60 ? 1 : 0;
            }
        }
        assertTrue("the saved picture holds the dialog", differing > 200);
        done.performClick();
        // Done in the code case stores "0" under isToHomeFragement in the STATE preferences and
        // then opens the home page.
        assertEquals("0", host.getSharedPreferences("STATE", Context.MODE_PRIVATE).getString("isToHomeFragement", null));
        assertEquals(HomeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    static SeltazaOrderPojo order() {
        SeltazaOrderPojo o = new SeltazaOrderPojo();
        o.setOrderId("O1");
        o.setPurchaseGas("12.8");
        o.setTotalCost("35.84");
        o.setFeeCoupon("2.00");
        o.setAccountExpenditure("0.00");
        o.setFeeTotal("33.84");
        o.setAccountBalance("");
        return o;
    }

    @Test
    public void payDoneShowsTheOrderAndThePaidAmount() {
        // The expected amounts match 35.84 total, minus the 2.00 coupon, minus the 3.345 red
        // packet, which is 30.495 and is shown as 30.50; a red packet of 40 gives -6.16 in the
        // same way. Gas 12.8 is shown as a whole 12.
        PayDoneDialog gas = new PayDoneDialog(host, order(), "3.345", true);
        gas.show();
        assertEquals("12方", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.purchaseGasTV)).getText().toString());
        assertEquals("35.84元", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.totalCostTV)).getText().toString());
        assertEquals("3.345元", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.redpackTV)).getText().toString());
        TextView money = ShadowDialog.getLatestDialog().findViewById(R.id.moneyTV);
        assertEquals("30.50", money.getText().toString());
        gas.setRedpack("40");
        assertEquals("-6.16", money.getText().toString());
        View sure = ShadowDialog.getLatestDialog().findViewById(R.id.sureTV);
        sure.performClick();
        // The sure button's click goes to the host, because the host is the OnClickListener, and
        // the dialog closes.
        assertEquals(sure, host.clicked.get(0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With the last argument false and red packet "0", the dialog shows gas as 0, the order's
        // 12.8 in the total-cost line, and the fee total 33.84 as the amount.
        new PayDoneDialog(host, order(), "0", false).show();
        assertEquals("0方", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.purchaseGasTV)).getText().toString());
        assertEquals("12.8元", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.totalCostTV)).getText().toString());
        assertEquals("33.84", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.moneyTV)).getText().toString());
    }
}
