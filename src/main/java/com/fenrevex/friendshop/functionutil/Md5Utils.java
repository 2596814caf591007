/*
 * Computes the 16-byte MD5 digest of a byte array, returning null if the platform lacks MD5.
 */
package com.fenrevex.friendshop.functionutil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static byte[] md5(byte[] bt){
        //MD5摘要结果
        byte[] returnBt=null;
        try {
            MessageDigest md=MessageDigest.getInstance("MD5");
            md.update(bt);
            returnBt=md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return returnBt;
    }
}
