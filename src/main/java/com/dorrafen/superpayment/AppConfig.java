/*
 * Singleton holding the partner id, security key and gateway URL, filled by the package-private
 * init and read through synchronized getters. Until init succeeds every field is null, which
 * PaymentActivity checks through getGatewayUrl.
 */
package com.dorrafen.superpayment;

/**
 * 支付插件配置：商户号、密钥和网关地址，由{@link SuperPaymentPlugin#init}填写.
 */
public final class AppConfig {

    /** 正式环境 */
    static final String ENV_RELEASE = "release";
    /** 正式环境网关(与商户后台创建交易所用的网关相同) */
    private static final String GATEWAY_URL_RELEASE = "https://openapi.yijifu.net/gateway";

    private static final AppConfig INSTANCE = new AppConfig();

    private String partnerId;
    private String securityKey;
    private String gatewayUrl;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    synchronized void init(String environment, String partnerId, String securityKey) {
        // Any environment other than release throws before a field is written, so a failed init
        // leaves earlier values untouched.
        if (!ENV_RELEASE.equals(environment)) {
            throw new IllegalArgumentException("unknown environment: " + environment);
        }
        this.gatewayUrl = GATEWAY_URL_RELEASE;
        this.partnerId = partnerId;
        this.securityKey = securityKey;
    }

    public synchronized String getPartnerId() {
        return partnerId;
    }

    public synchronized String getSecurityKey() {
        return securityKey;
    }

    public synchronized String getGatewayUrl() {
        return gatewayUrl;
    }
}
