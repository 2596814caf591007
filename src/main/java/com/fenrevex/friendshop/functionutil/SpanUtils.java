/*
 * Builds styled Spannable text for prices, countdowns, durations and item counts. Size arguments
 * are scaled by the screen density, which is read once at class load. Price helpers prefix the
 * fullwidth yen sign U+FFE5 and pass the number through encodeText, which delegates to
 * FormatUtils.formatGroupedNumber. Most price overloads funnel into coloredLabelPriceSpan, or
 * through sizedPriceSpan into priceSpanWithOriginal with the default sizes 14, 24 and 12. The
 * count helpers find the number inside a formatted sentence and color and size only that part.
 */
package com.fenrevex.friendshop.functionutil;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.TypefaceSpan;

import com.fenrevex.friendshop.base.BaseApplication;

import java.util.Locale;

public final class SpanUtils {
    /**
     * Converts the int size arguments to pixels; for example, 14 at density 3.0 gives 42 px after
     * truncation.
     */
    private static final float density = BaseApplication.getInstance().getResources().getDisplayMetrics().density;

    /**
     * Lays out the label unstyled, then the yen sign at unitSize, then the digits at priceSize in
     * bold, with the whole price colored. With a 2-character label, the sign sits at [2,3) and the
     * digits run from 3 to the end.
     */
    public static Spannable coloredLabelPriceSpan(String label, String price, int color, int unitSize, int priceSize) {
        // A null or empty label becomes "" so that label.length() cannot throw and the price spans
        // start at 0.
        if (TextUtils.isEmpty(label)) {
            label = "";
        }

        price = "\uffe5" + encodeText(price);

        SpannableStringBuilder spannable = new SpannableStringBuilder(label);

        spannable.append(price);

        int start = label.length();

        spannable.setSpan(new AbsoluteSizeSpan((int) (unitSize * density)), start, start + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new AbsoluteSizeSpan((int) (priceSize * density)), start + 1, spannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ForegroundColorSpan(color), start, spannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new StyleSpan(Typeface.BOLD), start + 1, spannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * Below one day, shows zero-padded HH:MM:SS. From one day on, shows only whole days followed
     * by 天. For example, 3725 s gives "01:02:05", and 90000 s gives "1天", with the remaining hours
     * dropped.
     */
    public static Spannable countdownSpan(String prefix, long leftSeconds) {
        // Negative input is clamped, so it shows "00:00:00".
        if (0 > leftSeconds) {
            leftSeconds = 0;
        }

        SpannableStringBuilder spannable = new SpannableStringBuilder(TextUtils.isEmpty(prefix) ? "" : prefix);

        if (24 * 3600 > leftSeconds) {
            long hours = leftSeconds / 3600;
            leftSeconds %= 3600;
            // The zero case gives the same "00:" that padding would; hours here are below 24, so
            // the field is two digits.
            spannable.append(0 == hours ? "00:" : (10 > hours ? "0" : "") + hours + ":");

            long minutes = leftSeconds / 60;
            leftSeconds %= 60;
            spannable.append(0 == minutes ? "00:" : (10 > minutes ? "0" : "") + minutes + ":");

            spannable.append(0 == leftSeconds ? "00" : (10 > leftSeconds ? "0" : "") + leftSeconds);

        } else {
            spannable.append(leftSeconds / (24 * 3600) + "天");
        }

        // The color starts after the prefix, so only the time or day text turns red.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4642")),
                TextUtils.isEmpty(prefix) ? 0 : prefix.length(), spannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * Builds "D D 天 H H 时 M M 分 S S 秒", with a space inside each two-digit field so each digit
     * gets its own box. Day, hour and minute digits get a black background, seconds a red one, all
     * in white at 19 scaled. The unit labels are lowered with SubscriptSpan. For 1 day 5 h 3 m 9
     * s, the text is "0 1 天 0 5 时 0 3 分 0 9 秒".
     */
    public static Spannable durationSpan(long leftSeconds) {
        if (0 > leftSeconds) {
            leftSeconds = 0;
        }

        StringBuilder charSequence = new StringBuilder();

        long tempSeconds = leftSeconds;
        // At 100 days or more, this field has three digits, and the inserted space falls before
        // the last one.
        long days = tempSeconds / (24 * 3600);
        charSequence.append((0 == days ? "00" : (10 > days ? "0" : "") + days) + " 天 ");

        // 在两位数字之间插入空格
        charSequence.insert(charSequence.length() - 4, " ");

        tempSeconds %= (24 * 3600);
        long hours = tempSeconds / 3600;
        charSequence.append((0 == hours ? "00" : (10 > hours ? "0" : "") + hours) + " 时 ");

        charSequence.insert(charSequence.length() - 4, " ");

        tempSeconds %= 3600;
        long minutes = tempSeconds / 60;
        charSequence.append((0 == minutes ? "00" : (10 > minutes ? "0" : "") + minutes) + " 分 ");

        charSequence.insert(charSequence.length() - 4, " ");

        tempSeconds %= 60;

        charSequence.append((0 == tempSeconds ? "00" : (10 > tempSeconds ? "0" : "") + tempSeconds) + " 秒");
        // The seconds chunk has no trailing space, so the offset is 3 instead of 4, which still
        // lands between the two digits.
        charSequence.insert(charSequence.length() - 3, " ");


        SpannableStringBuilder spannable = new SpannableStringBuilder(charSequence);
        // endIndex is the space before 天. In "0 1 天 ..." it is 3, so the first digit gets [0,1)
        // and the second gets [2,3). The space at 1 between them stays unstyled, which keeps the
        // two boxes apart.
        int endIndex = charSequence.indexOf(" 天 ");
        spannable.setSpan(new BackgroundColorSpan(Color.BLACK), 0, endIndex - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new BackgroundColorSpan(Color.BLACK), endIndex - 1, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.WHITE), 0, endIndex - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.WHITE), endIndex - 1, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan((int) (19 * density)), 0, endIndex - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan((int) (19 * density)), endIndex - 1, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Covers " 天 ", the unit character together with its surrounding spaces.
        spannable.setSpan(new SubscriptSpan(), endIndex, endIndex + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // ++endIndex moves onto 天, and +2 skips 天 and the following space to reach the first hour
        // digit. For example, 3 becomes 4, giving startIndex 6.
        int startIndex = ++endIndex + 2;
        endIndex = charSequence.indexOf(" 时 ");
        spannable.setSpan(new BackgroundColorSpan(Color.BLACK), startIndex, endIndex - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new BackgroundColorSpan(Color.BLACK), endIndex - 1, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.WHITE), startIndex, endIndex - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.WHITE), endIndex - 1, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan((int) (19 * density)), startIndex, endIndex - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan((int) (19 * density)), endIndex - 1, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new SubscriptSpan(), endIndex, endIndex + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        startIndex = ++endIndex + 2;
        endIndex = charSequence.indexOf(" 分 ");
        spannable.setSpan(new BackgroundColorSpan(Color.BLACK), startIndex, endIndex - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new BackgroundColorSpan(Color.BLACK), endIndex - 1, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.WHITE), startIndex, endIndex - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.WHITE), endIndex - 1, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan((int) (19 * density)), startIndex, endIndex - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan((int) (19 * density)), endIndex - 1, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new SubscriptSpan(), endIndex, endIndex + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        startIndex = ++endIndex + 2;
        endIndex = charSequence.indexOf(" 秒");
        // Seconds get a red background where the other fields get black.
        spannable.setSpan(new BackgroundColorSpan(Color.RED), startIndex, endIndex - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new BackgroundColorSpan(Color.RED), endIndex - 1, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.WHITE), startIndex, endIndex - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.WHITE), endIndex - 1, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan((int) (19 * density)), startIndex, endIndex - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan((int) (19 * density)), endIndex - 1, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // " 秒" ends the text, so the subscript runs to the length rather than endIndex + 3.
        spannable.setSpan(new SubscriptSpan(), endIndex, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return (Spannable) spannable;
    }

    /**
     * The template must contain a placeholder that receives countContent. Otherwise indexOf
     * returns -1 and setSpan throws. Only the first occurrence is styled, so the same digits
     * appearing earlier in the template would be styled instead.
     */
    public static Spannable formattedCountSpan(Context context, String countContent,
                                               int stringResId, int color, int size) {
        String text = String.format(Locale.getDefault(), context.getResources().getString(stringResId), countContent);
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);

        int start = text.indexOf(countContent);

        spannable.setSpan(new AbsoluteSizeSpan((int) (size * density)), start, start + countContent.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ForegroundColorSpan(color), start, start + countContent.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    public static Spannable itemCountSpan(int itemCount, int color, int size) {
        String countContent = String.valueOf(itemCount);
        // For 3, the text is "共 3 件商品" and the number starts at index 2.
        String text = String.format(Locale.getDefault(), "共 %s 件商品", countContent);
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);

        int start = text.indexOf(countContent);

        spannable.setSpan(new AbsoluteSizeSpan((int) (size * density)), start, start + countContent.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ForegroundColorSpan(color), start, start + countContent.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    public static Spannable itemCountSpanFromResource(Context context, int countValue,
                                                      int stringResId, int color, int size) {
        String countContent = String.valueOf(countValue);
        String text = String.format(Locale.getDefault(), context.getResources().getString(stringResId), countContent);
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);

        int start = text.indexOf(countContent);

        spannable.setSpan(new AbsoluteSizeSpan((int) (size * density)), start, start + countContent.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ForegroundColorSpan(color), start, start + countContent.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * String.valueOf on a double always keeps a fractional part, e.g. 12.0 becomes "12.0", before
     * encodeText formats it.
     */
    public static Spannable labelPriceSpan(String label, double priceValue, int color, int unitSize, int priceSize) {
        return coloredLabelPriceSpan(label, String.valueOf(priceValue), color, unitSize, priceSize);
    }

    public static Spannable labelPriceSpan(String price, int color, int unitSize, int priceSize) {
        return coloredLabelPriceSpan(null, price, color, unitSize, priceSize);
    }

    /**
     * The call chain is wrappedPriceSpan(false, …), then sizedPriceSpan, then
     * priceSpanWithOriginal with no label and sizes 14/24/12.
     */
    public static Spannable priceSpan(double price, double oriPrice) {
        return wrappedPriceSpan(false, price, oriPrice);
    }

    public static Spannable priceSpanWithOriginal(String label, boolean newLine, String price,
                                                  String oriPrice) {
        return priceSpanWithOriginal(label, newLine, price, oriPrice, 14, 24, 12);
    }

    /**
     * Shows the current price in bold red, with a smaller yen sign. Then, after a newline or a
     * space, it shows the original price in grey, struck through, at oriSize in the default
     * typeface.
     */
    public static Spannable priceSpanWithOriginal(String label, boolean newLine, String price, String oriPrice,
                                                  int unitSize, int priceSize, int oriSize) {
        price = "\uffe5" + encodeText(price);
        oriPrice = "\uffe5" + encodeText(oriPrice);

        String text = (TextUtils.isEmpty(label) ? "" : label) + price + (newLine ? "\n" : " ") + oriPrice;
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);

        // indexOf finds the first occurrence; after a label, that is the label length unless the
        // label itself contains the price text.
        int start = text.indexOf(price);

        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4642")), start, start + price.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new AbsoluteSizeSpan((int) (unitSize * density)), start, start + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new AbsoluteSizeSpan((int) (priceSize * density)), start + 1, start + price.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new StyleSpan(Typeface.BOLD), start + 1, start + price.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // lastIndexOf keeps the original-price spans on the second copy when both prices render
        // the same. In "￥10 ￥10", the current price is at 0 and the original at 4.
        start = text.lastIndexOf(oriPrice);

        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#A1A1A1")), start, start + oriPrice.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new StrikethroughSpan(), start, start + oriPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new AbsoluteSizeSpan((int) (oriSize * density)), start, start + oriPrice.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new TypefaceSpan("default"), start, start + oriPrice.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    public static Spannable sizedPriceSpan(boolean newLine, String price, String oriPrice, int unitSize,
                                           int priceSize, int oriSize) {
        return priceSpanWithOriginal(null, newLine, price, oriPrice, unitSize, priceSize, oriSize);
    }

    /**
     * Null or empty input is formatted as "", so the price helpers still produce at least the yen
     * sign.
     */
    public static String encodeText(String source) {
        if (TextUtils.isEmpty(source)) {
            source = "";
        }

        return FormatUtils.formatGroupedNumber(source);
    }

    /**
     * The three spaces appended to the price fall inside its red bold span. An empty oriPrice
     * drops the yen sign and all original-price styling, but the separator is still appended.
     */
    public static Spannable optionalPriceSpan(String label, boolean newLine, String price, String oriPrice, int unitSize, int priceSize, int oriSize) {
        price = "\uffe5" + encodeText(price) + "   ";
        if (TextUtils.isEmpty(oriPrice)) {
            oriPrice = "";
        } else {
            oriPrice = "\uffe5" + encodeText(oriPrice);
        }

        String text = (TextUtils.isEmpty(label) ? "" : label) + price + (newLine ? "\n" : " ") + oriPrice;
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);

        int start = text.indexOf(price);

        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4642")), start, start + price.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new AbsoluteSizeSpan((int) (unitSize * density)), start, start + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new AbsoluteSizeSpan((int) (priceSize * density)), start + 1, start + price.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new StyleSpan(Typeface.BOLD), start + 1, start + price.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (!TextUtils.isEmpty(oriPrice)) {
            start = text.lastIndexOf(oriPrice);

            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#A1A1A1")), start, start + oriPrice.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(new StrikethroughSpan(), start, start + oriPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(new AbsoluteSizeSpan((int) (oriSize * density)), start, start + oriPrice.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(new TypefaceSpan("default"), start, start + oriPrice.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * With no label, the price starts at 0; the whole text is struck through and colored, and only
     * the sign and digit sizes differ.
     */
    public static Spannable strikePriceSpan(String price, int color, int unitSize, int priceSize) {
        price = "\uffe5" + encodeText(price);

        SpannableStringBuilder spannable = new SpannableStringBuilder(price);

        int start = 0;

        spannable.setSpan(new AbsoluteSizeSpan((int) (unitSize * density)), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new AbsoluteSizeSpan((int) (priceSize * density)), start + 1, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new StrikethroughSpan(), start, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ForegroundColorSpan(color), start, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * Both prices are converted with String.valueOf, so 9.9 becomes "9.9" and 10 becomes "10.0"
     * before formatting.
     */
    public static Spannable wrappedPriceSpan(boolean newLine, double price, double oriPrice) {
        return wrappedPriceSpan(newLine, String.valueOf(price), String.valueOf(oriPrice));
    }

    public static Spannable wrappedPriceSpan(String price, String oriPrice) {
        return wrappedPriceSpan(false, price, oriPrice);
    }

    public static Spannable wrappedPriceSpan(boolean newLine, String price, String oriPrice) {
        return sizedPriceSpan(newLine, price, oriPrice, 14, 24, 12);
    }
}
