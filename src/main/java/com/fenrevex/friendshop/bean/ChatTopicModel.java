/*
 * Describes one chat topic about an item: the item's id, title and icon, a to-side user name,
 * icon, topic text and time, a from-side user name, topic text and time, plus a shop topic title
 * and a type. Fields are package-private strings, so classes in this package can read them
 * directly as well as through the getters and setters, which store and return values unchanged.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

/*
 *
 *聊天主题
 */

public class ChatTopicModel extends BaseModel {

    /**
     * No access modifier, so this and the fields below are visible to every class in the bean
     * package, bypassing the accessors.
     */
    String shopTopicTitle;
    String toTopic;
    //类型
    String type;
    //商品图片
    String wareIcon;
    //商品标题
    String wareTitle;
    //商品ID
    String wareId;
    String toUserName;
    String toUserIcon;
    /**
     * Times are kept as strings; no parsing or format check happens here.
     */
    String toTopicTime;
    //用户名
    String fromUserName;
    String fromTopic;
    String fromTopicTime;


    public ChatTopicModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShopTopicTitle() {
        return shopTopicTitle;
    }

    public void setShopTopicTitle(String shopTopicTitle) {
        this.shopTopicTitle = shopTopicTitle;
    }

    public String getWareIcon() {
        return wareIcon;
    }

    public void setWareIcon(String wareIcon) {
        this.wareIcon = wareIcon;
    }

    public String getWareTitle() {
        return wareTitle;
    }

    public void setWareTitle(String wareTitle) {
        this.wareTitle = wareTitle;
    }

    public String getWareId() {
        return wareId;
    }

    public void setWareId(String wareId) {
        this.wareId = wareId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getToUserIcon() {
        return toUserIcon;
    }

    public void setToUserIcon(String toUserIcon) {
        this.toUserIcon = toUserIcon;
    }

    /**
     * Accessors appear in a different order from the fields; the to-side and from-side values are
     * independent and can be set in any order.
     */
    public String getToTopic() {
        return toTopic;
    }

    public void setToTopic(String toTopic) {
        this.toTopic = toTopic;
    }

    public String getToTopicTime() {
        return toTopicTime;
    }

    public void setToTopicTime(String toTopicTime) {
        this.toTopicTime = toTopicTime;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getFromTopic() {
        return fromTopic;
    }

    public void setFromTopic(String fromTopic) {
        this.fromTopic = fromTopic;
    }

    public String getFromTopicTime() {
        return fromTopicTime;
    }

    public void setFromTopicTime(String fromTopicTime) {
        this.fromTopicTime = fromTopicTime;
    }
}
