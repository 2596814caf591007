/*
 * Adds ImageSpans over bracketed expression codes in a SpannableStringBuilder, changing the
 * builder in place while leaving its characters unchanged. For each match, the id comes from
 * ExpressionMap, the resource from a reflective R.drawable field lookup, and the bitmap from
 * AsyncTaskLoaderResourceDrawable, with the resource id as the fallback. buildExpressionFromString
 * first swaps :emoji: keys for their EmojiMap text and then runs the same pass. The build methods
 * swallow every exception, so a failed lookup stops styling at that point and keeps what was
 * already done.
 */
package com.fenrevex.friendshop.viewutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionSpanBuilder {

    public ExpressionSpanBuilder() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Styles the first usable match that starts at or after start, then recurses from that match's
     * end and breaks. Each recursion level therefore handles one expression with a fresh matcher.
     */
    public static void applyExpressionSpans(Context context, SpannableStringBuilder spannable, Pattern pettern, int start)
            throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Matcher matcher = pettern.matcher(spannable);
        while (matcher.find()) {
            final String key = matcher.group();
            if (matcher.start() < start) {
                continue;
            }
            // The id is used as a field name in R.drawable. An unknown key gives "-1", which
            // cannot be a Java field name, so such keys are skipped before the lookup.
            String expressionId = ExpressionMap.getInstance(context).getExpressionId(key);
            if ("-1".equals(expressionId)) {
                continue;
            }
            // The field's value is the int resource id, and toString plus parseInt turn the boxed
            // Integer back into an int. A missing field throws NoSuchFieldException to the caller.
            int resId = Integer.parseInt(R.drawable.class.getDeclaredField(expressionId).get(null).toString());
            if (resId == -1) {
                continue;
            }
            // When the loader returns null, the code falls back to an ImageSpan that loads the
            // resource id itself.
            Bitmap bitmap = AsyncTaskLoaderResourceDrawable.getInstance(context).getBitmap("ExpressionUtil", resId, 22);
            ImageSpan imageSpan = null;
            if (null != bitmap) {
                imageSpan = new ImageSpan(context, bitmap);
            } else {
                imageSpan = new ImageSpan(context, resId);
            }

            int startPos = matcher.start();
            int endPos = startPos + key.length();
            // With INCLUSIVE_EXCLUSIVE, text inserted at the start of the code joins the span, but
            // text inserted at its end does not.
            spannable.setSpan(imageSpan, matcher.start(), endPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Recursion stops at the end of the text, or once a span ends at offset 1000 or later,
            // so expressions beyond that point stay plain text.
            if (endPos < spannable.length() && endPos < 1000) {
                applyExpressionSpans(context, spannable, pettern, endPos);
            }

            break;
        }
    }

    /**
     * Runs the same pass as applyExpressionSpans, except the bitmap comes from getScaledBitmap
     * with the caller's size, which is carried into each recursive call.
     */
    public static void applyExpressionSpansSized(Context context, SpannableStringBuilder spannable, Pattern pettern, int start,int size)
            throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Matcher matcher = pettern.matcher(spannable);
        while (matcher.find()) {
            final String key = matcher.group();
            if (matcher.start() < start) {
                continue;
            }
            String expressionId = ExpressionMap.getInstance(context).getExpressionId(key);
            if ("-1".equals(expressionId)) {
                continue;
            }
            int resId = Integer.parseInt(R.drawable.class.getDeclaredField(expressionId).get(null).toString());
            if (resId == -1) {
                continue;
            }

            Bitmap bitmap = AsyncTaskLoaderResourceDrawable.getInstance(context).getScaledBitmap("ExpressionUtil", resId,size);
            ImageSpan imageSpan = null;
            if (null != bitmap) {
                imageSpan = new ImageSpan(context, bitmap);
            } else {
                imageSpan = new ImageSpan(context, resId);
            }

            int startPos = matcher.start();
            int endPos = startPos + key.length();
            spannable.setSpan(imageSpan, matcher.start(), endPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (endPos < spannable.length() && endPos < 1000) {
                applyExpressionSpansSized(context, spannable, pettern, endPos, size);
            }

            break;
        }
    }

    public static SpannableStringBuilder buildExpressionText(Context context, SpannableStringBuilder spannableString) {
        // Exceptions from the reflective lookup are dropped here. Spans already set stay on the
        // builder, which is returned either way.
        Pattern pettern = Pattern.compile(EXPRESSION_PATTERN, Pattern.CASE_INSENSITIVE);
        try {
            applyExpressionSpans(context, spannableString, pettern, 0);
        } catch (Exception ex) {
        }

        return spannableString;
    }

    public static SpannableStringBuilder buildExpressionTextSized(Context context, SpannableStringBuilder spannableString,int size) {
        Pattern pettern = Pattern.compile(EXPRESSION_PATTERN, Pattern.CASE_INSENSITIVE);
        try {
            applyExpressionSpansSized(context, spannableString, pettern, 0,size);
        } catch (Exception ex) {
        }

        return spannableString;
    }

    public static SpannableStringBuilder buildExpressionFromString(Context context, String str) {
        // The matcher keeps reading the original string while str is rebuilt, so replacements
        // never create new matches. replaceAll treats the key as a regular expression and replaces
        // every occurrence at once.
        Pattern pettern = Pattern.compile(EMOJI_PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher m = pettern.matcher(str);
        while (m.find()) {
            String emojiString = m.group();
            if(m.start() >= 0 && EmojiMap.getInstance(context).hasEmoji(emojiString)) {
                str = str.replaceAll(emojiString, EmojiMap.getInstance(context).getEmoji(emojiString));
            }
        }
        SpannableStringBuilder spannableString = new SpannableStringBuilder(str);
        // Colon keys have already become their EmojiMap text, so any bracketed codes in that text
        // get image spans in this pass.
        return buildExpressionText(context, spannableString);
    }

    private static String EMOJI_PATTERN = "\\:[^\\:\\:\\s]+\\:";
    private static String EXPRESSION_PATTERN = "\\[[^\\[\\]\\s]+\\]";
}
