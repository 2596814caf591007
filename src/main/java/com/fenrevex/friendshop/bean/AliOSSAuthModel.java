/*
 * Carries an object-storage authorization: bucket name, endpoint, access key id and secret,
 * security token and expiration, each a private string reached through a getter and setter pair.
 * No checks are made, so every getter returns exactly what its setter last stored, or null if it
 * was never set.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

/**
 * 功能： 返回阿里云OSS的授权Model <br>
 * 类 名：AliOSSAuthModel <br>
 */
public class AliOSSAuthModel extends BaseModel {

    public AliOSSAuthModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Several fields keep a capitalized spelling that differs from the camel-case accessor names,
     * so anything reading fields by name must use this spelling.
     */
    private String bucketName;
    
    private String Expiration;

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    private String endpoint;

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    private String AccessKeyId;

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        // No this. prefix is needed because the field's capital A differs from the parameter's
        // lowercase a.
        AccessKeyId = accessKeyId;
    }

    private String AccessKeySecret;

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        AccessKeySecret = accessKeySecret;
    }

    /**
     * @return the expiration
     */
    public String getExpiration() {
        return Expiration;
    }

    /**
     * @param expiration
     *            the expiration to set
     */
    public void setExpiration(String expiration) {
        Expiration = expiration;
    }

    /**
     * @return the securityToken
     */
    public String getSecurityToken() {
        return SecurityToken;
    }

    /**
     * @param securityToken
     *            the securityToken to set
     */
    public void setSecurityToken(String securityToken) {
        SecurityToken = securityToken;
    }

    private String SecurityToken;

}
