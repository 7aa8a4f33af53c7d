/*
 * Shows a payment result in two stages inside a BasicDialog: first a spinning querying state, then
 * a result with message, colored text, an optional purchase code and one action button. Callers
 * first pass the business type and batch number and, for card flows, the card type and meter id.
 * showQuerying then opens the dialog, and showQueryDone fills in the result from a map. For a
 * successful code purchase the result screen is saved as an image once it has been drawn. The done
 * button's label decides its action: opening WriteCardActivity or going to HomeActivity.
 */
package com.elvevia.igas.view.dialog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevia.igas.BaseActivity;
import com.elvevia.igas.R;
import com.elvevia.igas.activity.HomeActivity;
import com.elvevia.igas.activity.seltaza.WriteCardActivity;
import com.elvevia.igas.enums.BizTypeEnum;
import com.elvevia.igas.enums.ICCardTypeEnum;
import com.elvevia.igas.utils.ScreenShot;
import com.elvevia.igas.utils.ScreenShotUtils;

import java.io.File;
import java.util.Map;

/**
 * 购点和充值完成提示框
 *
 */
@SuppressWarnings("all")
public class PaySuccessDialog implements View.OnClickListener{

    private BizTypeEnum bizTypeEnum;

    private ICCardTypeEnum icCardTypeEnum;

    private BasicDialog bDialog;

    private BaseActivity context;

    private LinearLayout queryingLi;

    private ImageView progerssIcon;

    private LinearLayout queryDoneLl;

    private TextView resultTv;

    private TextView codeTv;

    private Button doneBtn;

    private Animation readingAni;

    /**
     * Batch number used both as the screenshot file name and as an extra for WriteCardActivity;
     * set by setType and overwritten by showQueryDone.
     */
    private String transactionBatchNum;

    /**
     * Passed to WriteCardActivity together with icCardTypeEnum; set only through
     * setIcCardTypeParams.
     */
    private String appMeterId;

    public PaySuccessDialog(BaseActivity context){
        this.context = context;
        View v = context.getLayoutInflater().inflate(R.layout.dialog_pay_successfully, null);
        progerssIcon = (ImageView)v.findViewById(R.id.readingIV);
        queryDoneLl = (LinearLayout)v.findViewById(R.id.queryingDoneLl);
        queryingLi = (LinearLayout)v.findViewById(R.id.queryingLl);
        resultTv = (TextView)v.findViewById(R.id.resultTv);
        codeTv = (TextView)v.findViewById(R.id.purchaseGasCodeTv);
        doneBtn = (Button)v.findViewById(R.id.doneBtn);
        doneBtn.setOnClickListener(this);
        bDialog = new BasicDialog(context);
        bDialog.setContentView(v);
        // With the back key disabled and the cancel icon hidden, the done button is the only way
        // out, since BasicDialog already blocks outside touches.
        bDialog.setCancelable(false);
        bDialog.setShowCancelIcon(false);
    }

    public void setType(BizTypeEnum bizTypeEnum,String transactionBatchNum){
        this.bizTypeEnum = bizTypeEnum;
        this.transactionBatchNum = transactionBatchNum;
    }

    public void setIcCardTypeParams(ICCardTypeEnum icCardTypeEnum,String appMeterId){
        this.icCardTypeEnum = icCardTypeEnum;
        this.appMeterId = appMeterId;
    }

    public BasicDialog getbDialog() {
        return bDialog;
    }

    public void showQuerying(BizTypeEnum bizTypeEnum){
        this.bizTypeEnum = bizTypeEnum;
        show();
        // Resets to the querying panel on each call, so a dialog reused after a result goes back
        // to the spinner.
        queryingLi.setVisibility(View.VISIBLE);
        queryDoneLl.setVisibility(View.GONE);
        startProgress();
    }

