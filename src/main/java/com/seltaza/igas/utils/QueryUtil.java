/*
 * Polls the server for the pay and transaction state of one payment batch and turns the final
 * state into a user-facing message delivered through QueryCallback. queryState sends the request;
 * a successful response goes to handleQueryState, which maps the pay state, the transaction state
 * and bizTypeEnum to a QueryStatusEnum. Undecided states and failed requests go to reQuerying,
 * which schedules queryState again after 2 seconds until remainingQueries runs out. The last step,
 * showQueryResult, builds the message text, button label and flags and hands them to the callback.
 * The retry counter is shared across all of these calls, so one instance handles one batch.
 */
package com.seltaza.igas.utils;

import android.os.Handler;

import com.seltaza.igas.entity.TransactionPayStateResult;
import com.seltaza.igas.enums.BizTypeEnum;
import com.seltaza.igas.enums.PayStatesEnum;
import com.seltaza.igas.enums.QueryStatusEnum;
import com.seltaza.igas.enums.TranStatusEnums;
import com.seltaza.igas.http.base.APIHelper;
import com.seltaza.igas.http.base.ReqHandler;
import com.seltaza.igas.http.base.Result;

/**
 * Description: 支付结果查询工具类
 */
public class QueryUtil {

    /**
     * Receives the final outcome: message text, button label, whether the charge succeeded,
     * whether a card write should follow, the transaction batch number from the constructor, and a
     * buy code that is empty except in one ChargeSucc case.
     */
    public interface QueryCallback {
        void queryResult(String resultStr, String btnStr, boolean status, boolean writeCard, String tranNum, String code);
    }

    /**
     * Decremented before each retry check in reQuerying, so 15 gives at most 15 requests when
     * polling starts with one queryState call.
     */
    int remainingQueries = 15; //默认轮训15次
    private QueryCallback callback;
    private BizTypeEnum bizTypeEnum;
    /**
     * Both batch numbers are sent with every status request, and transactionBatchNum is also
     * passed back to the callback.
     */
    private String payBatchNum;
    private String transactionBatchNum;

    public QueryUtil(BizTypeEnum bizTypeEnum, String payBatchNum, String transactionBatchNum, QueryCallback callback) {
        this.bizTypeEnum = bizTypeEnum;
        this.payBatchNum = payBatchNum;
        this.transactionBatchNum = transactionBatchNum;
        this.callback = callback;
    }

