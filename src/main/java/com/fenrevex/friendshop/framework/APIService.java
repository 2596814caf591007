/*
 * A static front for the server API. Each public method takes the caller's rx Observer plus
 * request values, gets an observable from the NetAPIService proxy built by getService, and passes
 * both to NetworkManager.setSubscribe. Nothing is returned; results and errors arrive only through
 * the observer. Some wrappers convert arguments first: lists become JSON strings through Gson, a
 * boolean becomes "1" or "2", and the verification variants fill in fixed flag strings.
 * ShopTypeFragment's getClassify is one caller of this path.
 */
package com.fenrevex.friendshop.framework;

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
import com.fenrevex.friendshop.bean.DelShopCartModel;
import com.fenrevex.friendshop.bean.EditShopCartModel;
import com.fenrevex.friendshop.bean.GetClassifyRequestModel;
import com.fenrevex.friendshop.bean.GetClassifyWareRequstModel;
import com.fenrevex.friendshop.bean.GetHomePageMoreRequestMode;
import com.fenrevex.friendshop.bean.GetHomePageRequestMode;
import com.fenrevex.friendshop.bean.GetHotSearchKeyModel;
import com.fenrevex.friendshop.bean.GetMorePreSaleClassifyWareModel;
import com.fenrevex.friendshop.bean.GetOrderDataModel;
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
import com.fenrevex.friendshop.bean.UrlBean;
import com.fenrevex.friendshop.bean.UserBean;
import com.fenrevex.friendshop.bean.VoucherRecord;
import com.fenrevex.friendshop.framework.api.NetAPIService;
import com.fenrevex.friendshop.framework.api.bean.AddressListMode;
import com.fenrevex.friendshop.framework.api.bean.AddressRequest;
import com.fenrevex.friendshop.framework.api.bean.AuthSMSAuthCodeRequest;
import com.fenrevex.friendshop.framework.api.bean.SendCodeRequest;
import com.google.gson.Gson;

import java.util.List;

import rx.Observer;

/**
 * 服务器接口：每个请求在后台线程执行，结果回到主线程的observer
 */
public class APIService {

    /**
     * 服务器地址（接口与H5页面同一地址）
     */
    public static String baseUrl = "https://api.store.example/";

    /**
     * The private constructor keeps the class from being instantiated; every member is used
     * statically.
     */
    private APIService() {
    }

    private static NetAPIService getService() {
        // Called again for every request and passed the current baseUrl each time, so a new value
        // assigned to the public baseUrl reaches the requests built after it.
        return NetworkManager.getInstance().getRetrofit(baseUrl).create(NetAPIService.class);
    }

    /**
     * H5页面地址，末尾不带"/"
     */
    public static String getUrl(int type) {
        // Removes at most one trailing slash: "host/" becomes "host", "host" is returned
        // unchanged, and "host//" becomes "host/".
        return baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
    }

    /**
     * 发送短信验证码，未经极验验证
     */
    public static void sendCode(Observer<SendCodeRequest> observer, String cellphone, String type, String countryCode) {
        // Sends empty strings for challenge, seccode and validate with flag "0"; sendCode1 fills
        // those three from its arguments and sends "1", so the flag and the fields change
        // together.
        NetworkManager.setSubscribe(getService().sendCode(cellphone, type, "", "", "", "0", countryCode), observer);
    }

    /**
     * 发送短信验证码，带极验验证结果
     */
    public static void sendCode1(Observer<SendCodeRequest> observer, String cellphone, String type, String challenge, String seccode, String validate, String countryCode) {
        // The arguments must keep the NetAPIService order cellphone, type, challenge, seccode,
        // validate, flag, countryCode; all are Strings, so a swap compiles without error.
        NetworkManager.setSubscribe(getService().sendCode(cellphone, type, challenge, seccode, validate, "1", countryCode), observer);
    }

    public static void sendVoiceAuthCode(Observer<SendCodeRequest> observer, String cellphone, String type) {
        // The voice variant of sendCode: the same empty verification fields and flag "0", but no
        // country code.
        NetworkManager.setSubscribe(getService().sendVoiceAuthCode(cellphone, type, "", "", "", "0"), observer);
    }

