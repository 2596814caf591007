package com.fenrevex.friendshop.functionutil;

import android.text.Html;

/**
 * 富文本显示
 */
public class HtmlTextUtil {

    private HtmlTextUtil() {
    }

    /**
     * 剩余时间，时长数字标红
     *
     * @param seconds 剩余秒数
     */
    public static CharSequence formatTime(long seconds) {
        return SpanUtils.durationSpan(seconds);
    }

    public static CharSequence fromHtml(String html) {
        return Html.fromHtml(html);
    }
}
