package com.fenrevex.friendshop.functionutil;

/**
 * 订单金额与时间的显示格式，见FormatUtils
 */
public class FormatUtil {

    private FormatUtil() {
    }

    /**
     * 金额（保留2位小数）
     */
    public static String formatMoney(String money) {
        return FormatUtils.formatNumber(money);
    }

    public static String formatPrice(String price) {
        return FormatUtils.formatNumber(price);
    }

    /**
     * 千分位金额
     */
    public static String formatAmount(String amount) {
        return FormatUtils.formatGroupedNumber(amount);
    }

    /**
     * @param timestamp 以秒为单位的时间戳
     */
    public static String formatTime(String timestamp) {
        return FormatUtils.formatDayMinute(timestamp);
    }

    public static String formatDate(String timestamp) {
        return FormatUtils.formatDay(timestamp);
    }

    /**
     * @param seconds 剩余秒数
     */
    public static String formatCountDown(String seconds) {
        return FormatUtils.formatDuration(seconds);
    }
}
