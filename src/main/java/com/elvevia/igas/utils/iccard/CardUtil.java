package com.elvevia.igas.utils.iccard;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cymevio.lib.BTCardReader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Drives a card job over the reader one Step at a time: INIT, DOWNBIN (the reader firmware, the
 * asset bin.bin), CHECKVER, then the util's own steps, then SUCCESS. Each step's outcome goes to
 * the callback; a reader reply, a server answer or stepSuccess moves on to the next step.
 */
public abstract class CardUtil {

    public interface CardUtilCallback {
        void stepTo(Step step);

        void stepResult(Step step, Step.StepResult result, String messsage, Object param);

        void bluetoothDisConnect();
    }

    public Step curStep = Step.INIT;
    protected final Context context;
    protected final CardUtilCallback callback;
    protected final String appMeterId;
    protected BTCardReader btCardReader;
    private Step[] steps = new Step[0];
    private boolean released;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!released) {
                onReply(msg.what, msg.obj);
            }
        }
    };

    public CardUtil(Context context, BluetoothSocket btSocket, CardUtilCallback callback, String appMeterId) {
        this.context = context;
        this.callback = callback;
        this.appMeterId = appMeterId;
        btCardReader = new BTCardReader(btSocket, handler);
    }

    protected abstract Step[] getSteps();

    /** Runs the job from its first step. */
    protected void start() {
        steps = getSteps();
        stepTo(Step.INIT, null);
    }

    protected void stepTo(Step step, Object param) {
        curStep = step;
        callback.stepTo(step);
        switch (step) {
            case INIT:
                stepSuccess(null);
                break;
            case DOWNBIN:
                byte[] bin = readFirmware();
                if (bin == null) {
                    stepFailed("下载固件错误");
                } else {
                    stepSuccess(bin);
                }
                break;
            case CHECKVER:
                btCardReader.checkversion(2, 0, 2, 0, (byte[]) param);
                break;
            default:
                break;
        }
    }

    /** Reports the step done and moves on to the next one with param. */
    protected void stepSuccess(final Object param) {
        final Step done = curStep;
        report(done, Step.StepResult.SUCCESS, "", param);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && curStep == done) {
                    stepTo(next(done), param);
                }
            }
        });
    }

    protected void stepFailed() {
        stepFailed(null);
    }

    protected void stepFailed(String message) {
        report(curStep, Step.StepResult.FAILED, message, null);
    }

    /** Tells the callback how a step ended. */
    protected void report(Step step, Step.StepResult result, String message, Object param) {
        callback.stepResult(step, result, message, param);
    }

    /** Skips to SUCCESS, as when the card already holds the data. */
    protected void toSuccessStep() {
        stepTo(Step.SUCCESS, null);
    }

    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        btCardReader.release();
    }

    private Step next(Step step) {
        if (step == Step.INIT) return Step.DOWNBIN;
        if (step == Step.DOWNBIN) return Step.CHECKVER;
        int i = step == Step.CHECKVER ? -1 : java.util.Arrays.asList(steps).indexOf(step);
        return i + 1 < steps.length ? steps[i + 1] : Step.SUCCESS;
    }

    /** What the reader answered to the current step (BTCardReader's codes). */
    private void onReply(int what, Object obj) {
        int kind = what > BTCardReader.CARD4442 && what != BTCardReader.CHECKVERSION ? what - BTCardReader.CARD4442 : what;
        switch (kind) {
            case BTCardReader.DISCONNECT:
                callback.bluetoothDisConnect();
                break;
            case BTCardReader.TIMEOUT:
                report(curStep, Step.StepResult.TIMEOUT, "蓝牙超时", null);
                break;
            case BTCardReader.SRD102:
                if (obj instanceof byte[]) {
                    stepSuccess(obj);
                } else {
                    stepFailed("IC卡读卡错误");
                }
                break;
            case BTCardReader.RSCT102:
                // A 102 card allows 4, 3 or 2 more tries to go on, a 4442 card 3 or 2.
                if ("3".equals(obj) || "2".equals(obj) || ("4".equals(obj) && kind == what)) {
                    stepSuccess(obj);
                } else {
                    stepFailed("IC卡失败次数过多，请到营业厅处理");
                }
                break;
            default:
                if ("1".equals(obj)) {
                    stepSuccess(null);
                } else {
                    stepFailed(kind == BTCardReader.CHECKVERSION ? "读卡器版本校验失败"
                            : kind == BTCardReader.CHK102 ? "IC卡型号不匹配"
                            : kind == BTCardReader.CSC102 ? "IC卡校验不通过" : "IC卡写卡错误");
                }
                break;
        }
    }

    /** The reader firmware the app ships (asset bin.bin), or null. */
    private byte[] readFirmware() {
        try (InputStream in = context.getAssets().open("bin.bin")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.size() > 0 ? out.toByteArray() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
