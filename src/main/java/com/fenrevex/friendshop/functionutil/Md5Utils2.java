/*
 * Computes MD5 digests of byte arrays and whole files, and renders bytes as lowercase hex with two
 * characters per byte. md5 does the hashing. md5Hex and md5HexOfFile run it and then repeat the
 * same hex loop that toHex holds on its own. md5HexOfFile first loads the file through
 * readFileBytes and returns null when that load yields nothing. No state is kept between calls.
 */
package com.fenrevex.friendshop.functionutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils2 {
    public static String toHex(byte buffer[]) {
        StringBuilder stringbuilder = new StringBuilder();
        byte bytes[] = buffer;
        int i = bytes.length;
        for (int j = 0; j < i; j++) {
            byte value = bytes[j];
            // Masking with 0xff turns the signed byte into 0..255. Byte -1 becomes 255 and prints
            // as "ff"; without the mask Integer.toHexString would widen it to "ffffffff".
            int k = 0xff & value;
            // Values below 16 have a single hex digit, so a leading "0" keeps every byte at
            // exactly two characters, e.g. 10 gives "0a".
            if (k < 16) {
                stringbuilder.append("0");
            }
            stringbuilder.append(Integer.toHexString(k));
        }
        return stringbuilder.toString();
    }

    public static String md5Hex(byte buffer[]) {
        StringBuilder stringbuilder = new StringBuilder();
        byte digest[] = md5(buffer);
        int i = digest.length;
        for (int j = 0; j < i; j++) {
            byte value = digest[j];
            int k = 0xff & value;
            if (k < 16) {
                stringbuilder.append("0");
            }
            stringbuilder.append(Integer.toHexString(k));
        }
        return stringbuilder.toString();
    }

    /**
     * Returns the 16-byte digest, or null when the MD5 algorithm lookup throws; in that case the
     * stack trace is only printed.
     */
    public static byte[] md5(byte buffer[]) {
        byte digest[] = null;
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(buffer);
            digest = messagedigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }

    public static String md5HexOfFile(File file) {
        byte buffer[] = readFileBytes(file);
        if (buffer == null) {
            return null;
        }
        StringBuilder stringbuilder = new StringBuilder();
        byte digest[] = md5(buffer);
        int i = digest.length;
        for (int j = 0; j < i; j++) {
            byte value = digest[j];
            int k = 0xff & value;
            if (k < 16) {
                stringbuilder.append("0");
            }
            stringbuilder.append(Integer.toHexString(k));
        }
        return stringbuilder.toString();
    }

    /**
     * Sizes the buffer from available() and fills it with one read call. A null file or any
     * exception during open or read yields null.
     */
    public static byte[] readFileBytes(File file) {
        if (file != null) {
            FileInputStream stream = null;
            try {
                stream = new FileInputStream(file);
                byte buffer[] = new byte[stream.available()];
                stream.read(buffer);
                return buffer;
            } catch (Exception exception) {
            } finally {
                // Closing in finally releases the stream on both the success and the exception
                // path; a failure to close is swallowed.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return null;
    }
}
