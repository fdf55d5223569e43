/*
 * Static helpers for turning raw strings into styled text and for formatting and rewriting values
 * for display. Face codes such as "[name]" are looked up through FaceModel, their icons are
 * fetched with ImageUtils, and each icon is set as an image span on a shared SpannableString that
 * is re-applied to the TextView whenever a bitmap arrives. The span builders colour, size,
 * highlight or make clickable the first occurrence of a substring; some take a raw colour value
 * and others a colour resource id resolved through MyApplication. The date, number and countdown
 * formatters use SimpleDateFormat, Calendar and localized resource strings. The URL helpers add or
 * remove query parameters by plain string operations, and encrypt/decrypt pass a fixed key to
 * CryptoUtil. The only field state is constants, and the short methods at the end delegate to the
 * longer ones.
 */
package com.sysadex.sevennujoom.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.FaceModel;
import com.sysadex.sevennujoom.android.views.VerticalImageSpan;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHelper {
    public static final String OPEN_BRACKET = "[";
    public static final String CLOSE_BRACKET = "]";

    /**
     * Only null and the zero-length string count as empty; a string made only of spaces returns
     * false.
     */
    public static boolean isNullOrEmpty(String str) {
        if (str == null) {
            return true;
        } else if (str.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Walks the input one char at a time and backslash-escapes slash, backslash, quote and the \n
     * \r \f \t \b controls; every other char, including other control chars, is copied unchanged.
     * For example a"b/c becomes a\"b\/c.
     */
    public static String escapeJson(String escapedJson) {
        char b;
        StringBuffer stringBuffer = new StringBuffer();
        int len = escapedJson.length();
        for (int i = 0; i < len; i++) {
            b = escapedJson.charAt(i);
            switch (b) {
                case '/':
                    stringBuffer.append("\\/");
                    break;

                case '\\':
                    stringBuffer.append("\\\\");
                    break;

                case '\n':
                    stringBuffer.append("\\n");
                    break;

                case '\r':
                    stringBuffer.append("\\r");
                    break;

                case '\f':
                    stringBuffer.append("\\f");
                    break;

                case '\t':
                    stringBuffer.append("\\t");
                    break;

                case '\b':
                    stringBuffer.append("\\b");
                    break;

                case '"':
                    stringBuffer.append("\\\"");
                    break;
                default:
                    stringBuffer.append(b);
            }
        }

        return stringBuffer.toString();
    }

    /**
     * 设置图文显示
     *
     * @param textView TextView对象
     * @param text     需要转换成图文的文字信息
     */
    public static void setFaceText(final Context context, final TextView textView,
                                   final String text) {
        try {
            // A single spannable is shared by the loop and every bitmap callback below; each
            // callback adds one image span to it and pushes the whole spannable back into the
            // view, so spans accumulate across callbacks.
            final SpannableString spannable = new SpannableString(text);
            int start = 0;
            int end = 0;
            FaceModel faceModel = new FaceModel();
            int i = 0;
            // Finds the next "[" at or after i and the first "]" after it; the pair and everything
            // between them is one face code. For "hi[smile]x" the first pass gives start 2, end 8
            // and code "[smile]". The loop ends when no "[" remains or a "[" has no later "]".
            while ((start = text.indexOf("[", i)) != -1 && (end = text.indexOf("]", start)) != -1) {
                final int faceStart = start;
                final int faceEnd = end;

                // 表情名称
                String faceText = text.substring(start, end + 1);

                // 图片信息
                FaceModel faceResModel = (FaceModel) faceModel.querySingle(context, "code=?",
                        new String[]{faceText});

                // 数据库没有就不继续了
                if (faceResModel == null) {
                    Logger.log("", "query faceModel failed");
                    // Advancing i by one, not past the bracket, means the same "[" is found again,
                    // and queried again, on each pass until i moves beyond it; with "[" at index 2
                    // and i starting at 0 that is three lookups.
                    i = i + 1;
                    continue;

                }

                // A stored face with an empty icon path is skipped the same way, so its code stays
                // as plain text.
                if (TextUtils.isEmpty(faceResModel.getCanUseIcon())) {
                    i = i + 1;
                    continue;
                }

                // Icons are scaled to a fixed 25dp square, converted to pixels for the current
                // screen.
                final int size = DensityUtil.dpToPx(25);

                // start and end change on every pass, so the callback uses faceStart and faceEnd,
                // the final copies made for this bracket pair, and the icon URL is the resource
                // base URL plus the stored icon path.
                ImageUtils.fetchBitmap(ApiConstants.resourceBaseUrl + faceResModel.getCanUseIcon(),
                        new ImageUtils.BitmapCallback() {

                            @Override
                            public void onBitmap(Bitmap bitmap) {
                                // With no bitmap no span is set, so that code keeps showing as its
                                // bracketed text.
                                if (bitmap == null) {
                                    return;
                                }

                                Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                                drawable.setBounds(0, 0, size, size);// 需要设置一下，否者图片大小是本身大小
                                VerticalImageSpan verticalImageSpan = new VerticalImageSpan(drawable);
                                // The span runs from the "[" through the "]" inclusive, hence end
                                // + 1, so the image stands in for the whole code.
                                spannable.setSpan(verticalImageSpan, faceStart, faceEnd + 1,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // post queues the setText on the view's message queue, so the
                                // refresh runs on the UI thread whichever thread delivers the
                                // bitmap.
                                textView.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        textView.setText(spannable);
                                    }
                                });
                            }
                        });

                // The next search starts just after the "]" so a handled code is not found again.
                i = end + 1;
            }
            // The text is shown at once with no icons yet; each image appears later when its
            // callback re-sets the same spannable.
            textView.setText(spannable);
        } catch (Exception e) {
            // Any exception here, for example from a null text or a failing query, is only
            // printed, and the view is left as it was.
            e.printStackTrace();
        }

    }

    /**
     * 设置图文显示
     *
     * @param textView TextView对象
     * @param text     需要转换成图文的文字信息
     */
    public static void setFaceTextWithSize(final Context context, final TextView textView,
                                           final String text, int sizeInDp) {
        // Same flow as setFaceText, except the icon edge is sizeInDp instead of 25dp and
        // exceptions are not caught here, so a null text or a failing query reaches the caller.
        final SpannableString spannable = new SpannableString(text);
        int start = 0;
        int end = 0;
        FaceModel faceModel = new FaceModel();
        int i = 0;
        while ((start = text.indexOf("[", i)) != -1 && (end = text.indexOf("]", start)) != -1) {
            final int faceStart = start;
            final int faceEnd = end;

            // 表情名称
            String faceText = text.substring(start, end + 1);

            // 图片信息
            FaceModel faceResModel = (FaceModel) faceModel.querySingle(context, "code=?",
                    new String[]{faceText});

            // 数据库没有就不继续了
            if (faceResModel == null) {
                Logger.log("", "query faceModel failed");
                i = i + 1;
                continue;

            }

            if (TextUtils.isEmpty(faceResModel.getCanUseIcon())) {
                i = i + 1;
                continue;
            }

            String imageUrl = ApiConstants.resourceBaseUrl + faceResModel.getCanUseIcon();

            // sizeInDp is converted to pixels once per face; for example 20 gives 20 times the
            // display density as the edge length.
            final int size = DensityUtil.dpToPx(sizeInDp);

            ImageUtils.fetchBitmap(imageUrl,
                    new ImageUtils.BitmapCallback() {

                        @Override
                        public void onBitmap(Bitmap bitmap) {
                            if (bitmap == null) {
                                return;
                            }

                            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                            drawable.setBounds(0, 0, size, size);// 需要设置一下，否者图片大小是本身大小
                            VerticalImageSpan verticalImageSpan = new VerticalImageSpan(drawable);
                            spannable.setSpan(verticalImageSpan, faceStart, faceEnd + 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            textView.post(new Runnable() {

                                @Override
                                public void run() {
                                    textView.setText(spannable);
                                }
                            });
                        }
                    });

            // The search resumes after the closing bracket of a handled code.
            i = end + 1;
        }
        textView.setText(spannable);
    }

    /**
     * The same fixed key is handed to CryptoUtil by both encrypt and decrypt, so a value from
     * encrypt can be read back by decrypt.
     */
    private static final String KEY = "CIPHER_KEY_PLACEHOLDER";

    /**
     * 加密
     *
     * @param content
     * @return
     */
    public static String encrypt(String content) {
        // Null or empty input skips CryptoUtil entirely, and any exception thrown by it is
        // swallowed, so both cases return "".
        String result = "";
        if (!TextUtils.isEmpty(content)) {
            try {
                result = CryptoUtil.encrypt(KEY, content);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 解密
     *
     * @param content
     * @return
     */
    public static String decrypt(String content) {
        // As with encrypt, empty input or any failure in CryptoUtil gives "", which callers cannot
        // tell apart from an empty plain text.
        String result = "";
        if (!TextUtils.isEmpty(content)) {
            try {
                result = CryptoUtil.decrypt(KEY, content);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 给SpannableString添加颜色
     *
     * @param text
     * @param start
     * @param end
     * @param colorId
     * @return
     */
    public static SpannableString applyColorSpan(String text, int start,
                                                 int end, int colorId) {
        SpannableString ss = new SpannableString(text);
        // colorId goes straight into ForegroundColorSpan, so it must be an ARGB colour value, not
        // a resource id, unlike the methods below that resolve ids through the app resources.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(colorId);
        ss.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 给SpannableString添加颜色
     *
     * @param text
     * @param colorId
     * @return
     */
    public static SpannableString applyColor(String text, int colorId) {
        // Colours the whole text by spanning 0 to its length.
        return applyColorSpan(text, 0, text.length(), colorId);
    }

    /**
     * 创建一个可点击的文本
     *
     * @param text
     * @param clickableText
     * @param clickListener
     * @param color
     * @return
     */
    public static SpannableString createClickableSpan(String text,
                                                      String clickableText, final View.OnClickListener clickListener, int color) {
        SpannableString result;
        if (TextUtils.isEmpty(text)) {
            result = new SpannableString("");
        } else {
            result = new SpannableString(text);

            if (TextUtils.isEmpty(clickableText)) {
                result = new SpannableString(text);

            } else {
                // start is the first occurrence of clickableText; later occurrences are never made
                // clickable.
                int start = text.indexOf(clickableText) == -1 ? -1 : text
                        .indexOf(clickableText);
                int end = 0;
                // When clickableText is absent, start and end are both 0, so the click and colour
                // spans cover no characters and the text is plain.
                if (start == -1) {
                    start = 0;
                } else {
                    end = clickableText.length() + start;
                }

                // The span clears the underline the base ClickableSpan would draw; the visible
                // colour comes from the separate ForegroundColorSpan set over the same range.
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false); // 去掉下划线
                    }

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        // The click is reported to the VdsAgent analytics agent first, then
                        // forwarded to the listener; a null listener makes the span do nothing
                        // beyond that report.
                        VdsAgent.onClick(this, v);
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    }
                };
                result.setSpan(clickableSpan, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // color is a resource id, resolved through the application's resources, not a raw
                // colour value.
                ForegroundColorSpan span = new ForegroundColorSpan(MyApplication
                        .getInstance().getResources().getColor(color));
                if (span != null) {
                    result.setSpan(span, start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return result;
    }

    /**
     * 去掉不可见字符
     *
     * @param s
     * @return
     */
    public static String removeInvisibleChars(String s) {
        // Deletes every char in the Unicode General Punctuation block, which holds zero-width and
        // directional marks but also visible ones such as em dashes and curly quotes.
        return s.replaceAll("[\u2000-\u206f]", "");
    }

    /**
     * 高亮指定的字符串
     *
     * @param newStr     新的字符串
     * @param dimStr     要查找的在newStr中替换的字符串
     * @param highlightStr 合成后要高亮的字符串
     * @return
     */
    public static Spannable highlightReplaced(String newStr, String dimStr,
                                              String highlightStr) {
        // Returns null, not an empty spannable, for null or empty input.
        if (TextUtils.isEmpty(newStr)) {
            return null;
        }
        // Every occurrence of dimStr is replaced, but only the first occurrence of highlightStr in
        // the new string is coloured below.
        newStr = newStr.replace(dimStr, highlightStr);
        int start = newStr.indexOf(highlightStr);
        // If highlightStr is not found after the replacement, the text is returned with no span.
        if (start == -1) {
            return new SpannableString(newStr);
        }
        // The highlight uses a fixed ARGB colour, passed as a raw value through applyColorSpan.
        return applyColorSpan(newStr, start, start + highlightStr.length(),
                0xffffd6bd);
    }

    /**
     * 高亮显示
     *
     * @param text
     * @param highlightText
     * @return
     */
    public static SpannableString applyTextColor(String text,
                                                 String highlightText, int color) {
        // Passing size 0 means only the colour span is added.
        return applyTextSizeAndColor(text, highlightText, color, 0);
    }

    public static SpannableString applyTextSizeAndColor(String text,
                                                        String highlightText, int color, int size) {
        SpannableString result;
        if (TextUtils.isEmpty(text)) {
            result = new SpannableString("");
        } else if (TextUtils.isEmpty(highlightText)) {
            result = new SpannableString(text);
        } else {
            // Only the first occurrence of highlightText is styled; if it is missing, start and
            // end stay 0 and the spans cover nothing.
            int start = text.indexOf(highlightText) == -1 ? -1 : text
                    .indexOf(highlightText);
            int end = 0;
            if (start == -1) {
                start = 0;
            } else {
                end = highlightText.length() + start;
            }

            result = new SpannableString(text);

            // size is in dp because the second AbsoluteSizeSpan argument is true; 0 or less leaves
            // the text size unchanged.
            if (size > 0) {
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(size, true);
                result.setSpan(span, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // color is a resource id; 0 is treated as no colour and skips the span.
            if (color != 0) {
                ForegroundColorSpan span = new ForegroundColorSpan(MyApplication
                        .getInstance().getResources().getColor(color));
                result.setSpan(span, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        return result;
    }

    /**
     * 高亮匹配到的内容
     *
     * @param text
     * @param highlightRegex
     * @return
     */
    public static SpannableString highlightMatches(int colorId, String text,
                                                   String highlightRegex) {
        SpannableString result;
        // If either the text or the pattern is empty the result is an empty string, not the
        // original text.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(highlightRegex)) {
            result = new SpannableString("");

        } else {

            // 搜索必须保证不区分大小写
            String lowerText = text.toLowerCase();
            // Both the text and the pattern are lower-cased, so matching ignores case; match
            // positions from the lower-case copy are applied to the original text.
            highlightRegex = highlightRegex.toLowerCase();
            result = new SpannableString(text);
            try {
                // A pattern that does not compile throws, the exception is swallowed, and the text
                // comes back with no highlight.
                Pattern pattern = Pattern.compile(highlightRegex);
                Matcher matcher = pattern.matcher(lowerText);
                // Every match is coloured, each with its own span, since a span object can only be
                // attached once.
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    ForegroundColorSpan span = new ForegroundColorSpan(
                            MyApplication.getInstance().getResources().getColor(colorId));
                    result.setSpan(span, start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 创建一个包含图片的文本
     *
     * @return
     */
    public static SpannableString createImageSpan(Context ctx,
                                                  final String text, Bitmap bitmap, int bitmapWidth, int bitmapHeight) {
        SpannableString result = new SpannableString(text);
        Drawable drawable = new BitmapDrawable(ctx.getResources(), bitmap);
        // The bitmap is drawn at exactly bitmapWidth by bitmapHeight, whatever its own size.
        drawable.setBounds(0, 0, bitmapWidth, bitmapHeight);
        VerticalImageSpan verticalImageSpan = new VerticalImageSpan(drawable);

        // The image replaces the first "_" in the text; for "Win _ now" it covers index 4 only.
        // With no "_" the span is empty at 0 and no image shows.
        int start = text.indexOf("_") == -1 ? -1 : text.indexOf("_");
        int end = 0;
        if (start == -1) {
            start = 0;
        } else {
            end = start + 1;
        }

        result.setSpan(verticalImageSpan, start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    public static SpannableString replacePicPlaceholder(String text,
                                                        Drawable drawable) {
        SpannableString result = new SpannableString(text);
        // Only the first "[pic]" is replaced by the icon; any later ones stay as text.
        if (text.indexOf("[pic]") != -1) {
            int begin = text.indexOf("[pic]");
            int end = begin + "[pic]".length();
            // The drawable's own bounds are set to an 11dp square, so the caller's drawable is
            // changed too.
            int iconSize = DensityUtil.dpToPx(11);
            drawable.setBounds(0, 0, iconSize, iconSize);
            VerticalImageSpan verticalImageSpan = new VerticalImageSpan(drawable);
            result.setSpan(verticalImageSpan, begin, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    /**
     * 返回Color hex
     *
     * @param color
     * @return
     */
    public static String toColorHex(String color) {
        // Null or empty input gives "", which Color.parseColor in parseColor would not accept.
        if (TextUtils.isEmpty(color)) {
            return "";
        }
        // Every "0x" is replaced by "#", so "0xFF3366" becomes "#FF3366".
        if (color.indexOf("0x") != -1) {
            return color.replace("0x", "#");
        }
        // A bare hex string just gets a leading "#", so "FF3366" becomes "#FF3366".
        return "#" + color;
    }

    /**
     * 解析颜色字符串
     *
     * @param colorHex
     */
    public static int parseColor(String colorHex)
            throws IllegalArgumentException {
        // Accepts the same forms as toColorHex; anything Color.parseColor cannot read, including
        // the "" from empty input, makes it throw IllegalArgumentException.
        return Color.parseColor(toColorHex(colorHex));
    }

    /**
     * 整数转成金额
     *
     * @param money
     * @return
     */
    public static String formatMoney(int money) {
        // money is in hundredths: 12345 becomes 123.45 and formats as "$123.45". String.format
        // uses the default locale here, so the decimal separator can differ from a dot.
        return "$"
                + String.format("%.2f", Float.valueOf((float) money / 100f));
    }

    /**
     * long类型转换成日期
     *
     * @param lo
     * @return
     */
    public static String formatDate(long lo) {
        String strTime = null;
        // The formatter uses the device's default time zone, so the same millis can give a
        // different day on another device.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd", new Locale("en"));

        try {
            // DateFormat.format accepts a Number and treats it as milliseconds since the epoch, so
            // the long is passed directly.
            strTime = formatter.format(lo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (strTime == null || "".equals(strTime)) {
            return "";
        }
        return strTime;
    }

    /**
     * 把long类型转换为日期格式
     *
     * @param pattern
     * @param time
     * @return
     */
    public static String formatDateWithPattern(String pattern, long time) {
        SimpleDateFormat formatter = null;
        String strTime = null;
        try {
            // pattern is any SimpleDateFormat pattern; month and day names come out in English
            // because of the fixed locale.
            formatter = new SimpleDateFormat(pattern, new Locale("en"));
            strTime = formatter.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strTime.toString();
    }

    /**
     * long类型转换成年月
     *
     * @param lo
     * @return
     */
    public static String formatYearMonth(long lo) {
        String strTime = null;
        // Formats millis as year and month, for example "2-digit month after a 4-digit year" as in
        // yyyy-MM.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM", new Locale("en"));

        try {
            strTime = formatter.format(lo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strTime.toString();

    }

    /**
     * long类型转换成时分
     *
     * @param lo
     * @return
     */
    public static String formatHourMinute(long lo) {
        String strTime = null;
        // HH is the 24-hour clock, so 2:05 in the afternoon gives "14:05".
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", new Locale("en"));

        try {
            strTime = formatter.format(lo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strTime.toString();

    }

    /**
     * long类型转换成月日
     *
     * @param lo
     * @return
     */
    public static String formatMonthDay(long lo) {
        String strTime = null;
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd", new Locale("en"));

        try {
            strTime = formatter.format(lo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strTime.toString();

    }

    /**
     * 先月后日
     *
     * @param lo
     * @return
     */
    public static String formatMonthDotDay(long lo) {
        String strTime = null;
        SimpleDateFormat formatter = new SimpleDateFormat("MM.dd", new Locale("en"));

        try {
            strTime = formatter.format(lo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strTime.toString();

    }

    /**
     * long类型转换成小时
     *
     * @param lo
     * @return
     */
    public static String formatTime12Hour(long lo) {
        String strTime = null;
        // hh plus the "a" marker gives a 12-hour time with an English AM or PM suffix, such as
        // "02:05 PM".
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a", new Locale("en"));

        try {
            strTime = formatter.format(lo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strTime.toString();

    }

    /**
     * 美国日期时间格式: yyyy/MM/dd hh:mm
     *
     * @param time
     * @return
     */
    public static String formatRelativeDateTime(long time) {
        // formatter uses the 12-hour hh for display, while timeFormatter uses the 24-hour HH so
        // its text can be parsed back into an exact time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd hh:mm", new Locale("en"));
        SimpleDateFormat timeFormatter = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm", new Locale("en"));
        String strTime = null;
        String currentTime = null;
        try {
            strTime = formatter.format(time);
            currentTime = timeFormatter.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (strTime == null || "".equals(strTime)) {
            return "";
        }

        Date date = null;
        try {
            // Formatting to "yyyy/MM/dd HH:mm" and parsing back drops the seconds and
            // milliseconds, so the comparisons below work at minute precision.
            date = timeFormatter.parse(currentTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // 今天和昨天的时间界限
        Calendar todayCalendar = Calendar.getInstance();
        // todayCalendar is set to midnight at the start of the current day, the lower bound for
        // "today".
        todayCalendar.set(Calendar.YEAR, year);
        todayCalendar.set(Calendar.MONTH, month);
        todayCalendar.set(Calendar.DAY_OF_MONTH, day);
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);

        Calendar yesCalendar = Calendar.getInstance();
        yesCalendar.set(Calendar.YEAR, year);
        yesCalendar.set(Calendar.MONTH, month);
        // On the first of a month day - 1 is 0, and the lenient Calendar rolls that back to the
        // last day of the previous month, so yesterday's midnight is still right.
        yesCalendar.set(Calendar.DAY_OF_MONTH, day - 1);
        yesCalendar.set(Calendar.HOUR_OF_DAY, 0);
        yesCalendar.set(Calendar.MINUTE, 0);
        yesCalendar.set(Calendar.SECOND, 0);

        // 参考的时间
        calendar.setTime(date);

        // AM_PM is 0 for the morning, so the localized AM or PM word is chosen from the given
        // time, with a leading space.
        String hafday = calendar.get(Calendar.AM_PM) == 0 ? " " + MyApplication.getInstance().getLocalizedString(R.string.date_am)
                : " " + MyApplication.getInstance().getLocalizedString(R.string.date_pm);
        // 判断是否是今天(对于未来时间,显示的都是今天)
        if (calendar.after(todayCalendar)) {
            // For a time today at 14:05, strTime is "yyyy/MM/dd 02:05", its second half after the
            // space is "02:05", and the result is the localized today word, " 02:05" and the PM
            // word.
            return MyApplication.getInstance().getLocalizedString(R.string.today) + " " + strTime.split(" ")[1] + hafday;
        }

        // 判断是否是昨天
        if (calendar.before(todayCalendar)
                && calendar.after(yesCalendar)) {
            // Times between yesterday's midnight and today's midnight get the localized yesterday
            // word instead of a date.
            return MyApplication.getInstance().getLocalizedString(R.string.yesterday) + " " + strTime.split(" ")[1] + hafday;
        }

        // 早于昨天
        return strTime + hafday;
    }

    /**
     * 美国日期时间格式: yyyy/MM/dd hh:mm
     *
     * @param time
     * @return
     */
    public static String formatRelativeDateTimeShort(long time) {
        // Same steps as formatRelativeDateTime; the only difference is that a time today, or in
        // the future, shows as the bare time with no today word.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd hh:mm", new Locale("en"));
        SimpleDateFormat timeFormatter = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm", new Locale("en"));

        String strTime = null;
        String currentTime = null;
        try {
            strTime = formatter.format(time);
            currentTime = timeFormatter.format(time);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        if (strTime == null || "".equals(strTime)) {
            return "";
        }

        Date date = null;
        try {
            date = timeFormatter.parse(currentTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // 今天和昨天的时间界限
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.set(Calendar.YEAR, year);
        todayCalendar.set(Calendar.MONTH, month);
        todayCalendar.set(Calendar.DAY_OF_MONTH, day);
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);

        Calendar yesCalendar = Calendar.getInstance();
        yesCalendar.set(Calendar.YEAR, year);
        yesCalendar.set(Calendar.MONTH, month);
        yesCalendar.set(Calendar.DAY_OF_MONTH, day - 1);
        yesCalendar.set(Calendar.HOUR_OF_DAY, 0);
        yesCalendar.set(Calendar.MINUTE, 0);
        yesCalendar.set(Calendar.SECOND, 0);

        // 参考的时间
        calendar.setTime(date);

        String hafday =
                calendar.get(Calendar.AM_PM) == 0 ? " " + MyApplication.getInstance().getLocalizedString(R.string.date_am)
                        : " " + MyApplication.getInstance().getLocalizedString(R.string.date_pm);

        if (calendar.after(todayCalendar)) {
            // For a time today at 09:30 this returns "09:30" followed by the AM word.
            return strTime.split(" ")[1] + hafday;
        }

        if (calendar.before(todayCalendar)
                && calendar.after(yesCalendar)) {
            return MyApplication.getInstance().getLocalizedString(R.string.yesterday) + " " + strTime.split(" ")[1] + hafday;
        }

        return strTime + hafday;
    }

    /**
     * long类型转换成数字：1,234,456
     *
     * @param time
     * @return
     */
    public static String formatNumberWithNewline(long time) {

        // %,d groups thousands with commas, so 1234567 gives "1,234,567", and %n appends the
        // platform line separator.
        return String.format(new Locale("en"), "%,d%n", time);
    }

    /**
     * int类型转换成数字：1,234,456
     *
     * @param time
     * @return
     */
    public static String formatNumber(int time) {

        // The fixed English locale keeps commas as the grouping mark on every device; 1234567
        // gives "1,234,567".
        return String.format(new Locale("en"), "%,d", time);
    }

    public static String getZeroPlaceholder(String strCompare) {
        String result = null;
        // Returns an all-zero mask with thousands commas that has as many digits as strCompare has
        // chars; length 4 gives "0,000". Lengths above 10, and 0, fall to the 10-digit mask.
        switch (strCompare.length()) {
            case 1:
                result = "0";
                break;
            case 2:
                result = "00";
                break;
            case 3:
                result = "000";
                break;
            case 4:
                result = "0,000";
                break;
            case 5:
                result = "00,000";
                break;
            case 6:
                result = "000,000";
                break;
            case 7:
                result = "0,000,000";
                break;
            case 8:
                result = "00,000,000";
                break;

            case 9:
                result = "000,000,000";
                break;
            case 10:
                result = "0,000,000,000";
                break;

            default:
                result = "0,000,000,000";
                break;
        }
        return result;
    }

    /**
     * 两个span之间染色，并且中间不继承样式
     *
     * @param span1
     * @param color1
     * @param span2
     * @param color2
     * @param str
     * @return
     */
    public static SpannableString applyTwoColorSpans(String span1,
                                                     int color1, String span2, int color2, String str) {
        SpannableString ss = new SpannableString(str);
        if (!TextUtils.isEmpty(str)) {
            // span1 is coloured only at its first occurrence, and only if it is found.
            int start1 = str.indexOf(span1);
            int end1 = start1 + span1.length();
            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(color1);
            if (start1 != -1) {
                ss.setSpan(colorSpan1, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The second colour runs from the first occurrence of span2 to the end of the string,
            // not just over span2 itself.
            int start2 = str.indexOf(span2);
            int end2 = str.length();
            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(color2);
            ss.setSpan(colorSpan2, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * 字符串过长做截断处理
     *
     * @param str
     * @param maxLength
     * @return
     */
    public static String truncate(String str, int maxLength) {
        if (str == null) {
            str = "";
        } else if (str.length() > maxLength) {
            // The ellipsis is added after the cut, so the result can be up to maxLength + 3 chars;
            // "abcdef" with 3 gives "abc...".
            str = str.substring(0, maxLength) + "...";
        }
        return str;
    }

    /**
     * 时间格式化
     *
     * @return
     */
    public static String formatChatTime(long beginThinkTime) {
        // Both calendars use the default time zone; the chain below picks the largest unit in
        // which the two times differ, comparing calendar fields rather than elapsed time.
        Calendar calendar = Calendar.getInstance();

        Calendar thinkCal = Calendar.getInstance();
        thinkCal.setTimeInMillis(beginThinkTime);

        boolean isYear = calendar.get(Calendar.YEAR) == thinkCal
                .get(Calendar.YEAR);
        boolean isMonth = calendar.get(Calendar.MONTH) == thinkCal
                .get(Calendar.MONTH);
        boolean isDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH) == thinkCal
                .get(Calendar.DAY_OF_MONTH);
        boolean isHourOfDay = calendar.get(Calendar.HOUR_OF_DAY) == thinkCal
                .get(Calendar.HOUR_OF_DAY);
        boolean isMinutes = calendar.get(Calendar.MINUTE) == thinkCal
                .get(Calendar.MINUTE);
        // Same year, month, day, hour and minute: the result is the seconds difference in the
        // localized seconds format.
        if (isYear && isMonth && isDayOfMonth && isHourOfDay && isMinutes) {
            int seconds = calendar.get(Calendar.SECOND)
                    - thinkCal.get(Calendar.SECOND);
            return String.format(MyApplication.getInstance().getLocalizedString(R.string.common_time_seconds), seconds);
        } else if (isYear && isMonth && isDayOfMonth && isHourOfDay) {
            int min = calendar.get(Calendar.MINUTE)
                    - thinkCal.get(Calendar.MINUTE);
            return String.format(MyApplication.getInstance().getLocalizedString(R.string.common_time_min), min);
        } else if (isYear && isMonth && isDayOfMonth) {
            // Fields are subtracted, not elapsed time: 09:45 compared with a current time of 10:30
            // gives 1 hour, although only 45 minutes passed.
            int hour = calendar.get(Calendar.HOUR_OF_DAY)
                    - thinkCal.get(Calendar.HOUR_OF_DAY);
            return String.format(MyApplication.getInstance().getLocalizedString(R.string.common_time_hour), hour);
        } else if (isYear) {
            // Within the same year but a different day, the day-of-year difference chooses the
            // two-day string with 1 or 2, or falls back to a month/day date.
            int twoday = calendar.get(Calendar.DAY_OF_YEAR)
                    - thinkCal.get(Calendar.DAY_OF_YEAR);
            if (twoday <= 1) {
                return String.format(MyApplication.getInstance().getLocalizedString(R.string.common_time_two_day), 1);
            } else if (twoday <= 2) {
                return String.format(MyApplication.getInstance().getLocalizedString(R.string.common_time_two_day), 2);
            } else {
                // Three or more days back within this year shows only month and day, such as
                // "03/07".
                return new SimpleDateFormat("MM/dd", new Locale("en"))
                        .format(new Date(beginThinkTime));
            }
        } else {
            // A different year shows the full year/month/day date.
            return new SimpleDateFormat("yyyy/MM/dd", new Locale("en"))
                    .format(new Date(beginThinkTime));
        }
    }

    public static String formatCompactCount(long count) {

        String result = "";
        // Counts up to 9999 are printed as they are, so 9999 stays "9999".
        if (Long.compare(count, 9999) <= 0) {
            result = String.valueOf(count);
        }

        if (Long.compare(count, 9999) > 0) {
            // count / 1000f keeps the fraction, so 12,345 becomes 12.345, then 123 after the
            // rounding step, and the result is "12.3K".
            float tmp = count / 1000f;
            // From 10000 up, the float result always keeps one decimal, so 10000 gives "10.0K",
            // not "10K".
            tmp = Math.round(tmp * 10);
            result = tmp / 10f + "K";
        }

        return result;
    }

    /**
     * 解析url中的参数列表
     *
     * @param url
     * @return
     */
    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> params = new HashMap<String, String>();
        try {

            // With no "?" indexOf returns -1 and substring(0) takes the whole string, so the
            // entire input is parsed as if it were the query.
            int begin = url.indexOf("?");
            String queryParam = url.substring(begin + 1);
            if (queryParam == null) {
                return params;
            }

            // Pairs are split on "&" and then "="; "a=1&b" gives a to "1" and b to "". Anything
            // after a second "=" is dropped, and a repeated key keeps its last value.
            String[] keyValuePairs = queryParam.split("&");
            for (String keyValuePair : keyValuePairs) {
                String[] value = keyValuePair.split("=");
                if (value.length > 1) {
                    params.put(value[0], value[1]);
                } else if (!"".equals(value[0])) {
                    params.put(value[0], "");
                }
            }

        } catch (Exception e) {
            // A null url throws inside the try, so the caller gets an empty map rather than an
            // exception.
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 追加查询参数列表
     *
     * @param url
     */
    public static String appendQueryParams(String url, Map<String, String> params) {
        StringBuffer strBuffer = new StringBuffer(url);
        try {
            boolean hasQuestionMark = false;
            // If the url has no "?" one is added and the first parameter is written without "&";
            // otherwise every parameter is prefixed with "&".
            if (!url.contains("?")) {
                strBuffer.append("?");
            } else {
                hasQuestionMark = true;
            }

            int numQueryParmas = 0;
            // Parameters come out in the map's own iteration order, and keys and values are
            // appended as they are, without URL encoding; for "/p" and a to 1 the result is
            // "/p?a=1".
            for (Iterator<String> itr = params.keySet().iterator(); itr.hasNext();) {
                String key = itr.next();
                if (!hasQuestionMark && numQueryParmas == 0) {
                    strBuffer.append(key).append("=").append(params.get(key));
                } else {
                    strBuffer.append("&").append(key).append("=").append(params.get(key));
                }

                ++numQueryParmas;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strBuffer.toString();
    }

    /**
     * 去掉url参数
     *
     * @param url
     */
    public static String stripQuery(String url) {
        String result = new String(url);
        try {
            // All spaces are removed before the cut, so the result never contains spaces.
            if (result.contains(" ")) {
                result = result.replace(" ", "");
            }

            // Everything from the last "?" onward is dropped, so "/p?a=1" gives "/p".
            if (result.contains("?")) {
                result = result.substring(0, result.lastIndexOf("?"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 删除特定的查询参数列表
     *
     * @param url
     */
    public static String removeQueryParams(String url, Map<String, String> params) {
        String result = new String(url);
        try {
            // Spaces are removed first, so the url that comes back never contains spaces even when
            // no parameter matched.
            if (result.contains(" ")) {
                result = result.replace(" ", "");
            }

            for (Iterator<String> itr = params.keySet().iterator(); itr.hasNext();) {
                String key = itr.next();
                StringBuffer buf = new StringBuffer();
                // A parameter is removed only when both key and value match exactly; a different
                // value for the same key leaves it in place.
                buf.append("&").append(key).append("=").append(params.get(key));
                if (result.contains(buf.toString())) {
                    result = result.replace(buf.toString(), "");
                }

                buf = new StringBuffer();
                buf.append("?").append(key).append("=").append(params.get(key));
                if (result.contains(buf.toString())) {
                    // A match right after "?" is handled in two steps: "?k=v&" becomes "?" so the
                    // next parameter keeps its separator, and a bare "?k=v" at the end is removed.
                    // For "/p?a=1&b=2" removing a to 1 gives "/p?b=2".
                    result = result.replace(buf + "&", "?").replace(buf.toString(), "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 是否含有非法字符
     *
     * @param content
     * @return
     */
    public static boolean hasIllegalChars(String content) {
        // matches needs the whole string to fit, so this is true when the text contains any of < >
        // 《 》 " or / anywhere, or ends with a dot. Since "." does not match line terminators, text
        // that spans several lines is not matched this way.
        String regEx = ".*<.*|.*>.*|.*《.*|.*》.*|.*\".*|.*/.*|.*\\.";
        return content.matches(regEx);
    }

    /**
     * url中追加了毫秒时间戳参数
     *
     * @param url
     * @return
     */
    public static String appendTimestamp(String url) {
        String result = new String(url);
        try {
            boolean hasQuestionMark = false;
            // The timestamp goes after "?" when the url has none, otherwise after "&"; for "/p"
            // the result is "/p?get_time=" followed by the current epoch millis.
            if (!url.contains("?")) {
                hasQuestionMark = false;
                result += "?";
            } else {
                hasQuestionMark = true;
            }

            if (hasQuestionMark == false) {
                result += "get_time=" + System.currentTimeMillis();
            } else {
                result += "&" + "get_time=" + System.currentTimeMillis();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Adds sharetothirdapp with the given number, using the same "?" or "&" choice as
     * appendTimestamp.
     */
    public static String appendShareParam(String url, int sharetothirdapp) {
        String result = new String(url);
        try {
            boolean hasQuestionMark = false;
            if (!url.contains("?")) {
                hasQuestionMark = false;
                result += "?";
            } else {
                hasQuestionMark = true;
            }

            if (hasQuestionMark == false) {
                result += "sharetothirdapp=" + sharetothirdapp;
            } else {
                result += "&" + "sharetothirdapp=" + sharetothirdapp;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String formatCountdown(int nTime) {
        // nTime is in milliseconds and whole hours are dropped: 125000 gives minute 2 and second
        // 5, while 3725000, one hour and 125 seconds, also shows as minute 2, second 5.
        int min = (nTime % (1000 * 60 * 60)) / (1000 * 60);
        int sec = (nTime % (1000 * 60)) / 1000;

        String formatMin = "";
        String formatSec = "";

        // Minutes and seconds are zero-padded to two digits before being put into the countdown
        // resource format.
        if (min < 10) {
            formatMin = "0" + min;
        } else {
            formatMin = String.valueOf(min);
        }

        if (sec < 10) {
            formatSec = "0" + sec;
        } else {
            formatSec = String.valueOf(sec);
        }

        return String.format(
                MyApplication.getInstance().getResources()
                        .getString(R.string.openfire_buy_card_time_m), formatMin, formatSec);
    }

    public static void setColoredKeywords(TextView textView, String text, String[] keywords, int[] colorIds) {
        SpannableString ss = new SpannableString(text);
        int start = 0;
        int end = 0;
        try {
            for (int i = 0; i < keywords.length; i++) {
                // Each keyword colours only its first occurrence, using the colour resource at the
                // same index in colorIds.
                start = text.indexOf(keywords[i]) == -1 ? -1 : text.indexOf(keywords[i]);
                end = 0;
                // A keyword that is not found gets a zero-length span at 0, so it changes nothing.
                if (start == -1) {
                    end = start = 0;
                } else {
                    end = keywords[i].length() + start;
                }

                // Any exception, such as colorIds being shorter than keywords, stops the loop and
                // is swallowed; the spans added before it are kept.
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MyApplication.getInstance(), colorIds[i])),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        } catch (Exception e) {

        }
        // The text is always set, with whatever spans were added.
        textView.setText(ss);
    }

    public static String formatDuration(long duration) {
        // Hours are not capped at 24: 90061000 ms gives 25 hours, 1 minute and 1 second, padded to
        // "25", "01" and "01".
        int hour = (int) (duration / (60 * 60 * 1000));
        int min = (int) ((duration % (1000 * 60 * 60)) / (1000 * 60));
        int sec = (int) ((duration % (1000 * 60)) / 1000);

        String formatHour = "";
        String formatMin = "";
        String formatSec = "";

        if (hour < 10) {
            formatHour = "0" + hour;
        } else {
            formatHour = String.valueOf(hour);
        }

        if (min < 10) {
            formatMin = "0" + min;
        } else {
            formatMin = String.valueOf(min);
        }

        if (sec < 10) {
            formatSec = "0" + sec;
        } else {
            formatSec = String.valueOf(sec);
        }

        // The three padded parts are filled into the hour countdown resource format in the order
        // hour, minute, second.
        return String.format(
                MyApplication.getResourceString(R.string.pk_countdown_time_h),
                formatHour,
                formatMin,
                formatSec);
    }

    public static String appendDensitySuffix(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The suffix goes before the last dot, so "img.png" at density 2 becomes
            // "img_68x68.png"; a url whose only dot is at index 0, or that has no dot, is left as
            // it is.
            int index = url.lastIndexOf(".");
            DisplayMetrics dm = MyApplication.getInstance().getResources().getDisplayMetrics();
            float density = dm.density;
            float baseSize = 34f;

            // Only densities of exactly 1, 2, 3 and 3.5 get a suffix, giving 34, 68, 102 and 119
            // pixel sizes; any other density returns the url unchanged.
            if (index > 0 && (density == 1 || density == 2 || density == 3 || density == 3.5f)) {
                String regex = "_" + ((int) (density * baseSize)) + "x" + ((int) (density * baseSize));
                String striked = url.substring(0, index);
                String suffix = url.substring(index, url.length());
                url = striked + regex + suffix;
            }
        }

        return url;
    }

    /**
     * Same as decrypt: empty input or a failure gives "".
     */
    public static String decode(String content) {
        return decrypt(content);
    }

    /**
     * Delegates to formatHourMinute, the 24-hour "HH:mm" form.
     */
    public static String formatHourText(long time) {
        return formatHourMinute(time);
    }

    /**
     * Delegates to formatMonthDay, the "MM-dd" form.
     */
    public static String formatDayText(long time) {
        return formatMonthDay(time);
    }

    /**
     * Delegates to formatYearMonth, the "yyyy-MM" form.
     */
    public static String formatGroupDate(long time) {
        return formatYearMonth(time);
    }

    public static String getOptimizedPicUrl(String url) {
        return appendDensitySuffix(url);
    }

    /**
     * color is a resource id and size is in dp; 0 for either leaves that style out.
     */
    public static SpannableString highlightText(String text, String highlightText, int color, int size) {
        return applyTextSizeAndColor(text, highlightText, color, size);
    }

    public static void setColoredText(TextView textView, String text, String[] keywords, int[] colorIds) {
        setColoredKeywords(textView, text, keywords, colorIds);
    }

    /**
     * Overload of formatDate that takes the pattern explicitly instead of using "yyyy/MM/dd".
     */
    public static String formatDate(String pattern, long time) {
        return formatDateWithPattern(pattern, time);
    }
}
