/*
 * Static helpers for null-tolerant string trimming and parsing, phone and email checks,
 * two-decimal formatting, IP formatting, and choosing a meter-specific purchase label. Parsing
 * helpers swallow format errors and return zero. A private helper re-wraps a TextView's text to
 * fit the view's inner width, one character at a time.
 */
package com.seltaza.igas.utils;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.seltaza.igas.R;
import com.seltaza.igas.enums.MeterTypeEnum;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {


    /**
     * Whitespace-only input counts as empty and yields _default; otherwise the trimmed text is
     * returned, so " 5 " gives "5".
     */
    public static String trimNull (String origin, String _default) {
        if (isEmpty(origin))
            return _default;
        else
            return origin.trim();
    }
    public static String trimNull (String origin) {
        return trimNull(origin, "");
    }

    /**
     * Trims before testing, so "   " is empty here although TextUtils.isEmpty alone would return
     * false.
     */
    public static boolean isEmpty (CharSequence str) {
        if (null == str) {
            return true;
        } else {
            str = str.toString().trim();
            return TextUtils.isEmpty(str);
        }
    }

    public static boolean istelphonenum (String strPhone) {
        // Exactly 11 digits starting with 1; because the pattern is anchored at both ends, find
        // behaves like a full match.
        Pattern usernamePattern = Pattern.compile("^[1][0-9]{10}$");
        Matcher matcher = usernamePattern.matcher(strPhone);
        return matcher.find();
    }


    // 验证邮箱
    public static boolean ismail (String strMail) {
        // The local part allows letters, digits, '_', '-' and '.'; the domain is either dotted
        // labels or a bracketed numeric form, followed by a 2–4 letter or 1–3 digit ending.
        String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(strMail);
        return matcher.matches();
    }

    //截取整数部分
    public static String getIntStr (String str) {
        // Truncates without rounding: "12.9" gives "12", and "-0.5" gives "-0".
        int index = str.indexOf(".");
        if (index > -1) {
            str = str.substring(0, index);
        }
        return str;
    }

    /**
     * Empty or unparseable input formats as "0.00"; "3.456" gives "3.46". The output follows the
     * default locale.
     */
    public static String formatDot2 (String str) {
        double num = 0;
        if (!isEmpty(str)) {
            try {
                num = Double.parseDouble(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return String.format("%.2f", num);
    }

    public static String formatDot2 (double num) {
        String str = "";
        try {
            str = String.format("%.2f", num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;

    }

    public static String intToIp (int i) {

        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    public static String trimNumNull (String origin) {
        // Unlike isEmpty above, whitespace-only text is kept and not replaced with "--".
        if (TextUtils.isEmpty(origin)) {
            origin = "--";
        }
        return origin;
    }

    public static String getBuyString (MeterTypeEnum currentType, Context context) {
        String buyString = "";
        // Meter types without a case return an empty string.
        switch (currentType) {
            case IOTMETER:  //iot表
            case SELTAZA_IOTMETER:  //iot表
                buyString = context.getString(R.string.to_charge_money_iot);
                break;
            case ICMETER: //IC表
            case SELTAZA_ICMETER: //IC表
                buyString = context.getString(R.string.to_buy_gas_ic);
                break;
            case CODEMETER: //无卡表
                buyString = context.getString(R.string.to_buy_code);
                break;
            case MECMETER:  //机电表
            case SELTAZA_MECMETER:  //机电表
                buyString = context.getString(R.string.to_pay_money_mec);
                break;
        }
        return buyString;
    }

    public static double parseDouble (String amount) {
        double amountD = 0;
        if (!isEmpty(amount)) {
            try {
                amountD = Double.parseDouble(amount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return amountD;
    }

    /**
     * Decimal text such as "12.5" fails Integer.parseInt and yields 0, as do empty or out-of-range
     * values.
     */
    public static int parseInt (String amount) {
        int amountInt = 0;
        if (!isEmpty(amount)) {
            try {
                amountInt = Integer.parseInt(amount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return amountInt;
    }



    /**
     * 按控件可用宽度对文本自动断行
     */
    private String autoSplitText(final TextView tv) {

        final String rawText = tv.getText().toString(); //原始文本
        final Paint tvPaint = tv.getPaint(); //paint，包含字体等信息
        // Width available for text after subtracting horizontal padding; it is 0 before the view
        // has been laid out.
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(); //控件可用宽度
        //将原始文本按行拆分
        String [] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines) {
            // Lines that fit are copied unchanged, and only overflowing lines are broken character
            // by character.
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                //如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(rawTextLine);
            } else {
                //如果整行宽度超过控件可用宽度，则按字符测量断行
                float lineWidth = 0;
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    lineWidth += tvPaint.measureText(String.valueOf(ch));
                    if (lineWidth <= tvWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        // Stepping back makes the character that overflowed be measured again as
                        // the first character of the new line.
                        --cnt;
                    }
                }
            }
            // Each source line ends with a newline, so the output always ends with one extra
            // newline.
            sbNewText.append("\n");
        }

        //把结尾多余的\n去掉
        if (!rawText.endsWith("\n")) {
            // That extra newline is removed only when the original text did not already end with
            // one.
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }

        return sbNewText.toString();
    }


}
