/*
 * Builds the MD5 request signature by sorting the parameters, joining them with the key appended,
 * and hex-encoding the digest.
 */
package com.dorrafen.superpayment.common.codec;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 网关请求签名(signType=MD5).
 */
public final class AppSecurityTool {

    private static final String DEFAULT_CHARSET = "UTF-8";
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private AppSecurityTool() {
    }

    /**
     * 签名：参数按名称排序(跳过sign和空值)，拼成k1=v1&k2=v2...，末尾接上密钥，取MD5小写十六进制.
     *
     * @param params  请求参数
     * @param charset 编码，null时为UTF-8
     * @param key     商户密钥
     */
    public static String signWithKey(Map<String, String> params, String charset, String key)
            throws UnsupportedEncodingException {
        final StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in natural String order, so the result does not depend on the
        // caller's map order; e.g. {b=2, a=1, sign=x, c=} with key K gives a=1&b=2K, since sign
        // and the empty c are skipped and the key follows with no separator.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            final String value = entry.getValue();
            if ("sign".equals(entry.getKey()) || null == value || value.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(value);
        }
        sb.append(null == key ? "" : key);

        final byte[] digest;
        try {
            // An unknown charset name makes getBytes throw UnsupportedEncodingException to the
            // caller.
            digest = MessageDigest.getInstance("MD5")
                    .digest(sb.toString().getBytes(null == charset ? DEFAULT_CHARSET : charset));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        final char[] hex = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            // The mask is needed because bytes are signed: 0xA7 is -89, shifts to -6, and & 0x0f
            // gives 10, i.e. a; its low nibble gives 7, so the pair is a7.
            hex[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
            hex[i * 2 + 1] = HEX[digest[i] & 0x0f];
        }
        return new String(hex);
    }
}
