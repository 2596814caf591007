/*
 * Holds the full detail of one ware: the base ware data also found in ProductDetailModel, plus
 * page urls, an appraiser, a past comment, an activity list, a recommended judge, prices on other
 * platforms and the cart count. Nested objects and lists refer to other beans, and each prints
 * through its own toString. Many numeric values are Strings, and the flags are either ints or
 * "0"/"1" Strings, so each read needs the matching parse or comparison.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情实体类
 */

public class ProductInfoModel implements Serializable {
    public String id;
    public String user_id;

    public String code; // 商品唯一识别码

    public String title; // 商品标题

    public String ware_name; // 商品名称

    public String description;

    public String cover_image; // 封面图

    /**
     * "x.jpg" with no ";" splits into one entry, while an empty String split on ";" yields one
     * empty entry, so check the result before loading images.
     */
    public String cover_urls; // 展示图，可多张，用;隔开

    public int total; // 商品总库存

    /**
     * Prices are text: e.g. price "80" and market_price "100" give a difference of 20 only after
     * both are parsed to numbers.
     */
    public String price; // 商品优惠价

    public String market_price; // 商品原价

    public String time_start_presale;

    public String time_end_presale;

    public String time_delivery; // 预计发货时间

    public int can_refund;

    public int can_free_post; // 是否设置包邮

    public String postage; // 邮费

    public int is_top; // 购买按钮权限 ，0不可以；1可以

    public String sort;

    public int stock; // 现库存

    public String status;

    public String show_area;

    public String delivery_status;

    public String max_count; // 限购多少件

    public String ware_url; // 网址

    public String class_id; // 商品选购类别

    public String virtual_stock; // 虚拟库存

    public String auto_residue_num; // 触发虚拟库存后，剩余多少库存自动修改虚拟库存的值

    public String auto_reduce_day; // 隔多少天自动减少虚拟库存的值

    public String auto_reduce_num; // 自减虚拟库存，每天减少多少件

    public String server_id; // 获取服务器数据

    public String ware_type; // 类型

    public String commodityUrl;

    public String shopDetailUrl;

    public String commentUrl;

    public int stock_count; // 单个库存添加库存数量册

    public String new_server_id; // 新服务器id

    /**
     * A double here, while ProductDetailModel stores it as an int, so copying it from this class
     * into that one needs a cast that drops any fraction.
     */
    public double usable_voucher; // 可用优惠券数量

    public int is_communityActivity;

    /**
     * about_put_time, past_ware_id and past_comment_id are plain Strings used as received.
     */
    public String about_put_time;

    public String past_ware_id;

    public String past_comment_id;

    public String isAlert; // 是否已经设置提醒 （0 否 1 是）

    public String rule;   //投票规则

    public String progress;  // 进度


    /**
     * A String flag; "1".equals(isCollect) also treats null as not collected.
     */
    public String isCollect; // 是否已经加入收藏（0 否 1 是）

    public String sale_type; // 销售类型

    /**
     * Nothing in this class sets appraiser, pastComment, activityInfo, cmf_orders_judge or
     * platform, so each stays null until filled and must be checked before reading.
     */
    public Appraiser appraiser;

    public long countDownDate; // 倒计时时间

    public PastCommentBean pastComment;

    public List<ActivityInfo> activityInfo; // 参展活动

    public CmfOrdersJudgeBean cmf_orders_judge; // 推荐评价

    /**
     * Each Platform entry carries a name, a logo and a String price to set against this ware's
     * price.
     */
    public List<Platform> platform; // 其它平台报价

    /**
     * An int here but a String in ProductModel, so moving the count between the two needs a
     * conversion.
     */
    public int purchaseCartCount; // 购物车商品数量

    public ProductInfoModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        // The string is built fresh on each call; nested beans and lists print through their own
        // toString.
        return ProductInfoModel.class.getSimpleName() + " [id=" + id
               + ", user_id=" + user_id + ", code=" + code + ", title=" + title
               + ", ware_name=" + ware_name + ", description=" + description
               + ", cover_image=" + cover_image + ", cover_urls=" + cover_urls
               + ", total=" + total + ", price=" + price + ", market_price="
               + market_price + ", time_start_presale=" + time_start_presale
               + ", time_end_presale=" + time_end_presale + ", time_delivery="
               + time_delivery + ", can_refund=" + can_refund
               + ", can_free_post=" + can_free_post + ", postage=" + postage
               + ", is_top=" + is_top + ", sort=" + sort + ", stock=" + stock
               + ", status=" + status + ", show_area=" + show_area
               + ", delivery_status=" + delivery_status + ", max_count="
               + max_count + ", ware_url=" + ware_url + ", class_id="
               + class_id + ", virtual_stock=" + virtual_stock
               + ", auto_residue_num=" + auto_residue_num
               + ", auto_reduce_day=" + auto_reduce_day
               + ", auto_reduce_num=" + auto_reduce_num + ", server_id="
               + server_id + ", ware_type=" + ware_type + ", stock_count="
               + stock_count + ", new_server_id=" + new_server_id
               + ", usable_voucher=" + usable_voucher
               + ", is_communityActivity=" + is_communityActivity
               + ", about_put_time=" + about_put_time + ", past_ware_id="
               + past_ware_id + ", past_comment_id=" + past_comment_id
               + ", cmf_orders_judge=" + cmf_orders_judge + ", countDownDate="
               + countDownDate + ", activityInfo=" + activityInfo
               + ", appraiser=" + appraiser + ", pastComment=" + pastComment
               + ", platform=" + platform + ", purchaseCartCount="
               + purchaseCartCount + "]";
    }



}