    /**
     * A successful response moves the flow on; a failed request counts as one attempt and polling
     * goes on. onStart and onDone do nothing.
     */
    public void queryState() {
        //支付查询
        APIHelper.getInstance().getTransactionPayStatus(new ReqHandler<Result<TransactionPayStateResult, Object>>() {
            @Override
            public void onSuccess(Result<TransactionPayStateResult, Object> payResultObjectResult) {
                handleQueryState(payResultObjectResult.getResult());
            }

            @Override
            public void onFail(Result<TransactionPayStateResult, Object> result) {
                reQuerying();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onDone() {

            }
        }, payBatchNum, transactionBatchNum);

    }

    /**
     * 处理查询结果
     *
     * @param result
     */
    public void handleQueryState(TransactionPayStateResult result) {
        // The loop continues unless a branch below settles the state.
        boolean reQuery = false;
        String paymentStatus = result.getPaymentStatus();
        String transactionStatus = result.getTransactionStatus();

        //支付状态
        PayStatesEnum payState = PayStatesEnum.ofCode(paymentStatus);

        //交易状态
        TranStatusEnums tranState = TranStatusEnums.ofCode(transactionStatus);
        // CheckPay never reaches showQueryResult, because every path that leaves reQuery false
        // assigns another state first.
        QueryStatusEnum queryState = QueryStatusEnum.CheckPay;
        if (payState == PayStatesEnum.FAIL) { //支付失败
            queryState = QueryStatusEnum.PayFail;
        } else if (payState == PayStatesEnum.REFUNDING) { //退款中
            queryState = QueryStatusEnum.Refunding;
        } else if (payState == PayStatesEnum.REFUNDED) { //支付已退款
            queryState = QueryStatusEnum.Refunded;
        } else if (payState == PayStatesEnum.SUCCESS) {//已支付
            // Once payment has succeeded, the transaction state decides the outcome per business
            // type; REFUNDING maps to ChargeFail here, whereas a pay-level REFUNDING maps to
            // Refunding.
            switch (bizTypeEnum) {
                case SELTAZA_CODE://售码表(无卡表)
                case ESLINKIC_MEC:
                    if (tranState == TranStatusEnums.FINISHED) {
                        queryState = QueryStatusEnum.ChargeSucc;
                    } else if (tranState == TranStatusEnums.REFUNDING) {
                        queryState = QueryStatusEnum.ChargeFail;
                    } else if (tranState == TranStatusEnums.REFUNDED) {
                        queryState = QueryStatusEnum.Refunded;
                    } else {//其他状态则继续查询
                        reQuery = true;
                    }
                    break;
                // IC is reported as ChargeSucc on payment alone, without looking at tranState.
                case IC:
                    queryState = QueryStatusEnum.ChargeSucc;
                    break;
                case ESLINKIC_IC:
                    // Unlike the other groups, ESLINKIC_IC treats a paid but unfinished
                    // transaction as success.
                    if (tranState == TranStatusEnums.PAYED_UNFINISHED) {
                        queryState = QueryStatusEnum.ChargeSucc;
                    } else if (tranState == TranStatusEnums.FINISHED) {
                        queryState = QueryStatusEnum.ChargeSucc;
                    } else if (tranState == TranStatusEnums.REFUNDING) {
                        queryState = QueryStatusEnum.ChargeFail;
                    } else if (tranState == TranStatusEnums.REFUNDED) {
                        queryState = QueryStatusEnum.Refunded;
                    } else {//其他状态则继续查询
                        reQuery = true;
                    }
                    break;
                case SELTAZA_IOT://物联网
                case IOT://物联网
                    if (tranState == TranStatusEnums.FINISHED) {
                        queryState = QueryStatusEnum.ChargeSucc;
                    } else if (tranState == TranStatusEnums.REFUNDING) {
                        queryState = QueryStatusEnum.ChargeFail;
                    } else if (tranState == TranStatusEnums.REFUNDED) {
                        queryState = QueryStatusEnum.Refunded;
                    } else {//其他状态则继续查询
                        reQuery = true;
                    }
                    break;
                // Business types without a rule here keep polling until the retries run out and
                // end as PayUnknow.
                default:
                    reQuery = true;
                    break;

            }
        } else {
            reQuery = true;
        }

        if (reQuery) {
            reQuerying();
        } else {
            showQueryResult(result, queryState);
        }
    }

    /**
     * 查询结果展示
     *
     * @param qse
     */
    private void showQueryResult(TransactionPayStateResult result, QueryStatusEnum qse) {
        // Any state without a case below, such as CheckPay, reaches the callback with an empty
        // message and the default "返回" button.
        String msg = "";
        String btnTitle = "返回";
        boolean status = false; //是否成功
        boolean writeCard = false; //是否写卡
        String buyCode = "";
        switch (qse) {
            case PayFail:
                msg = "付款失败，请到订单列表重新付款。";
                break;
            // This state comes only from reQuerying, which passes a null result; this case never
            // reads result.
            case PayUnknow:
                switch (bizTypeEnum) {
                    case ESLINKIC_MEC:
                    case ELECTRICITY:
                    case WATER:
                        msg = "缴费遇到问题，请您稍后查看交易记录状态。";
                        break;
                    case SELTAZA_CODE:
                    case TELEPHONE://话费
                        msg = "充值遇到问题，请您稍后查看交易记录状态。";
                        break;
                    default:
                        msg = "支付或充值购气遇到问题，请您稍后查看交易记录状态。";
                        break;
                }
                break;
            case Refunding:
                msg = "缴费失败，系统已为您发起退款。";
                // The generic message set above stays for ELECTRICITY, ESLINKIC_MEC and WATER;
                // other types overwrite it.
                switch (bizTypeEnum) {//缴费
                    case SELTAZA_CODE:
                    case TELEPHONE://话费
                        msg = "充值失败，系统已为您发起退款。";
                        break;
                    case ELECTRICITY:
                    case ESLINKIC_MEC:
                    case WATER:
                        break;
                    default:
                        msg = "购气充值失败，已发起退款。";
                        break;
                }
                break;
            case ChargeFail://缴费失败
                switch (bizTypeEnum) {
                    case ESLINKIC_MEC:
                    case SELTAZA_CODE:
                    case ELECTRICITY:
                    case WATER:
                        msg = "缴费失败，请到订单列表中查看订单状态。";
                        break;
                    case TELEPHONE://话费
                        msg = "充值失败，请到订单列表中查看订单状态。";
                        break;
                    default:
                        msg = "付款已成功，但燃气公司系统异常，我们会尽快给您处理，请稍后查看交易记录状态。";
                        break;
                }
                break;
            case Refunded://交易已退款
                msg = "交易已退款，请您稍后查看交易记录状态。";
                break;
            case ChargeSucc:
                status = true;
                // 按 BizTypeEnum 的序号区分业务类型
                switch (bizTypeEnum.ordinal()) {
                    case 7: {
                        msg = "缴费成功，感谢您的信任。";
                        break;
                    }
                    case 8: {
                        msg = "充值成功，请将购买码输入到燃气表上完成上表";
                        // This is the only branch that sets the code passed as the callback's last
                        // argument.
                        buyCode = result.getBuyCode();
                        btnTitle = "知道了";
                        break;
                    }
                    case 0:
                    case 5: {
                        msg = "付款已成功，您需要写卡完成整个购气操作。";
                        btnTitle = "写卡";
                        writeCard = true;
                        break;
                    }
                    case 4: {
                        msg = "感谢您的购买，充值会在10分钟之内到账。";
                        break;
                    }
                    case 3:
                    case 2: {
                        msg = "付款成功，感谢您的信任。";
                        break;
                    }
                    default: {
                        msg = "充值成功，充值金额将在24小时内充到您燃气表上。";
                    }
                    break;
                }

                break;
        }

        // With no callback, the result is dropped and nothing else reports it.
        if (callback != null) {
            callback.queryResult(msg, btnTitle, status, writeCard, transactionBatchNum, buyCode);
        }
    }

    /**
     * 重新查询，次数用尽则显示结果未知
     */
    public void reQuerying() {
        // For example, if the first request fails, the counter goes from 15 to 14 and a retry is
        // scheduled; when the 15th request fails, it reaches 0 and polling stops.
        remainingQueries--;
        if (remainingQueries > 0) {

            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one; the delayed queryState runs on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryState();
                }
            }, 2000);//延时2秒

        } else {
            // Passing null is acceptable only because the PayUnknow branch never touches result.
            showQueryResult(null, QueryStatusEnum.PayUnknow);
        }

    }
}