    public static void sendVoiceAuthCode1(Observer<SendCodeRequest> observer, String cellphone, String type, String challenge, String seccode, String validate) {
        // The voice counterpart of sendCode1, passing the caller's verification strings with flag
        // "1" and no country code.
        NetworkManager.setSubscribe(getService().sendVoiceAuthCode(cellphone, type, challenge, seccode, validate, "1"), observer);
    }

    public static void getAuthGeetest(Observer<AuthGeetest> observer) {
        // The wrapper's name differs from the endpoint's; trace it through
        // NetAPIService.getCodeId.
        NetworkManager.setSubscribe(getService().getCodeId(), observer);
    }

    /**
     * @param params 手机号、短信验证码、密码、昵称、头像、第三方id、第三方类型、验证凭证
     */
    public static void register(Observer<UserBean> observer, String[] params, String countryCode) {
        // params needs at least eight entries; indexes 0 to 7 map to the Javadoc order, and a
        // shorter array throws ArrayIndexOutOfBoundsException before any request is built.
        NetworkManager.setSubscribe(getService().register(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7], countryCode), observer);
    }

    public static void PaycancelOrder(Observer<Model> observer, String snfId) {
        // Forwards snfId to NetAPIService.PayCancelOrder; note the capitalised endpoint name.
        NetworkManager.setSubscribe(getService().PayCancelOrder(snfId), observer);
    }

    public static void cancelOrder(Observer<Model> observer, String snfId) {
        // Has no endpoint of its own; it reuses PaycancelOrder, so both names send the same
        // request.
        PaycancelOrder(observer, snfId);
    }

    public static void editShopCart(Observer<Model> observer, List<EditShopCartModel> style, List<EditShopCartModel> oldStyle) {
        // Each list is serialised with a new Gson into one JSON array string, so a two-item list
        // is sent as a single string field; style comes before oldStyle.
        NetworkManager.setSubscribe(getService().editShopCart(new Gson().toJson(style), new Gson().toJson(oldStyle)), observer);
    }

    public static void editShopCartV2(Observer<Model> observer, List<EditShopCartModel> style) {
        // Like editShopCart, but sends only the current list with no old one.
        NetworkManager.setSubscribe(getService().editShopCartV2(new Gson().toJson(style)), observer);
    }

    public static void delCart(Observer<Model> observer, List<DelShopCartModel> id) {
        // The whole selection goes out as one JSON string, so a single request covers every item
        // in the list.
        NetworkManager.setSubscribe(getService().delCart(new Gson().toJson(id)), observer);
    }

    public static void delCartV2(Observer<Model> observer, List<DelShopCartModel> style) {
        // The V2 delete serialises its list the same way as delCart.
        NetworkManager.setSubscribe(getService().delCartV2(new Gson().toJson(style)), observer);
    }

    public static void commodityMoveToCollect(Observer<Model> observer, List<DelShopCartModel> id) {
        // Moves the listed items in one request, using the same JSON serialisation as delCart.
        NetworkManager.setSubscribe(getService().commodityMoveToCollect(new Gson().toJson(id)), observer);
    }

    public static void commodityMoveToCollectV2(Observer<Model> observer, List<DelShopCartModel> id) {
        // The V2 move request, with the list serialised exactly as in commodityMoveToCollect.
        NetworkManager.setSubscribe(getService().commodityMoveToCollectV2(new Gson().toJson(id)), observer);
    }

    /**
     * @param isDefault 默认地址传"2"，其它为"1"
     */
    public static void setShippingAddress(Observer<AddressRequest> observer, String uniqueId, String addressId, String receiverName, String cellphone, String country, String province, String city, String district, String address, boolean isDefault) {
        NetworkManager.setSubscribe(getService().setShippingAddress(uniqueId, addressId, receiverName, cellphone, country, province, city, district, address, isDefault ? "2" : "1"), observer);
    }

    public static void addReceivePrizeAddress(Observer<BaseModel> observer, String recordId, String consignee, String address, String mobile) {
        // Returns a BaseModel rather than the Model used by most order and cart calls; the four
        // strings go in the order recordId, consignee, address, mobile.
        NetworkManager.setSubscribe(getService().addReceivePrizeAddress(recordId, consignee, address, mobile), observer);
    }

    public static void addToCollectV2(Observer<Model> observer, String id) {
        // A single id string is sent, not a JSON list.
        NetworkManager.setSubscribe(getService().addToCollectV2(id), observer);
    }

    public static void addTopic(Observer<TopicModel> observer, String uniqueId, String wareId, String parentId, String content, String isBusiness) {
        // Five strings in the order uniqueId, wareId, parentId, content, isBusiness; isBusiness is
        // sent as a String, not a boolean.
        NetworkManager.setSubscribe(getService().addTopic(uniqueId, wareId, parentId, content, isBusiness), observer);
    }

    public static void addToShopCartV2(Observer<AddCartResponseModel> observer, String id, String stock_id, String join_count) {
        // join_count is sent as a String, so the caller formats the number.
        NetworkManager.setSubscribe(getService().addToShopCartV2(id, stock_id, join_count), observer);
    }

    public static void aliOSSAuth(Observer<AliOSSAuthModel> observer, String id) {
        // Forwards id unchanged and returns the model for the OSS authorisation.
        NetworkManager.setSubscribe(getService().aliOSSAuth(id), observer);
    }

    public static void aliPay(Observer<AliPayModel> observer, String snfId, String payType) {
        // snfId first, payType second.
        NetworkManager.setSubscribe(getService().aliPay(snfId, payType), observer);
    }

    public static void applyForReturnMoneyOrCommodity(Observer<Model> observer, String orderId, String reason, String memo, String images) {
        // images travels as a single string, so several images have to be combined by the caller.
        NetworkManager.setSubscribe(getService().applyForReturnMoneyOrCommodity(orderId, reason, memo, images), observer);
    }

    public static void authPayPassword(Observer<AuthSMSAuthCodeRequest> observer, String uniqueId, String payPassword) {
        // Takes the account's uniqueId and the pay password, passed through unchanged.
        NetworkManager.setSubscribe(getService().authPayPassword(uniqueId, payPassword), observer);
    }

    public static void authRealName(Observer<AuthSMSAuthCodeRequest> observer, String uniqueId, String name, String authType, String cardNum) {
        // Arguments go in the order uniqueId, name, authType, cardNum.
        NetworkManager.setSubscribe(getService().authRealName(uniqueId, name, authType, cardNum), observer);
    }

    public static void authSMSAuthCode(Observer<AuthSMSAuthCodeRequest> observer, String cellphone, String authCode, String type, String countryCode) {
        // Checks a code by cellphone, with countryCode last.
        NetworkManager.setSubscribe(getService().authSMSAuthCode(cellphone, authCode, type, countryCode), observer);
    }

    public static void bindThirdPlatform(Observer<SendCodeRequest> observer, String uniqueId, String unionId, String channelType) {
        // unionId and channelType go to the endpoint with the account's uniqueId.
        NetworkManager.setSubscribe(getService().bindThirdPlatform(uniqueId, unionId, channelType), observer);
    }

    public static void cancelCommodityRemind(Observer<Model> observer, String id) {
        // Removes the reminder set by commodityRemind for the same id.
        NetworkManager.setSubscribe(getService().cancelCommodityRemind(id), observer);
    }

    public static void cancelForReturnMoneyOrCommodity(Observer<Model> observer, String orderId) {
        // Takes only orderId, unlike applyForReturnMoneyOrCommodity, which also sends reason, memo
        // and images.
        NetworkManager.setSubscribe(getService().cancelForReturnMoneyOrCommodity(orderId), observer);
    }

    public static void changeAuthCellphone(Observer<SendCodeRequest> observer, String uniqueId, String encryptStr, String newCellphone, String newCellphoneCode, String type, String countryCode) {
        // Six strings; encryptStr sits between uniqueId and newCellphone, and countryCode comes
        // last.
        NetworkManager.setSubscribe(getService().changeAuthCellphone(uniqueId, encryptStr, newCellphone, newCellphoneCode, type, countryCode), observer);
    }

    public static void changeLoginPassword(Observer<SendCodeRequest> observer, String uniqueId, String oldPassword, String newPassword) {
        // The old password precedes the new one; both are Strings, so a swap would not be caught
        // by the compiler.
        NetworkManager.setSubscribe(getService().changeLoginPassword(uniqueId, oldPassword, newPassword), observer);
    }

    public static void check_update(Observer<CheckUpdateModel> observer) {
        // Takes no arguments besides the observer.
        NetworkManager.setSubscribe(getService().check_update(), observer);
    }

    public static void checkPayPassword(Observer<SendCodeRequest> observer, String uniqueId, String payPassword) {
        // The same argument pair as authPayPassword, but sent to a different endpoint.
        NetworkManager.setSubscribe(getService().checkPayPassword(uniqueId, payPassword), observer);
    }

    public static void clearFailureCommodityOfCart(Observer<Model> observer) {
        // Sends no parameters; the request names no items.
        NetworkManager.setSubscribe(getService().clearFailureCommodityOfCart(), observer);
    }

    public static void clearFailureCommodityOfCollect(Observer<Model> observer) {
        // The collection counterpart of clearFailureCommodityOfCart, again with no parameters.
        NetworkManager.setSubscribe(getService().clearFailureCommodityOfCollect(), observer);
    }

    public static void commodityRemind(Observer<Model> observer, String id) {
        // Sets a reminder for the given id.
        NetworkManager.setSubscribe(getService().commodityRemind(id), observer);
    }

    public static void confirmReceiveCommodity(Observer<Model> observer, String orderId) {
        // Forwards orderId only.
        NetworkManager.setSubscribe(getService().confirmReceiveCommodity(orderId), observer);
    }

    public static void createOrder(Observer<CreateConfrimOrderModel> observer, String commodityInfo, double payBalance, double paySnfCoin, String addressId, double payCash) {
        // payBalance, paySnfCoin and payCash are all doubles, so swapping two of them compiles
        // without error; keep the order payBalance, paySnfCoin, addressId, payCash.
        NetworkManager.setSubscribe(getService().createOrder(commodityInfo, payBalance, paySnfCoin, addressId, payCash), observer);
    }

    public static void delCollectV2(Observer<Model> observer, String id) {
        // Removes one collected item by id.
        NetworkManager.setSubscribe(getService().delCollectV2(id), observer);
    }

    public static void deleteOrder(Observer<Model> observer, String orderId) {
        // Forwards orderId only.
        NetworkManager.setSubscribe(getService().deleteOrder(orderId), observer);
    }

    public static void delShippingAddress(Observer<SendCodeRequest> observer, String uniqueId, String addressId) {
        // Removes an address by uniqueId and addressId.
        NetworkManager.setSubscribe(getService().delShippingAddress(uniqueId, addressId), observer);
    }

    public static void feedback(Observer<SendCodeRequest> observer, String uniqueId, String opinion, String picUrl, String contact) {
        // opinion, picUrl and contact follow uniqueId in that order.
        NetworkManager.setSubscribe(getService().feedback(uniqueId, opinion, picUrl, contact), observer);
    }

    public static void getActivityPromotion(Observer<ActivityPromotionModel> observer) {
        // Takes no arguments besides the observer.
        NetworkManager.setSubscribe(getService().getActivityPromotion(), observer);
    }

    public static void getAllPersonalMsg(Observer<UserBean> observer, String uniqueId) {
        // Fetches a UserBean for uniqueId, the same result type that login and register return.
        NetworkManager.setSubscribe(getService().getAllPersonalMsg(uniqueId), observer);
    }

    public static void getClassify(Observer<GetClassifyRequestModel> observer) {
        // The request behind ShopTypeFragment.getClassify, whose observer fills the category list.
        NetworkManager.setSubscribe(getService().getClassify(), observer);
    }

    public static void getClassifyWare(Observer<GetClassifyWareRequstModel> observer, String classifyId, String offset, String sortType) {
        // offset is a String; classifyId, offset and sortType go in that order.
        NetworkManager.setSubscribe(getService().getClassifyWare(classifyId, offset, sortType), observer);
    }

    public static void getCollectInfoV2(Observer<CollectListModel> observer, String time) {
        // The time string is forwarded as given.
        NetworkManager.setSubscribe(getService().getCollectInfoV2(time), observer);
    }

    public static void getCommentRecord(Observer<CommentRecor> observer, String uniqueId, String time) {
        // uniqueId precedes time.
        NetworkManager.setSubscribe(getService().getCommentRecord(uniqueId, time), observer);
    }

    public static void getCommodityInfoV2(Observer<ProductInfoData> observer, String id) {
        // Takes a single id and returns ProductInfoData.
        NetworkManager.setSubscribe(getService().getCommodityInfoV2(id), observer);
    }

    public static void getCommodityList(Observer<ProductListModel> observer, String token) {
        // Forwards the token string unchanged.
        NetworkManager.setSubscribe(getService().getCommodityList(token), observer);
    }

    public static void getCommodityListV2(Observer<ProductListModel> observer, String time_end_presale) {
        // Takes time_end_presale where the first version takes a token; both return
        // ProductListModel.
        NetworkManager.setSubscribe(getService().getCommodityListV2(time_end_presale), observer);
    }

    public static void getCommodityNormsV2(Observer<CommodityNormData> observer, String id) {
        // Takes a single id and returns the specification data.
        NetworkManager.setSubscribe(getService().getCommodityNormsV2(id), observer);
    }

    public static void getCommodityPromotionListV2(Observer<CommodityPromotionListModel> observer, String sort, String activityId) {
        // sort precedes activityId.
        NetworkManager.setSubscribe(getService().getCommodityPromotionListV2(sort, activityId), observer);
    }

    public static void getGiftInfo(Observer<RequestGiftModel> observer, String ware_id, String activityId) {
        // ware_id precedes activityId.
        NetworkManager.setSubscribe(getService().getGiftInfo(ware_id, activityId), observer);
    }

    public static void getGiftListV2(Observer<GiftListModel> observer, String ware_id) {
        // Takes ware_id only.
        NetworkManager.setSubscribe(getService().getGiftListV2(ware_id), observer);
    }

    public static void getHomePage(Observer<GetHomePageRequestMode> observer) {
        // Takes no arguments besides the observer.
        NetworkManager.setSubscribe(getService().getHomePage(), observer);
    }

    public static void getHotSearchKey(Observer<GetHotSearchKeyModel> observer) {
        // Takes no arguments besides the observer.
        NetworkManager.setSubscribe(getService().getHotSearchKey(), observer);
    }

    public static void getLotteryRecord(Observer<LotteryRecordModel> observer) {
        // Takes no arguments besides the observer.
        NetworkManager.setSubscribe(getService().getLotteryRecord(), observer);
    }

    public static void getMoneyRecord(Observer<MoneyRecord> observer, String uniqueId, String time) {
        // uniqueId and time are forwarded in that order.
        NetworkManager.setSubscribe(getService().getMoneyRecord(uniqueId, time), observer);
    }

    public static void getMoreFromModule(Observer<GetWareMoreRequestMode> observer, String offset, String moduleId) {
        // offset comes first and moduleId second; getMoreWillWare uses the same order with
        // classifyId.
        NetworkManager.setSubscribe(getService().getMoreFromModule(offset, moduleId), observer);
    }

    public static void getMoreHomePage(Observer<GetHomePageMoreRequestMode> observer, String sort, String count) {
        // sort and count are Strings, forwarded unchanged.
        NetworkManager.setSubscribe(getService().getMoreHomePage(sort, count), observer);
    }

    public static void getMorePastWare(Observer<GetWareMoreRequestMode> observer, String offset) {
        // Takes only offset.
        NetworkManager.setSubscribe(getService().getMorePastWare(offset), observer);
    }

    public static void getMorePreSaleClassifyWare(Observer<GetMorePreSaleClassifyWareModel> observer, String classifyId, String count, String sortType) {
        // Pages with count, unlike getClassifyWare, which uses offset; count sits between
        // classifyId and sortType.
        NetworkManager.setSubscribe(getService().getMorePreSaleClassifyWare(classifyId, count, sortType), observer);
    }

    public static void getMoreWillWare(Observer<GetWareMoreRequestMode> observer, String offset, String classifyId) {
        // offset precedes classifyId.
        NetworkManager.setSubscribe(getService().getMoreWillWare(offset, classifyId), observer);
    }

    public static void getMyShoppingCardRecord(Observer<ShoppingCardRecord> observer, String uniqueId, String time) {
        // uniqueId precedes time.
        NetworkManager.setSubscribe(getService().getMyShoppingCardRecord(uniqueId, time), observer);
    }

    public static void getOpenedRedPacket(Observer<HongBaoListQequestModel> observer, String customerId, String time) {
        // customerId precedes time.
        NetworkManager.setSubscribe(getService().getOpenedRedPacket(customerId, time), observer);
    }

    public static void getOrderData(Observer<GetOrderDataModel> observer, String condition, String addressId) {
        // condition precedes addressId.
        NetworkManager.setSubscribe(getService().getOrderData(condition, addressId), observer);
    }

    public static void getOrderInfo(Observer<OrderStatusModel> observer, String orderId) {
        // Forwards orderId only.
        NetworkManager.setSubscribe(getService().getOrderInfo(orderId), observer);
    }

    public static void getOrderList(Observer<NewGetOrderListModel> observer, String orderDate, String type) {
        // orderDate precedes type.
        NetworkManager.setSubscribe(getService().getOrderList(orderDate, type), observer);
    }

    public static void getPastCommodityList(Observer<LastProductModel> observer, String time_end_presale) {
        // The first version is keyed by time_end_presale, whereas getPastCommodityListV2 takes
        // sort; both return LastProductModel.
        NetworkManager.setSubscribe(getService().getPastCommodityList(time_end_presale), observer);
    }

    public static void getPastCommodityListV2(Observer<LastProductModel> observer, String sort) {
        // Takes sort only.
        NetworkManager.setSubscribe(getService().getPastCommodityListV2(sort), observer);
    }

    public static void getPastWareCommentV2(Observer<PastWareCommentModel> observer, String id, String time) {
        // id precedes time.
        NetworkManager.setSubscribe(getService().getPastWareCommentV2(id, time), observer);
    }

    public static void getPaySurplusTime(Observer<OrderTimeModel> observer, String snfId) {
        // Forwards snfId and returns an OrderTimeModel.
        NetworkManager.setSubscribe(getService().getPaySurplusTime(snfId), observer);
    }

    public static void getPreSaleClassifyWare(Observer<GetClassifyWareRequstModel> observer, String classifyId, String sortType) {
        // Takes no offset; classifyId precedes sortType.
        NetworkManager.setSubscribe(getService().getPreSaleClassifyWare(classifyId, sortType), observer);
    }

    public static void getPromotionPopPage(Observer<PromotionStartPageModel> observer) {
        // Returns the same PromotionStartPageModel type as getPromotionStartPage.
        NetworkManager.setSubscribe(getService().getPromotionPopPage(), observer);
    }

    public static void getPromotionStartPage(Observer<PromotionStartPageModel> observer) {
        // Takes no arguments besides the observer.
        NetworkManager.setSubscribe(getService().getPromotionStartPage(), observer);
    }

    public static void getRedPacket(Observer<GetResPacketModel> observer, String customerId) {
        // Returns the same GetResPacketModel type as getUnopenedRedPacket.
        NetworkManager.setSubscribe(getService().getRedPacket(customerId), observer);
    }

    public static void getRefundDetail(Observer<RefundResultDetailModel> observer, String refundId) {
        // Takes refundId only.
        NetworkManager.setSubscribe(getService().getRefundDetail(refundId), observer);
    }

    public static void getRefundInfo(Observer<RefundInfoModel> observer, String refundId) {
        // Same refundId argument as getRefundDetail, but a different endpoint and result type.
        NetworkManager.setSubscribe(getService().getRefundInfo(refundId), observer);
    }

    public static void getRefundList(Observer<ReturnGoodsListModel> observer, String uniqueId, String time) {
        // uniqueId precedes time.
        NetworkManager.setSubscribe(getService().getRefundList(uniqueId, time), observer);
    }

    public static void getRefundProgress(Observer<RefundProgressModel> observer, String refundId) {
        // Takes refundId only.
        NetworkManager.setSubscribe(getService().getRefundProgress(refundId), observer);
    }

    public static void getSellerAddress(Observer<SellerAddressModel> observer, String ware_id, String order_id, String seller_id) {
        // Three ids in the order ware_id, order_id, seller_id, all Strings.
        NetworkManager.setSubscribe(getService().getSellerAddress(ware_id, order_id, seller_id), observer);
    }

    public static void getServerDomainName(Observer<UrlBean> observer) {
        // Takes no arguments besides the observer.
        NetworkManager.setSubscribe(getService().getServerDomainName(), observer);
    }

    public static void getShippingAddress(Observer<AddressListMode> observer, String uniqueId) {
        // Returns an AddressListMode for uniqueId.
        NetworkManager.setSubscribe(getService().getShippingAddress(uniqueId), observer);
    }

    public static void getShopCartList(Observer<ShopCartModel> observer) {
        // The first version and getShopCartListV2 both return ShopCartModel.
        NetworkManager.setSubscribe(getService().getShopCartList(), observer);
    }

    public static void getShopCartListV2(Observer<ShopCartModel> observer) {
        // Takes no arguments besides the observer.
        NetworkManager.setSubscribe(getService().getShopCartListV2(), observer);
    }

    public static void getTopics(Observer<TopicListModel> observer, String uniqueId, String wareId, String topicId) {
        // uniqueId, wareId and topicId are forwarded in order.
        NetworkManager.setSubscribe(getService().getTopics(uniqueId, wareId, topicId), observer);
    }

    public static void getUnopenedRedPacket(Observer<GetResPacketModel> observer, String customerId) {
        // Takes customerId only.
        NetworkManager.setSubscribe(getService().getUnopenedRedPacket(customerId), observer);
    }

    public static void getVoucherRecord(Observer<VoucherRecord> observer, String uniqueId, String time) {
        // uniqueId precedes time.
        NetworkManager.setSubscribe(getService().getVoucherRecord(uniqueId, time), observer);
    }

    public static void hf_check(Observer<HfCheckModel> observer) {
        // Takes no arguments besides the observer.
        NetworkManager.setSubscribe(getService().hf_check(), observer);
    }

    public static void judgeIsRefundCommodity(Observer<Model> observer, String orderId) {
        // Forwards orderId only.
        NetworkManager.setSubscribe(getService().judgeIsRefundCommodity(orderId), observer);
    }

    public static void login(Observer<UserBean> observer, String cellphone, String password, String authCode, String unionId, String channelType, String countryCode) {
        // Six strings in the order cellphone, password, authCode, unionId, channelType,
        // countryCode; a swap still compiles.
        NetworkManager.setSubscribe(getService().login(cellphone, password, authCode, unionId, channelType, countryCode), observer);
    }

    public static void logout(Observer<SendCodeRequest> observer, String uniqueId) {
        // Takes uniqueId only.
        NetworkManager.setSubscribe(getService().logout(uniqueId), observer);
    }

    public static void lotteryDraw(Observer<LotteryDrawModel> observer) {
        // Takes no arguments besides the observer.
        NetworkManager.setSubscribe(getService().lotteryDraw(), observer);
    }

    public static void noPayOrderClose(Observer<Model> observer) {
        // Sends no parameters.
        NetworkManager.setSubscribe(getService().noPayOrderClose(), observer);
    }

    public static void openRedPacket(Observer<RedPaModel> observer, String customerId, int id) {
        // id is an int here, while most other ids in this class are Strings.
        NetworkManager.setSubscribe(getService().openRedPacket(customerId, id), observer);
    }

    public static void postOrderData(Observer<PostOrderDataModel> observer, String snfId, String payType) {
        // snfId precedes payType, as in aliPay.
        NetworkManager.setSubscribe(getService().postOrderData(snfId, payType), observer);
    }

    public static void promotion(Observer<PromotionModel> observer) {
        // Takes no arguments besides the observer.
        NetworkManager.setSubscribe(getService().promotion(), observer);
    }

    public static void realNameAuthentication(Observer<SendCodeRequest> observer, String uniqueId, String name, String certificateType, String idNum, String picUrl) {
        // Five strings; certificateType comes before idNum.
        NetworkManager.setSubscribe(getService().realNameAuthentication(uniqueId, name, certificateType, idNum, picUrl), observer);
    }

    public static void searchCommodity(Observer<GetWareMoreRequestMode> observer, String keyStr, String offset, boolean isPreSaleNext, String sortType) {
        // isPreSaleNext stays a boolean all the way to NetAPIService, whereas setShippingAddress
        // converts its boolean to "2" or "1".
        NetworkManager.setSubscribe(getService().searchCommodity(keyStr, offset, isPreSaleNext, sortType), observer);
    }

    public static void setDefaultShippingAddress(Observer<SendCodeRequest> observer, String uniqueId, String addressId) {
        // Takes uniqueId and addressId.
        NetworkManager.setSubscribe(getService().setDefaultShippingAddress(uniqueId, addressId), observer);
    }

    public static void setNewBirthday(Observer<SendCodeRequest> observer, String uniqueId, String newBirthday) {
        // The birthday is passed as a string, formatted by the caller.
        NetworkManager.setSubscribe(getService().setNewBirthday(uniqueId, newBirthday), observer);
    }

    public static void setNewIcon(Observer<SendCodeRequest> observer, String uniqueId, String newIcon) {
        // newIcon is passed as a string value.
        NetworkManager.setSubscribe(getService().setNewIcon(uniqueId, newIcon), observer);
    }

    public static void setNewNickname(Observer<SendCodeRequest> observer, String uniqueId, String newNickname) {
        // Takes uniqueId and the new nickname.
        NetworkManager.setSubscribe(getService().setNewNickname(uniqueId, newNickname), observer);
    }

    public static void setNewPassword(Observer<SendCodeRequest> observer, String cellphone, String newPassword, String encryptStr, String countryCode) {
        // Identified by cellphone rather than uniqueId; encryptStr comes after the new password.
        NetworkManager.setSubscribe(getService().setNewPassword(cellphone, newPassword, encryptStr, countryCode), observer);
    }

    public static void setNewSex(Observer<SendCodeRequest> observer, String uniqueId, int newSex) {
        // newSex is an int, forwarded without conversion.
        NetworkManager.setSubscribe(getService().setNewSex(uniqueId, newSex), observer);
    }

    public static void setPayPassword(Observer<SendCodeRequest> observer, String uniqueId, String payPassword) {
        // Same argument pair as checkPayPassword.
        NetworkManager.setSubscribe(getService().setPayPassword(uniqueId, payPassword), observer);
    }

    public static void shareCommodityUrlHandle(Observer<Model> observer, String url, String type) {
        // url precedes type.
        NetworkManager.setSubscribe(getService().shareCommodityUrlHandle(url, type), observer);
    }

    public static void submitComment(Observer<Model> observer, String orderId, String ware_id, String content, String urls, String star_count, String isAnonymous) {
        // star_count and isAnonymous are Strings, so the caller formats both.
        NetworkManager.setSubscribe(getService().submitComment(orderId, ware_id, content, urls, star_count, isAnonymous), observer);
    }

    public static void submitLogisticInfo(Observer<Model> observer, String refundId, String logisticCompany, String logisticNumber, String cellphone, String refundDescription, String logisticImage) {
        // Six strings, with refundId first and logisticImage last.
        NetworkManager.setSubscribe(getService().submitLogisticInfo(refundId, logisticCompany, logisticNumber, cellphone, refundDescription, logisticImage), observer);
    }

    public static void submitRefundApply(Observer<Model> observer, String orderId, String wareId, String refundCommodityData, String refundReason, String refundDescription, String refundImage, String refundType) {
        // Seven strings; refundType is last and refundCommodityData is third.
        NetworkManager.setSubscribe(getService().submitRefundApply(orderId, wareId, refundCommodityData, refundReason, refundDescription, refundImage, refundType), observer);
    }

    public static void submitRefundRequest(Observer<Model> observer, String logisticsCompany, String order_id, String logisticsOrder, String refundMemo, String urls) {
        // logisticsCompany comes before order_id here, unlike most order calls, which put the
        // order id first.
        NetworkManager.setSubscribe(getService().submitRefundRequest(logisticsCompany, order_id, logisticsOrder, refundMemo, urls), observer);
    }

    public static void waitSellerConfirm(Observer<Model> observer, String snfId) {
        // Forwards snfId only.
        NetworkManager.setSubscribe(getService().waitSellerConfirm(snfId), observer);
    }

    /**
     * 提现页面以Observer<Object>接收结果
     */
    @SuppressWarnings("unchecked")
    public static void withdraw(Observer<? super Model> observer, String uniqueId, String money, String cardNum, String password) {
        // The wildcard lets a caller pass an Observer<Object>; the unchecked cast only changes the
        // static type, and the observer still receives Model values, which any Observer<Object>
        // accepts.
        NetworkManager.setSubscribe(getService().withdraw(uniqueId, money, cardNum, password), (Observer<Model>) observer);
    }
}
