/*
 * Declares the shop client's server API as a Retrofit interface, so Retrofit generates the
 * implementation at runtime and no class here holds state. Each method stands for one POST request
 * and returns a Call whose response body the configured converter turns into the named bean type.
 * Methods that take parameters are marked @FormUrlEncoded, and each @Field argument is sent as a
 * name=value pair of the form body. Methods without parameters post an empty body. Many endpoints
 * come in pairs under /api and /api2, with the V2 method sometimes sending different field names.
 * A caller must execute or enqueue each returned Call.
 */
package com.fenrevex.friendshop.framework.api;

import com.fenrevex.friendshop.bean.ActivityPromotionModel;
import com.fenrevex.friendshop.bean.AddCartResponseModel;
import com.fenrevex.friendshop.bean.AliOSSAuthModel;
import com.fenrevex.friendshop.bean.AliPayModel;
import com.fenrevex.friendshop.bean.AuthGeetest;
import com.fenrevex.friendshop.bean.BaseModel;
import com.fenrevex.friendshop.bean.CheckUpdateModel;
import com.fenrevex.friendshop.bean.CollectListModel;
import com.fenrevex.friendshop.bean.CommentRecor;
import com.fenrevex.friendshop.bean.CommodityNormData;
import com.fenrevex.friendshop.bean.CommodityPromotionListModel;
import com.fenrevex.friendshop.bean.CreateConfrimOrderModel;
import com.fenrevex.friendshop.bean.GetClassifyRequestModel;
import com.fenrevex.friendshop.bean.GetClassifyWareRequstModel;
import com.fenrevex.friendshop.bean.GetHomePageMoreRequestMode;
import com.fenrevex.friendshop.bean.GetHomePageRequestMode;
import com.fenrevex.friendshop.bean.GetHotSearchKeyModel;
import com.fenrevex.friendshop.bean.GetMorePreSaleClassifyWareModel;
import com.fenrevex.friendshop.bean.GetOrderDataModel;
import com.fenrevex.friendshop.bean.GetPromotionModel;
import com.fenrevex.friendshop.bean.GetResPacketModel;
import com.fenrevex.friendshop.bean.GetWareMoreRequestMode;
import com.fenrevex.friendshop.bean.GiftListModel;
import com.fenrevex.friendshop.bean.HfCheckModel;
import com.fenrevex.friendshop.bean.HongBaoListQequestModel;
import com.fenrevex.friendshop.bean.LastProductModel;
import com.fenrevex.friendshop.bean.LotteryDrawModel;
import com.fenrevex.friendshop.bean.LotteryRecordModel;
import com.fenrevex.friendshop.bean.Model;
import com.fenrevex.friendshop.bean.MoneyRecord;
import com.fenrevex.friendshop.bean.NewGetOrderListModel;
import com.fenrevex.friendshop.bean.OrderStatusModel;
import com.fenrevex.friendshop.bean.OrderTimeModel;
import com.fenrevex.friendshop.bean.PastWareCommentModel;
import com.fenrevex.friendshop.bean.PostOrderDataModel;
import com.fenrevex.friendshop.bean.ProductInfoData;
import com.fenrevex.friendshop.bean.ProductListModel;
import com.fenrevex.friendshop.bean.PromotionModel;
import com.fenrevex.friendshop.bean.PromotionStartPageModel;
import com.fenrevex.friendshop.bean.RedPaModel;
import com.fenrevex.friendshop.bean.RefundInfoModel;
import com.fenrevex.friendshop.bean.RefundProgressModel;
import com.fenrevex.friendshop.bean.RefundResultDetailModel;
import com.fenrevex.friendshop.bean.RequestGiftModel;
import com.fenrevex.friendshop.bean.ReturnGoodsListModel;
import com.fenrevex.friendshop.bean.SellerAddressModel;
import com.fenrevex.friendshop.bean.ShopCartModel;
import com.fenrevex.friendshop.bean.ShoppingCardRecord;
import com.fenrevex.friendshop.bean.TopicListModel;
import com.fenrevex.friendshop.bean.TopicModel;
import com.fenrevex.friendshop.bean.UpdateReceiveAddressModel;
import com.fenrevex.friendshop.bean.UrlBean;
import com.fenrevex.friendshop.bean.UserBean;
import com.fenrevex.friendshop.bean.VoucherRecord;
import com.fenrevex.friendshop.framework.api.bean.AddressListMode;
import com.fenrevex.friendshop.framework.api.bean.AddressRequest;
import com.fenrevex.friendshop.framework.api.bean.AuthSMSAuthCodeRequest;
import com.fenrevex.friendshop.framework.api.bean.SendCodeRequest;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface NetAPIService {

    @POST("/api/auth/getServerDomainName")
    Call<UrlBean> getServerDomainName();

    /**
     * 注册
     */
    @POST("/api/auth/register ")
    @FormUrlEncoded
    Call<UserBean> register(@Field("cellphone") String cellphone, @Field("authCode") String authCode, @Field("password") String password, @Field("nickName") String nickName, @Field("icon") String icon, @Field("unionId") String unionId, @Field("channelType") String channelType, @Field("encryptStr") String encryptStr, @Field("countryCode") String countryCode);

    /**
     * 登录
     */
    @POST("/api/auth/login")
    @FormUrlEncoded
    Call<UserBean> login(@Field("cellphone") String cellphone, @Field("password") String password, @Field("authCode") String authCode, @Field("unionId") String unionId, @Field("channelType") String channelType, @Field("countryCode") String countryCode);


    /**
     * logout
     */
    @POST("/api/auth/logout")
    @FormUrlEncoded
    Call<SendCodeRequest> logout(@Field("uniqueId") String uniqueId);

    /**
     * 获取授权码
     */
    @POST("/api/code/sendCode")
    @FormUrlEncoded
    Call<SendCodeRequest> sendCode(@Field("cellphone") String cellphone, @Field("type") String type, @Field("geetest_challenge") String geetest_challenge, @Field("geetest_seccode") String geetest_seccode, @Field("geetest_validate") String geetest_validate, @Field("isGeetest") String isGeetest, @Field("countryCode") String countryCode);

    /**
     * 获取语音授权码
     */
    @POST("/api/code/sendVoiceAuthCode")
    @FormUrlEncoded
    Call<SendCodeRequest> sendVoiceAuthCode(@Field("cellphone") String cellphone, @Field("type") String type, @Field("geetest_challenge") String geetest_challenge, @Field("geetest_seccode") String geetest_seccode, @Field("geetest_validate") String geetest_validate, @Field("isGeetest") String isGeetest);


    @POST("/api/onlineConfig/params")
    Call<PromotionModel> promotion();

    /**
     * 校验授权码
     */
    @POST("/api/code/authSMSAuthCode")
    @FormUrlEncoded
    Call<AuthSMSAuthCodeRequest> authSMSAuthCode(@Field("cellphone") String cellphone, @Field("authCode") String authCode, @Field("type") String type, @Field("countryCode") String countryCode);

    /**
     * 设置登录密码
     */
    @POST("/api/auth/setNewPassword")
    @FormUrlEncoded
    Call<SendCodeRequest> setNewPassword(@Field("cellphone") String cellphone, @Field("newPassword") String newPassword, @Field("encryptStr") String encryptStr, @Field("countryCode") String countryCode);

    /**
     * 自动登录刷新uniqueId
     */
    @POST("/api/auth/autoLogin")
    @FormUrlEncoded
    Call<UserBean> autoLogin(@Field("uniqueId") String uniqueId);

    /**
     * 设置自己的登录密码
     */
    @POST("/api/security/changeLoginPassword")
    @FormUrlEncoded
    Call<SendCodeRequest> changeLoginPassword(@Field("uniqueId") String uniqueId, @Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);

    /**
     * 更换认证手机号
     */
    @POST("/api2/security/changeAuthCellphone")
    @FormUrlEncoded
    Call<SendCodeRequest> changeAuthCellphone(@Field("uniqueId") String uniqueId, @Field("encryptStr") String encryptStr, @Field("newCellphone") String newCellphone, @Field("newCellphoneCode") String newCellphoneCode, @Field("type") String type, @Field("countryCode") String countryCode);

    /**
     * 设置支付密码
     */
    @POST("/api/settings/setPayPassword")
    @FormUrlEncoded
    Call<SendCodeRequest> setPayPassword(@Field("uniqueId") String uniqueId, @Field("payPassword") String payPassword);

    /**
     * desc   : 验证支付密码
     */
    @POST("/api/settings/checkPayPassword")
    @FormUrlEncoded
    Call<SendCodeRequest> checkPayPassword(@Field("uniqueId") String uniqueId, @Field("payPassword") String payPassword);

    /**
     * 绑定第三方平台
     */
    @POST("/api/settings/bindThirdPlatform")
    @FormUrlEncoded
    Call<SendCodeRequest> bindThirdPlatform(@Field("uniqueId") String uniqueId, @Field("unionId") String unionId, @Field("channelType") String channelType);

    /**
     * 获取全部个人信息
     */
    @POST("/api/settings/getAllPersonalMsg")
    @FormUrlEncoded
    Call<UserBean> getAllPersonalMsg(@Field("uniqueId") String uniqueId);

    /**
     * 实名认证
     *
     * @param uniqueId        uniqueId
     * @param name            name
     * @param certificateType certificateType 证件类型
     * @param idNum           idNum
     * @param picUrl          picUrl
     */
    @POST("/api/settings/realNameAuthentication")
    @FormUrlEncoded
    Call<SendCodeRequest> realNameAuthentication(@Field("uniqueId") String uniqueId, @Field("name") String name, @Field("certificateType") String certificateType, @Field("idNum") String idNum, @Field("picUrl") String picUrl);

    /**
     * 实名校验
     */
    @POST("/api2/security/authRealName")
    @FormUrlEncoded
    Call<AuthSMSAuthCodeRequest> authRealName(@Field("uniqueId") String uniqueId, @Field("name") String name, @Field("authType") String authType, @Field("cardNum") String cardNum);

    /**
     * 获取收货地址列表
     */
    @POST("/api/settings/getShippingAddress")
    @FormUrlEncoded
    Call<AddressListMode> getShippingAddress(@Field("uniqueId") String uniqueId);

    /**
     * 新增或修改收货地址
     */
    @POST("/api/settings/setShippingAddress")
    @FormUrlEncoded
    Call<AddressRequest> setShippingAddress(@Field("uniqueId") String uniqueId, @Field("addressId") String addressId, @Field("receiverName") String receiverName, @Field("cellphone") String cellphone, @Field("country") String country, @Field("province") String province, @Field("city") String city, @Field("district") String district, @Field("address") String address, @Field("isDefault") String isDefault);

    /**
     * 删除收货地址
     */
    @POST("/api/settings/delShippingAddress")
    @FormUrlEncoded
    Call<SendCodeRequest> delShippingAddress(@Field("uniqueId") String uniqueId, @Field("addressId") String addressId);

    /**
     * 设置默认收货地址
     */
    @POST("/api/settings/setDefaultShippingAddress")
    @FormUrlEncoded
    Call<SendCodeRequest> setDefaultShippingAddress(@Field("uniqueId") String uniqueId, @Field("addressId") String addressId);

    @POST("/api/appVersion/check_update")
    Call<CheckUpdateModel> check_update();

    /**
     * 图片上传凭证
     */
    @POST("/api/auth/aliOSSAuth")
    @FormUrlEncoded
    Call<AliOSSAuthModel> aliOSSAuth(@Field("id") String id);

    /**
     * 修改生日
     */
    @POST("/api/settings/setNewBirthday")
    @FormUrlEncoded
    Call<SendCodeRequest> setNewBirthday(@Field("uniqueId") String uniqueId, @Field("newBirthday") String newBirthday);

    /**
     * 设置性别
     */
    @POST("/api/settings/setNewSex")
    @FormUrlEncoded
    Call<SendCodeRequest> setNewSex(@Field("uniqueId") String uniqueId, @Field("newSex") int newSex);

    /**
     * 设置头像
     */
    @POST("/api/settings/setNewIcon")
    @FormUrlEncoded
    Call<SendCodeRequest> setNewIcon(@Field("uniqueId") String uniqueId, @Field("newIcon") String newIcon);

    /**
     * 设置昵称
     */
    @POST("/api/settings/setNewNickname")
    @FormUrlEncoded
    Call<SendCodeRequest> setNewNickname(@Field("uniqueId") String uniqueId, @Field("newNickname") String newNickname);

    /**
     * 验证支付密码
     */
    @POST("/api2/security/authPayPassword")
    @FormUrlEncoded
    Call<AuthSMSAuthCodeRequest> authPayPassword(@Field("uniqueId") String uniqueId, @Field("payPassword") String payPassword);

    /**
     * 意见反馈
     * <p>
     * 图片以逗号隔开
     */
    @POST(" /api/settings/feedback")
    @FormUrlEncoded
    Call<SendCodeRequest> feedback(@Field("uniqueId") String uniqueId, @Field("opinion") String opinion, @Field("picUrl") String picUrl, @Field("contact") String contact);

    /**
     * 取消倒计时
     */
    @POST("/api/cancelCommodityRemind")
    @FormUrlEncoded
    Call<Model> cancelCommodityRemind(@Field("id") String id);

    /**
     * 设置商品提醒
     */
    @POST("/api/commodityRemind")
    @FormUrlEncoded
    Call<Model> commodityRemind(@Field("id") String id);

    /**
     * 获取购物车中商品集合
     */
    @POST("/api/getShopCartList")
    Call<ShopCartModel> getShopCartList();

    /**
     * 获取购物车中商品集合
     */
    @POST("/api2/getShopCartList")
    Call<ShopCartModel> getShopCartListV2();

    /**
     * 根据条件获取到指定收货地址
     */
    @POST("/api2/updateReceiveAddress")
    @FormUrlEncoded
    Call<UpdateReceiveAddressModel> updateReceiveAddress(@Field("condition") String condition, @Field("province") String province);

    /**
     * 取消订单
     */
    @POST("/api2/cancelOrder")
    @FormUrlEncoded
    Call<Model> PayCancelOrder(@Field("snfId") String snfId);

    /**
     * 获取商品集合
     */
    @POST("/api/getCommodityList")
    @FormUrlEncoded
    Call<ProductListModel> getCommodityList(@Field("token") String token);

    /**
     * 获取商品集合
     */
    @POST("/api2/getCommodityList")
    @FormUrlEncoded
    Call<ProductListModel> getCommodityListV2(@Field("time_end_presale") String time_end_presale);

    /**
     * 获取活动商品集合
     */
    @POST("/api2/getCommodityPromotionList")
    @FormUrlEncoded
    Call<CommodityPromotionListModel> getCommodityPromotionListV2(@Field("sort") String sort, @Field("activityId") String activityId);

    /**
     * 获取商品规格集合
     */
    @POST("/api/getCommodityNorms")
    @FormUrlEncoded
    Call<CommodityNormData> getCommodityNorms(@Field("id") String id);

    /**
     * 获取商品规格集合
     */
    @POST("/api2/getCommodityNorms")
    @FormUrlEncoded
    Call<CommodityNormData> getCommodityNormsV2(@Field("id") String id);

    /**
     * 商品下单前，获取订单信息
     */
    @POST("/api2/getOrderData")
    @FormUrlEncoded
    Call<GetOrderDataModel> getOrderData(@Field("condition") String condition, @Field("addressId") String addressId);


    /**
     * 提交订单支付
     */
    @POST("/api2/yiPay")
    @FormUrlEncoded
    Call<PostOrderDataModel> postOrderData(@Field("snfId") String snfId, @Field("payType") String payType);


    /**
     * 创建订单
     */
    @POST("/api2/createOrder")
    @FormUrlEncoded
    Call<CreateConfrimOrderModel> createOrder(@Field("commodityInfo") String commodityInfo, @Field("payBalance") double payBalance, @Field("paySnfCoin") double paySnfCoin, @Field("addressId") String addressId, @Field("payCash") double payCash);

    /**
     * 在线支付的时候调用的接口
     */
    @POST("/api2/aliPay")
    @FormUrlEncoded
    Call<AliPayModel> aliPay(@Field("snfId") String snfId, @Field("payType") String payType);

    /**
     * 确认收货
     */
    @POST("/api2/confirmReceiveCommodity")
    @FormUrlEncoded
    Call<Model> confirmReceiveCommodity(@Field("orderId") String orderId);

    /**
     * 获取历史趋势
     */
    @POST("/api/getPastCommodityList")
    @FormUrlEncoded
    Call<LastProductModel> getPastCommodityList(@Field("time_end_presale") String time_end_presale);

    /**
     * Second half of the past-commodity pair. getPastCommodityList posts time_end_presale to /api,
     * while this method posts sort to /api2. Only the path prefix and the field name differ, and
     * both replies become LastProductModel. The two are not interchangeable: the server receives
     * only the named field, so moving a caller from one to the other means changing the value it
     * passes, not just the method name. The same pattern appears elsewhere. editShopCartV2 drops
     * oldStyle, and delCartV2 sends style where delCart sends id, so compare fields before
     * switching any V1 call to V2.
     */
    @POST("/api2/getPastCommodityList")
    @FormUrlEncoded
    Call<LastProductModel> getPastCommodityListV2(@Field("sort") String sort);

    /**
     * ware_id 商品id order_id 订单id seller_id 商家id
     */
    @POST("/api/getSellerAddress")
    @FormUrlEncoded
    Call<SellerAddressModel> getSellerAddress(@Field("ware_id") String ware_id, @Field("order_id") String order_id, @Field("seller_id") String seller_id);

    /**
     * 获取新的评论集合
     */
    @POST("/api/order/getCommentRecord")
    @FormUrlEncoded
    Call<CommentRecor> getCommentRecord(@Field("uniqueId") String uniqueId, @Field("time") String time);

    /**
     * 获取往期商品评论
     */
    @POST("/api2/getPastWareComment")
    @FormUrlEncoded
    Call<PastWareCommentModel> getPastWareCommentV2(@Field("wareId") String id, @Field("time") String time);

    /**
     * 获取购物车赠品列表
     */
    @POST("/api2/getGiftList")
    @FormUrlEncoded
    Call<GiftListModel> getGiftListV2(@Field("ware_id") String ware_id);

    /**
     * 添加商品到购物车
     */
    @POST("/api/addToShopCart")
    @FormUrlEncoded
    Call<AddCartResponseModel> addToShopCart(@Field("id") String id, @Field("stock_id") String stock_id, @Field("join_count") String join_count);

    /**
     * 添加商品到购物车
     */
    @POST("/api2/addToShopCart")
    @FormUrlEncoded
    Call<AddCartResponseModel> addToShopCartV2(@Field("id") String id, @Field("stock_id") String stock_id, @Field("join_count") String join_count);

    /**
     * style的值是商品id,  stock_id,商品规格id  join_count 数目
     */
    @POST("/api/editShopCart")
    @FormUrlEncoded
    Call<Model> editShopCart(@Field("style") String id, @Field("oldStyle") String stock_id);

    /**
     * style的值是商品id,  stock_id,商品规格id  join_count 数目
     */
    @POST("/api2/editShopCart")
    @FormUrlEncoded
    Call<Model> editShopCartV2(@Field("style") String id);

    /**
     * 等待商家确认
     */
    @POST("/api2/waitSellerConfirm")
    @FormUrlEncoded
    Call<Model> waitSellerConfirm(@Field("snfId") String snfId);

    /**
     * 获取商品详情
     */
    @POST("/api/getCommodityInfo")
    @FormUrlEncoded
    Call<ProductInfoData> getCommodityInfo(@Field("id") String id);

    /**
     * 获取商品详情
     */
    @POST("/api2/getCommodityInfo")
    @FormUrlEncoded
    Call<ProductInfoData> getCommodityInfoV2(@Field("id") String id);

    /**
     * 删除购物车信息
     */
    @POST("/api/delCart")
    @FormUrlEncoded
    Call<Model> delCart(@Field("id") String id);

    /**
     * 删除购物车信息
     */
    @POST("/api2/delCart")
    @FormUrlEncoded
    Call<Model> delCartV2(@Field("style") String style);


    /**
     * 删除购物车无效商品
     */
    @POST("/api2/clearFailureCommodityOfCart")
    Call<Model> clearFailureCommodityOfCart();


    /**
     * 将商品移入收藏 id
     */
    @POST("/api/commodityMoveToCollect")
    @FormUrlEncoded
    Call<Model> commodityMoveToCollect(@Field("id") String id);

    /**
     * 将商品移入收藏 id
     */
    @POST("/api2/commodityMoveToCollect")
    @FormUrlEncoded
    Call<Model> commodityMoveToCollectV2(@Field("id") String id);

    /**
     * 添加到收藏 id
     */
    @POST("/api/addToCollect")
    @FormUrlEncoded
    Call<Model> addToCollect(@Field("id") String id);

    /**
     * 添加到收藏 id
     */
    @POST("/api2/addToCollect")
    @FormUrlEncoded
    Call<Model> addToCollectV2(@Field("id") String id);

    /**
     * 删除收藏的商品 id
     */
    @POST("/api/delCollect")
    @FormUrlEncoded
    Call<Model> delCollect(@Field("id") String id);


    /**
     * Same request as delCollect except that the path is under /api2. Both send a single id field
     * and return Model. The collection, cart and order calls in this part send no uniqueId, while
     * the settings and wallet calls above send it explicitly. Changing or moving one of these
     * methods therefore does not add an identity field for you: whatever identifies the user to
     * these endpoints is not part of the method signature. If id is null, Retrofit omits the
     * field, and the form body is sent empty instead of failing on the client.
     */
    @POST("/api2/delCollect")
    @FormUrlEncoded
    Call<Model> delCollectV2(@Field("id") String id);

    /**
     * 查询收藏的所有商品
     */
    @POST("/api/getCollectInfo")
    @FormUrlEncoded
    Call<CollectListModel> getCollectInfo(@Field("pageIndex") String pageIndex);

    /*
查询收藏的所有商品
 */
    @POST("/api2/getCollectInfo")
    @FormUrlEncoded
    Call<CollectListModel> getCollectInfoV2(@Field("time") String time);


    /**
     * 删除收藏的无效商品
     */
    @POST("/api2/clearFailureCommodityOfCollect")
    Call<Model> clearFailureCommodityOfCollect();

    /**
     * 售后申请
     */
    @POST("/api/applyForReturnMoneyOrCommodity")
    @FormUrlEncoded
    Call<Model> applyForReturnMoneyOrCommodity(@Field("orderId") String orderId, @Field("reason") String reason, @Field("memo") String memo, @Field("images") String images);

    /**
     * 取消售后申请 orderId
     */
    @POST("/api/cancelForReturnMoneyOrCommodity")
    @FormUrlEncoded
    Call<Model> cancelForReturnMoneyOrCommodity(@Field("orderId") String orderId);

    /**
     * 提交物流信息
     */
    @POST("/api/submitRefundRequest")
    @FormUrlEncoded
    Call<Model> submitRefundRequest(@Field("logisticsCompany") String logisticsCompany, @Field("order_id") String order_id, @Field("logisticsOrder") String logisticsOrder, @Field("refundMemo") String refundMemo, @Field("urls") String urls);

    /**
     * 提交评价
     */
    @POST("/api2/submitComment")
    @FormUrlEncoded
    Call<Model> submitComment(@Field("orderId") String orderId, @Field("ware_id") String ware_id, @Field("content") String content, @Field("urls") String urls, @Field("star_count") String star_count, @Field("isAnonymous") String isAnonymous);

    /**
     * 删除订单
     */
    @POST("/api2/deleteOrder")
    @FormUrlEncoded
    Call<Model> deleteOrder(@Field("orderId") String orderId);

    /**
     * 是否是退货的商品
     */
    @POST("/api/judgeIsRefundCommodity")
    @FormUrlEncoded
    Call<Model> judgeIsRefundCommodity(@Field("orderId") String orderId);

    /**
     * 关闭未支付订单
     */
    @POST("/api2/noPayOrderClose")
    Call<Model> noPayOrderClose();

    /**
     * 获取支付剩余时间
     */
    @POST("/api2/getPaySurplusTime")
    @FormUrlEncoded
    Call<OrderTimeModel> getPaySurplusTime(@Field("snfId") String snfId);

    /**
     * 新的获取订单中心详情数据
     */
    @POST("/api2/getOrderList")
    @FormUrlEncoded
    Call<NewGetOrderListModel> getOrderList(@Field("orderDate") String orderDate, @Field("type") String type);

    /**
     * 新的获取订单的信息
     */
    @POST("/api2/getOrderInfo")
    @FormUrlEncoded
    Call<OrderStatusModel> getOrderInfo(@Field("orderId") String orderId);

    /**
     * 处理商品分享链接
     */
    @POST("/api2/shareCommodityUrlHandle ")
    @FormUrlEncoded
    Call<Model> shareCommodityUrlHandle(@Field("url") String url, @Field("type") String type);


    /**
     * 获取钱包记录和充值记录
     */
    @POST("/api/wallet/getMoneyRecord")
    @FormUrlEncoded
    Call<MoneyRecord> getMoneyRecord(@Field("uniqueId") String uniqueId, @Field("time") String time);

    /**
     * 获取购物卡的消费记录
     */
    @POST("/api/wallet/getMyShoppingCardRecord")
    @FormUrlEncoded
    Call<ShoppingCardRecord> getMyShoppingCardRecord(@Field("uniqueId") String uniqueId, @Field("time") String time);

    /**
     * 提现
     */
    @POST("/api/wallet/withdraw")
    @FormUrlEncoded
    Call<Model> withdraw(@Field("uniqueId") String uniqueId, @Field("money") String money, @Field("cardNum") String cardNum, @Field("password") String password);

    /**
     * 查询代金券记录
     */
    @POST("/api/wallet/getVoucherRecord")
    @FormUrlEncoded
    Call<VoucherRecord> getVoucherRecord(@Field("uniqueId") String uniqueId, @Field("time") String time);

    /**
     * 获取退货商品的集合
     */
    @POST("api2/refund/getRefundList")
    @FormUrlEncoded
    Call<ReturnGoodsListModel> getRefundList(@Field("type") String uniqueId, @Field("lastDate") String time);

    /**
     * 添加新的退货申请
     */
    @POST("api2/refund/submitRefundApply")
    @FormUrlEncoded
    Call<Model> submitRefundApply(@Field("orderId") String orderId, @Field("wareId") String wareId, @Field("refundCommodityData") String refundCommodityData, @Field("refundReason") String refundReason,
                                  @Field("refundDescription") String refundDescription, @Field("refundImage") String refundImage, @Field("refundType") String refundType);


    /**
     * 物流信息填写接口
     */

    @POST("api2/refund/submitLogisticInfo")
    @FormUrlEncoded
    Call<Model> submitLogisticInfo(@Field("refundId") String refundId, @Field("logisticCompany") String logisticCompany, @Field("logisticNumber") String logisticNumber, @Field("cellphone") String cellphone,
                                   @Field("refundDescription") String refundDescription, @Field("logisticImage") String logisticImage);


    /**
     * 物流信息接口
     */

    @POST("api2/refund/getProgressInfo")
    @FormUrlEncoded
    Call<RefundProgressModel> getRefundProgress(@Field("refundId") String refundId);


    /**
     * 退款信息接口
     */

    @POST("api2/refund/getRefundInfo")
    @FormUrlEncoded
    Call<RefundInfoModel> getRefundInfo(@Field("refundId") String refundId);


    /**
     * 退货成功
     */
    @POST("api2/refund/getRefundDetail")
    @FormUrlEncoded
    Call<RefundResultDetailModel> getRefundDetail(@Field("refundId") String refundId);


    /**
     * 热门搜索接口
     */

    @POST("/api3/getHotSearchKey")
    Call<GetHotSearchKeyModel> getHotSearchKey();

    /**
     * 模糊匹配接口
     */
    @POST("/api3/searchCommodity")
    @FormUrlEncoded
    Call<GetWareMoreRequestMode> searchCommodity(@Field("index") String keyStr, @Field("offset") String offset, @Field("isPreSaleNext") boolean isPreSaleNext, @Field("sortType") String sortType);


    /**
     * 首页接口
     */
    @POST("/api3/getHomePage")
    Call<GetHomePageRequestMode> getHomePage();

    /**
     * 首页更多接口
     */
    @POST("/api3/getMoreHomePage")
    @FormUrlEncoded
    Call<GetHomePageMoreRequestMode> getMoreHomePage(@Field("sort") String sort, @Field("count") String count);

    /**
     * 模块更多接口
     */
    @POST("/api3/getMoreFromModule")
    @FormUrlEncoded
    Call<GetWareMoreRequestMode> getMoreFromModule(@Field("sort") String offset, @Field("moduleId") String moduleId);

    /**
     * 更多往期商品
     */
    @POST("/api3/getMorePastWare")
    @FormUrlEncoded
    Call<GetWareMoreRequestMode> getMorePastWare(@Field("sort") String offset);

    /**
     * 即将上架商品
     */
    @POST("/api3/getMoreWillWare")
    @FormUrlEncoded
    Call<GetWareMoreRequestMode> getMoreWillWare(@Field("sort") String offset, @Field("classifyId") String classifyId);

    /**
     * 分类列表
     */
    @POST("/api3/getClassify")
    Call<GetClassifyRequestModel> getClassify();

    /**
     * 分类商品
     *
     * @param classifyId
     * @param offset
     * @param sortType
     */
    @POST("/api3/getClassifyWare")
    @FormUrlEncoded
    Call<GetClassifyWareRequstModel> getClassifyWare(@Field("classifyId") String classifyId, @Field("offset") String offset, @Field("sortType") String sortType);

    /**
     * 发现模块分类商品
     *
     * @param classifyId
     * @param sortType
     */
    @POST("/api3/getPreSaleClassifyWare")
    @FormUrlEncoded
    Call<GetClassifyWareRequstModel> getPreSaleClassifyWare(@Field("classifyId") String classifyId, @Field("sortType") String sortType);

    /**
     * 发现模块分类商品
     *
     * @param classifyId
     * @param count
     * @param sortType
     */
    @POST("/api3/getMorePreSaleClassifyWare")
    @FormUrlEncoded
    Call<GetMorePreSaleClassifyWareModel> getMorePreSaleClassifyWare(@Field("classifyId") String classifyId, @Field("count") String count, @Field("sortType") String sortType);

    /**
     * 手机注册时获取图形验证的ID
     */
    @POST("/api/code/authGeetest")
    Call<AuthGeetest> getCodeId();


    /**
     * 获取活动信息接口
     */
    @POST("/api3/promotion/getHome")
    Call<ActivityPromotionModel> getActivityPromotion();

    /**
     * 获取订单活动信息
     *
     * @param orderId
     */
    @POST("/api/promotion/getPromotion")
    @FormUrlEncoded
    Call<GetPromotionModel> getPromotion(@Field("orderId") String orderId);

    /**
     * 活动开启页信息
     */

    @POST("/api2/promotion/20170104/getPromotionStartPage")
    Call<PromotionStartPageModel> getPromotionStartPage();

    /**
     * 弹屏数据
     */

    @POST("/api2/promotion/20170104/getPromotionPopPage ")
    Call<PromotionStartPageModel> getPromotionPopPage();

    /**
     * 用户抽奖
     */
    @POST("/api3/promotion/lotteryDraw")
    Call<LotteryDrawModel> lotteryDraw();


    /**
     * 添加领奖收货地址
     */
    @POST("/api3/promotion/addAddress")
    @FormUrlEncoded
    Call<BaseModel> addReceivePrizeAddress(@Field("recordId") String recordId, @Field("consignee") String consignee, @Field("address") String address, @Field("mobile") String mobile);


    /**
     * 用户抽奖记录
     */
    @POST("/api3/promotion/getRecord")
    Call<LotteryRecordModel> getLotteryRecord();

    /**
     * 领取红包
     */
    @POST("/api2/promotion/20170104/getRedPacket")
    @FormUrlEncoded
    Call<GetResPacketModel> getRedPacket(@Field("customerId") String customerId);

    /**
     * 已开红包
     */
    @POST("/api2/promotion/20170104/getOpenedRedPacket")
    @FormUrlEncoded
    Call<HongBaoListQequestModel> getOpenedRedPacket(@Field("customerId") String customerId, @Field("time") String time);

    /**
     * 未开红包
     */
    @POST("/api2/promotion/20170104/getUnopenedRedPacket")
    @FormUrlEncoded
    Call<GetResPacketModel> getUnopenedRedPacket(@Field("customerId") String customerId);

    /**
     * 开红包
     */
    @POST("/api2/promotion/20170104/openRedPacket")
    @FormUrlEncoded
    Call<RedPaModel> openRedPacket(@Field("customerId") String customerId, @Field("id") int id);


    @POST("/api/hotfix/hf_check")
    Call<HfCheckModel> hf_check();

    /**
     * 获取图文咨询详情
     */
    @POST("/api2/topic/getTopics")
    @FormUrlEncoded
    Call<TopicListModel> getTopics(
            @Field("uniqueId") String uniqueId,
            @Field("wareId") String wareId,
            @Field("id") String topicId);

    /**
     * 发表图文留言
     */
    @POST("/api2/topic/addTopic")
    @FormUrlEncoded
    Call<TopicModel> addTopic(
            @Field("uniqueId") String uniqueId,
            @Field("wareId") String wareId,
            @Field("parentId") String parentId,
            @Field("content") String content,
            @Field("isBusiness") String isBusiness);

    /**
     * 获取赠品信息
     */
    @POST("/api2/getGiftInfo")
    @FormUrlEncoded
    Call<RequestGiftModel> getGiftInfo(@Field("ware_id") String ware_id, @Field("activityId") String activityId);

}
