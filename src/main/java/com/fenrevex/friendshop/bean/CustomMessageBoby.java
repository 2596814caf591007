/*
 * Custom chat message body holding an item id, an image URL and a summary; pack turns a body into
 * a JSON string that holds only imageUrl and itemId.
 */
package com.fenrevex.friendshop.bean;

import com.alibaba.mobileim.conversation.YWMessageBody;
import com.dodola.rocoo.Hack;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomMessageBoby extends YWMessageBody {
    private String mItemId;
    private String mImageUrl;
    private String mSummary;

    public CustomMessageBoby(String itemId, String imageUrl, String summary) {
        mItemId = itemId;
        mImageUrl = imageUrl;
        mSummary = summary;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getItemId() {
        return mItemId;
    }
    public void setItemId(String itemId) {
        mItemId = itemId;
    }
    public String getImageUrl() {
        return mImageUrl;
    }
    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }
    /**
     * Returns the stored summary in place of the base body's one.
     */
    @Override
    public String getSummary() {
        return mSummary;
    }
    public void setmSummary(String summary) {
        mSummary = summary;
    }
    /**
     * Casts its argument, so anything other than a CustomMessageBoby throws ClassCastException,
     * and it reads the argument, not this object. A JSONException is printed and the JSON built so
     * far is returned.
     */
    public String pack(YWMessageBody body) {
        JSONObject json = new JSONObject();
        try {
            json.put("imageUrl", ((CustomMessageBoby) body).getImageUrl());
            json.put("itemId", ((CustomMessageBoby) body).getItemId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