    /**
     * Shows the result held in the map; for purchase codes a screenshot is saved once the view is drawn.
     */
    public void showQueryDone(Map<String, Object> map,String transactionBatchNum){
        // A null map leaves the dialog in the querying state. Otherwise the keys "msg" and
        // "btnTitle" must be non-null and "textColor" must be an Integer, and for SELTAZA_CODE
        // "success" must be a Boolean, or this method throws. "code" is optional and shows as
        // empty when absent.
        if(map != null){
            this.transactionBatchNum = transactionBatchNum;
            queryingLi.setVisibility(View.GONE);
            queryDoneLl.setVisibility(View.VISIBLE);

            // Stays false for every type other than SELTAZA_CODE, so only a successful code
            // purchase is captured.
            boolean needScreenShot = false;
            if(bizTypeEnum == BizTypeEnum.SELTAZA_CODE){
                codeTv.setVisibility(View.VISIBLE);
                String s = "";
                if(map.get("code") != null){
                    s = map.get("code").toString();
                }
                codeTv.setText(String.format("购买码：%s", s));
                needScreenShot = (boolean) map.get("success");
            }
            else{
                codeTv.setVisibility(View.GONE);
            }
            resultTv.setText(map.get("msg").toString());
            resultTv.setTextColor((int)map.get("textColor"));
            doneBtn.setText(map.get("btnTitle").toString());
            if(needScreenShot){
                doneBtn.setEnabled(false);
                // Posting to the decor view delays the capture until after the pending layout
                // pass, so the new texts appear in the image; the done button stays disabled until
                // then, so the dialog cannot be closed first.
                getbDialog().getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        takeScreenshot();
                        doneBtn.setEnabled(true);
                        Log.e("paysuccess", "截屏完成");
                    }
                });
            }
        }
    }

    public String takeScreenshot(){
        // The file name is the batch number, so a second capture for the same batch writes to the
        // same path.
        String imagePath = ScreenShot.getSystemImagePath(context) + File.separator + transactionBatchNum + ".jpg";
        File imageFile = new File(imagePath);
        ScreenShotUtils.takeScreenshot(context, imageFile);
        Uri imageFileUri = Uri.fromFile(imageFile);
        // The media scanner broadcast makes the saved image visible to gallery apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageFileUri);
        context.sendBroadcast(intent);
        return imagePath;
    }

    private boolean isIcCard(BizTypeEnum bizTypeEnum){
        return bizTypeEnum == BizTypeEnum.ESLINKIC_IC || bizTypeEnum == BizTypeEnum.IC;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.doneBtn){
            // Exact label match: the button opens WriteCardActivity only when the btnTitle from
            // showQueryDone was this text, and any other label leads home.
            if("写卡".equals(((Button)v).getText().toString())){
                Intent intent = new Intent(context, WriteCardActivity.class);
                intent.putExtra("transactionBatchNum", transactionBatchNum);
                intent.putExtra("biztype", bizTypeEnum);
                intent.putExtra("appMeterId", appMeterId);
                intent.putExtra("icCardType", icCardTypeEnum);
                context.startActivity(intent);
                bDialog.dismiss();
            }
            else{
                bDialog.dismiss();
                SharedPreferences share =context.getSharedPreferences("STATE", context.MODE_PRIVATE);
                SharedPreferences.Editor edit = share.edit();
                // commit writes the flag synchronously, before HomeActivity is started.
                edit.putString("isToHomeFragement", "0");
                edit.commit();
                Intent intent =new Intent(context,HomeActivity.class);
                context.startActivity(intent);
            }
        }
    }

    public void show(){
        if(bDialog != null){
            bDialog.show();
        }
    }

    public void dismiss(){
        if(bDialog != null){
            bDialog.dismiss();
        }
    }

    private void startProgress(){
        progerssIcon.setVisibility(View.VISIBLE);
        // The animation is loaded once and reused on later calls; the linear interpolator keeps
        // the rotation speed constant.
        if(readingAni == null){
            readingAni = AnimationUtils.loadAnimation(context, R.anim.readcard_progress_rotate);
            LinearInterpolator lin = new LinearInterpolator();
            readingAni.setInterpolator(lin);
        }
        progerssIcon.startAnimation(readingAni);
    }

}
