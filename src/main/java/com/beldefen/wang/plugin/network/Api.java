/*
 * Declares the Retrofit HTTP interface through which the app reaches its backend: accounts and
 * payments, login and registration, driver and call-car orders, guide groups and bookkeeping,
 * ticket verification and wholesale orders. Retrofit builds each method at runtime from its
 * annotations; most return an rx.Observable whose payload is wrapped in Result, upGuideLicenseImg
 * returns a Call of UploadImageBean, and downloadPicture returns a raw ResponseBody. The access
 * token travels in one of two ways: as an explicit "access-token" query parameter, or as an entry
 * the caller puts into a @QueryMap. A few paths are declared more than once with different shapes,
 * such as withdraw-add as both GET and POST and tally-enclosure with two multipart forms.
 */
package com.beldefen.wang.plugin.network;

import android.support.v4.util.ArrayMap;

import com.beldefen.wang.ui.bean.AccountfrozenBean;
import com.beldefen.wang.ui.bean.AccountinfoBean;
import com.beldefen.wang.ui.bean.Accountlogbillinfo;
import com.beldefen.wang.ui.bean.BalanceBean;
import com.beldefen.wang.ui.bean.BankinfoBean;
import com.beldefen.wang.ui.bean.BilllistBean;
import com.beldefen.wang.ui.bean.CarfareinfoBean;
import com.beldefen.wang.ui.bean.Company;
import com.beldefen.wang.ui.bean.GroupcostinfoBean;
import com.beldefen.wang.ui.bean.MessageBean;
import com.beldefen.wang.ui.bean.MyscheduleBean;
import com.beldefen.wang.ui.bean.PersonCenterBean;
import com.beldefen.wang.ui.bean.PersonDetailInfoBean;
import com.beldefen.wang.ui.bean.RechargeinfoBean;
import com.beldefen.wang.ui.bean.WechatpayBean;
import com.beldefen.wang.ui.bean.WitdrawlistBean;
import com.beldefen.wang.ui.bean.WithdrawaddBean;
import com.beldefen.wang.ui.bean.WithdrawinfoBean;
import com.beldefen.wang.ui.bean.car.SeatNumBean;
import com.beldefen.wang.ui.bean.driver.AccountbillBean;
import com.beldefen.wang.ui.bean.driver.AccountcountBean;
import com.beldefen.wang.ui.bean.driver.CarInfoBean;
import com.beldefen.wang.ui.bean.driver.DriverInfoBeanV2;
import com.beldefen.wang.ui.bean.driver.WriteOffDetailBean;
import com.beldefen.wang.ui.bean.driver.WriteOffItem;
import com.beldefen.wang.ui.bean.guides.BillDetailsRejectedBean;
import com.beldefen.wang.ui.bean.guides.CurrencyBean;
import com.beldefen.wang.ui.bean.guides.GroupResBean;
import com.beldefen.wang.ui.bean.guides.GuideBillDetailsListBean;
import com.beldefen.wang.ui.bean.guides.GuideDetailInfo;
import com.beldefen.wang.ui.bean.guides.GuideGroupDetailstDayBean;
import com.beldefen.wang.ui.bean.guides.GuideGrouplistBean;
import com.beldefen.wang.ui.bean.guides.GuideLine;
import com.beldefen.wang.ui.bean.guides.Order;
import com.beldefen.wang.ui.bean.guides.ResourceDetailBean;
import com.beldefen.wang.ui.bean.guides.ResourceListBean;
import com.beldefen.wang.ui.bean.guides.SupResListBean;
import com.beldefen.wang.ui.bean.guides.TipDescriptionBean;
import com.beldefen.wang.ui.bean.guides.Todaytourist;
import com.beldefen.wang.ui.bean.guides.Visitors;
import com.beldefen.wang.ui.bean.guides.account.AddAccountDetail;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;
import com.beldefen.wang.ui.bean.guides.account.UploadImageBean;
import com.beldefen.wang.ui.bean.verification.VerificationResult;
import com.beldefen.wang.ui.bean.wholesale.DepartmentListBean;
import com.beldefen.wang.ui.bean.wholesale.DepartmentUserBean;
import com.beldefen.wang.ui.bean.wholesale.LineOrderInfoBean;
import com.beldefen.wang.ui.bean.wholesale.LineOrderListBean;
import com.beldefen.wang.ui.bean.wholesale.OperateOrderData;
import com.beldefen.wang.ui.bean.wholesale.OrderPriceDetailBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface Api {

    /**
     * Generic GET for any endpoint: the caller supplies the relative path, and encoded = true
     * inserts it as-is, so "v1/message" keeps its slash instead of having it percent-encoded. Each
     * map entry becomes one query parameter. This is also where a caller must add the token, since
     * the method has no access-token argument. The payload is typed as String, so callers receive
     * it unparsed.
     */
    @GET("{url}")
    rx.Observable<Result<String>> get(@Path(value = "url", encoded = true) String url, @QueryMap Map<String, String> path);

    /**
     * Generic form POST. The path is inserted unencoded, the token is sent as the "access-token"
     * query parameter, and every map entry becomes one form field. Retrofit requires at least one
     * field on a form-encoded request, so passing an empty map makes the call fail when it is
     * built.
     */
    @FormUrlEncoded
    @POST("{url}")
    rx.Observable<Result<String>> post(@Path(value = "url", encoded = true) String url, @Query("access-token") String token, @FieldMap Map<String, String> map);

    /**
     * Generic DELETE with no request body. As in get, the path is inserted unencoded and every
     * identifier, the token included, must travel in the query map.
     */
    @DELETE("{url}")
    rx.Observable<Result<String>> delete(@Path(value = "url", encoded = true) String url, @QueryMap Map<String, String> path);

    /**
     * Generic form-encoded PUT. It has no separate token parameter, so any token must be placed in
     * the field map together with the other fields. The payload is typed as Object, which leaves
     * its shape up to the converter.
     */
    @FormUrlEncoded
    @PUT("{url}")
    rx.Observable<Result<Object>> put(@Path(value = "url", encoded = true) String url, @FieldMap Map<String, String> id);



    /** 支付宝充值 */
    @POST("v1/account/recharge-alipay-new")
    @FormUrlEncoded
    rx.Observable<Result<String>> rechargealipay(@QueryMap Map<String, String> map,
                                                 @FieldMap Map<String, String> id);

    /** 微信充值 */
    @POST("v1/account/wechat-pay")
    @FormUrlEncoded
    rx.Observable<Result<WechatpayBean>> accountwechatpay(@QueryMap Map<String, String> map,
                                                          @FieldMap Map<String, String> id);

    /** 账单列表 */
    @GET("v1/account/bill-list")
    rx.Observable<Result<List<BilllistBean>>> accountbilllist(@QueryMap Map<String, String> map);

    /** 冻结 */
    @GET("v1/account/frozen")
    rx.Observable<Result<AccountfrozenBean>> accountfrozen(@QueryMap Map<String, String> map);

    /** 团费信息 */
    @GET("v1/account/group-cost-info")
    rx.Observable<Result<GroupcostinfoBean>> accountgroupcostinfo(@QueryMap Map<String, String> map);

    /** 账户信息*/
    @GET("v1/account/account-info")
    rx.Observable<Result<AccountinfoBean>> accountinfo(@QueryMap Map<String, String> map);

    /** 充值信息 */
    @GET("v1/account/recharge-info")
    rx.Observable<Result<RechargeinfoBean>> accountrechargeinfo(@QueryMap Map<String, String> map);

    /** 包车账单-信息 */
    @GET("v1/account/carfare-info")
    rx.Observable<Result<CarfareinfoBean>> carfareinfo(@QueryMap Map<String, String> map);

    /** 叫车账单-信息 */
    @GET("v1/account/call-carfare-info")
    rx.Observable<Result<CarfareinfoBean>> callcarfareinfo(@QueryMap Map<String, String> map);

    /** 账户列表(包车) */
    @GET("v1/account/carfare-list")
    rx.Observable<Result<List<CarfareinfoBean>>> carfarelist(@QueryMap Map<String, String> map);

    /** 账户记录 */
    @GET("v1/account/account-log")
    rx.Observable<Result<List<BilllistBean.ItemsBean>>> accountaccountlog(@QueryMap Map<String, String> map);

    /** 提现 */
    @GET("v1/account/withdraw-add")
    rx.Observable<Result<WithdrawaddBean>> withdrawadd(@QueryMap Map<String, String> map);


    /**
     * 登录
     *
     * @param version 版本号
     * @param params  参数
     * @return Observable<Result < String>>
     */
    @POST("{version}/user/login")
    @FormUrlEncoded
    rx.Observable<Result<String>> login(@Path(value = "version", encoded = true) String version,
                                        @FieldMap Map<String, String> params);

    /**
     * Uses the same versioned login path as login, but sends three fixed form fields: mobile,
     * sms_verify_code and login_type. A null argument makes Retrofit omit that field rather than
     * send it empty.
     */
    @POST("{version}/user/login")
    @FormUrlEncoded
    rx.Observable<Result<String>> loginWithVerifyCode(@Path(value = "version", encoded = true) String version,
                                        @Field("mobile") String mobile, @Field("sms_verify_code") String sms_verify_code, @Field("login_type") String login_type);

    /**
     * 获取验证码
     *
     * @param mobile 手机号
     */
    @POST("v1/user/get-register-sms")
    @FormUrlEncoded
    rx.Observable<Result<Object>> verifyCode(@Field("mobile") String mobile);

    /**
     * 注册
     *
     * @param mobile         手机号
     * @param password       登录密码
     * @param sms_verify_code 短信验证码
     * @param register_channel 注册来源
     * @return Observable<Result < String>>
     */
    @POST("v1/user/register")
    @FormUrlEncoded
    rx.Observable<Result<String>> register(@Field("mobile") String mobile, @Field("password") String password,
                                           @Field("sms_verify_code") String sms_verify_code, @Field("register_channel") int register_channel);


    /**
     * 司机首页
     *
     * @param token    用户信息
     * @return Observable<Result < Map < String, Object>>>
     */
    @POST("v2/car/driver/home")
    @FormUrlEncoded
    rx.Observable<Result<Map<String, Object>>> indexForDriver(@Query("access-token") String token, @Field("company_id") String company_id);


    /**
     * 车辆信息
     *
     * @param token    用户信息
     * @return Observable<Result < CarInfoBean>>
     */
    @POST("v1/car/car/getinfo")
    @FormUrlEncoded
    rx.Observable<Result<CarInfoBean>> getMyCarInfo(@Query("access-token") String token, @Field("company_id") String company_id);

    /**
     * 司机信息
     *
     * @param token    用户信息
     * @return Observable<Result < DriverInfoBeanV2>>
     */
    @GET("v2/car/driver/driver-info")
    rx.Observable<Result<DriverInfoBeanV2>> getSJInfo(@Query("access-token") String token, @Query("company_id") String company_id);

    /**
     * 导游信息详情
     *
     * @param token    用户信息
     * @return Observable<Result < GuideDetailInfo>>
     */
    @GET("v1/guide/info/detail")
    rx.Observable<Result<GuideDetailInfo>> guideinfodetail(@Query("access-token") String token, @Query("company_id") String company_id);

    /**
     * 更新导游信息
     *
     * @param token    用户信息
     * @return Observable<Result < String>>
     */
    @POST("v1/guide/info/update-guide")
    @FormUrlEncoded
    rx.Observable<Result<String>> submitGuideInfo(@Query("access-token") String token, @FieldMap Map<String, Object> params);

    /**
     * PUT to a call-car order. The first parameter, named token, is actually the order id placed
     * in the path, and the real token goes in access-token. The map is sent as the raw request
     * body through the configured converter, not form-encoded. Because encoded = true, the id is
     * inserted unencoded.
     */
    @PUT("v1/callcar/order/{id}")
    rx.Observable<Result<Object>> callcarorder(@Path(value = "id", encoded = true) String token, @Query("access-token") String access_token, @Body Map<String, String> map);

    /**
     * Form POST to the car's extended settings. Retrofit turns the int fields id and is_reception
     * into their decimal strings, for example 1 becomes "1", while reception_lowest is sent
     * exactly as the caller formats it.
     */
    @POST("v1/car/car/setextend")
    @FormUrlEncoded
    rx.Observable<Result<Object>> orderSetting(@Query("access-token") String token, @Field("id") int id, @Field("is_reception") int is_reception, @Field("reception_lowest") String reception_lowest);


    @POST("v1/callcar/car/seatnum")
    rx.Observable<Result<SeatNumBean>> getSeatNum(@Query("access-token") String token);

    /**
     * Bid count for call-car. Both the token and any other query values come from the first map,
     * while the form body comes from the second; the two maps carry different parts of the request
     * and cannot be swapped.
     */
    @POST("v1/callcar/car/bid-count")
    @FormUrlEncoded
    rx.Observable<Result<String>> bidcount(@QueryMap Map<String, String> map,
                                           @FieldMap Map<String, String> id);


    /**
     * Unlike callcarorder, the id path parameter here is not marked encoded, so Retrofit
     * percent-encodes it. An id containing "/" arrives as a single path segment instead of
     * splitting the path.
     */
    @GET("v1/callcar/order/{id}")
    rx.Observable<Result<Order>> orderDetailForCarCall(@Path("id") String id, @Query("access-token") String token);

    /** 再次下单 */
    @POST("v1/callcar/order/again-order")
    @FormUrlEncoded
    rx.Observable<Result<HashMap<String, Object>>> orderAgain(@Query("access-token") String token, @Field("sj_order_id") int sj_order_id);


    /**
     * Balance lookup. The map carries the token and every filter as query parameters, and the
     * reply is parsed into BalanceBean.
     */
    @GET("v1/account/balance")
    rx.Observable<Result<BalanceBean>> accountbalance(@QueryMap Map<String, String> map);

    /**
     * Alipay payment for a call-car order. The query map carries the token and the field map
     * carries the payment fields. The payload is typed as String, so whatever the server returns
     * for the payment step reaches the caller unparsed.
     */
    @POST("v1/callcar/order/payment-alipay")
    @FormUrlEncoded
    rx.Observable<Result<String>> paymentalipay(@QueryMap Map<String, String> map,
                                                @FieldMap Map<String, String> id);


    /**
     * Form POST to the call-car ckdriver endpoint, split the same way: the first map becomes query
     * parameters and the second becomes form fields. The reply payload is a String.
     */
    @POST("v1/callcar/order/ckdriver")
    @FormUrlEncoded
    rx.Observable<Result<String>> ckdriver(@QueryMap Map<String, String> map,
                                           @FieldMap Map<String, String> id);

    /**
     * Posts a trip update for a driver's order under the v2 path. The token goes in the query,
     * each map entry becomes a form field, and the reply is parsed as an Order, the same type
     * returned by the order-detail calls.
     */
    @POST("v2/car/order/trip")
    @FormUrlEncoded
    rx.Observable<Result<Order>> orderStatus(@Query("access-token") String token, @FieldMap Map<String, String> map);


    /**
     * GET under the account namespace. The reply is parsed into GroupcostinfoBean, the same bean
     * accountgroupcostinfo uses, so any change to that bean affects both calls.
     */
    @GET("v1/account/sjorder-info")
    rx.Observable<Result<GroupcostinfoBean>> accountsjorderinfo(@QueryMap Map<String, String> map);

    /**
     * 账户统计
     *
     * @param params 参数
     * @return Observable<Result < AccountcountBean>>
     */
    @GET("v1/car/order/account-count")
    rx.Observable<Result<AccountcountBean>> accountcount(@QueryMap Map<String, String> params);

    /**
     * 账户流水
     *
     * @param params 参数
     * @return Observable<Result < List < AccountbillBean>>>
     */
    @GET("v1/car/order/account-bill")
    rx.Observable<Result<List<AccountbillBean>>> accountbill(@QueryMap Map<String, String> params);

    /**
     * 订单详情
     *
     * @param url   接口路径
     * @param token 用户信息
     * @return rx.Observable<Result < Order>>
     */
    @GET("{url}")
    rx.Observable<Result<Order>> orderDetail(@Path(value = "url", encoded = true) String url, @Query("access-token") String token);


    /**
     * 上传图片
     *
     * @param token  用户信息
     * @param part   part
     * @return rx.Observable<Result < CarAccount>>
     */
    @Multipart
    @POST("{url}")
    rx.Observable<Result<CarAccount>> postAccountData(@Path(value = "url", encoded = true) String url, @Query("access-token") String token, @Part List<MultipartBody.Part> part);


    /**
     * 账目详情
     *
     * @param token    用户信息
     * @param paramMap 参数
     * @return rx.Observable<Result < CarAccount>>
     */
    @FormUrlEncoded
    @POST("{url}")
    rx.Observable<Result<CarAccount>> getAccountDetail(@Path(value = "url", encoded = true) String url, @Query("access-token") String token, @FieldMap ArrayMap<String, String> paramMap);

    /**
     * 司机取消订单
     *
     * @param token    用户信息
     * @param paramMap 参数
     * @return rx.Observable<Result < Order>>
     */
    @FormUrlEncoded
    @POST("v2/car/order/cancel")
    rx.Observable<Result<Order>> driverOrderCancel(@Query("access-token") String token, @FieldMap ArrayMap<String, Object> paramMap);

    /**
     * 司机订单详情
     *
     * @param token    用户信息
     * @param paramMap 参数
     * @return rx.Observable<Result < Order>>
     */
    @GET("v2/car/order/detail")
    rx.Observable<Result<Order>> driverOrderDetail(@Query("access-token") String token, @QueryMap ArrayMap<String, String> paramMap);

    /**
     * 司机报价
     *
     * @param token      用户信息
     * @param sj_order_id    订单id
     * @param company_id 公司id
     * @param bid_price  金额
     * @param cost_memo  备注
     * @return rx.Observable<Result < Object>>
     */
    @POST("v1/car/driver/bid")
    @FormUrlEncoded
    rx.Observable<Result<Object>> driverQuote(@Query("access-token") String token, @Field("sj_order_id") int sj_order_id,
                                              @Field("company_id") String company_id, @Field("bid_price") double bid_price, @Field("cost_memo") String cost_memo);


    /** 订单微信支付 */
    @POST("v1/account/orderwechatpay")
    @FormUrlEncoded
    rx.Observable<Result<WechatpayBean>> sjorderwechatpay(@QueryMap Map<String, String> map,
                                                          @FieldMap Map<String, String> id);


    /**
     * Declared with the imported Observable, which is the same rx.Observable used by the fully
     * qualified declarations above. Sends the image location in two form fields, base_url and
     * path, and the payload is a Boolean.
     */
    @POST("v1/personal/set-avatar-url")
    @FormUrlEncoded
    Observable<Result<Boolean>> setAvatarUrl(@Query("access-token") String token, @Field("base_url") String base_url, @Field("path") String imgUrl);

    /**
     * Personal home data. The token is the only request parameter, and the reply is parsed into
     * PersonCenterBean.
     */
    @GET("v1/personal/home")
    Observable<Result<PersonCenterBean>> getPersonalInfo(@Query("access-token") String token);

    /**
     * Form POST of personal details. Each map entry becomes one form field, and none of the values
     * may be null. The payload is typed as Object because the reply's content is not parsed into a
     * bean.
     */
    @FormUrlEncoded
    @POST("v1/personal/set-personal")
    Observable<Result<Object>> changePersonInfo(@Query("access-token") String token, @FieldMap Map<String, String> params);

    /**
     * Detailed personal record for the current token, parsed into PersonDetailInfoBean. It is a
     * separate endpoint from getPersonalInfo, which reads v1/personal/home.
     */
    @GET("v1/personal/personal")
    Observable<Result<PersonDetailInfoBean>> getDetailInfo(@Query("access-token") String token);

    /**
     * Despite the method name, this posts a mobile number and a code to the check-old-mobile
     * endpoint under set-pass. It sends a code rather than requesting one, and the reply payload
     * is a String.
     */
    @POST("v1/set-pass/check-old-mobile")
    @FormUrlEncoded
    Observable<Result<String>> getVerifyCode(@Query("access-token") String token, @Field("mobile") String mobile, @Field("code") String code);

    /**
     * Posts the new mobile number and its code to set-mobile, with the token in the query. It has
     * the same shape as getVerifyCode, so the two differ only in their endpoint.
     */
    @POST("v1/set-pass/set-mobile")
    @FormUrlEncoded
    Observable<Result<String>> setNewMobile(@Query("access-token") String token, @Field("mobile") String mobile, @Field("code") String code);

    /**
     * Requests an SMS through v1/user/get-sms, a different path from verifyCode, which uses
     * get-register-sms. It sends no token, so it can be called without a session.
     */
    @POST("v1/user/get-sms")
    @FormUrlEncoded
    Observable<Result<Object>> verifyCodeForPasswordChange(@Field("mobile") String mobile);

    /**
     * Password reset through forget-pass. It takes the mobile, the SMS code and the new login_pass
     * as form fields, sends no token, and so needs no logged-in session.
     */
    @POST("v1/set-pass/forget-pass")
    @FormUrlEncoded
    Observable<Result<Object>> resetPassword(@Field("mobile") String mobile, @Field("code") String code, @Field("login_pass") String login_pass);

    /**
     * 设置邮箱
     *
     * @param token    用户信息
     * @param paramMap 参数
     * @return rx.Observable<Result < Object>>
     */
    @FormUrlEncoded
    @POST("v1/personal/set-email")
    rx.Observable<Result<Object>> setEmail(@Query("access-token") String token, @FieldMap Map<String, String> paramMap);


    /**
     * Real-name submission. The first map becomes query parameters, where the token is expected,
     * and the second becomes the form body. The reply payload is a String.
     */
    @POST("v1/real-name/add")
    @FormUrlEncoded
    rx.Observable<Result<String>> realnameadd(@QueryMap Map<String, String> map, @FieldMap Map<String, String> id);

    /**
     * Same shape as realnameadd but posts to count-fail under real-name. The query map carries the
     * token and the field map the form fields.
     */
    @POST("v1/real-name/count-fail")
    @FormUrlEncoded
    rx.Observable<Result<String>> realnamecountfail(@QueryMap Map<String, String> map, @FieldMap Map<String, String> id);

    /**
     * Form POST to the same withdraw-add path that withdrawadd reaches with GET. The two methods
     * differ in HTTP verb, in whether a form body is sent, and in the reply type: String here
     * versus WithdrawaddBean there.
     */
    @POST("v1/account/withdraw-add")
    @FormUrlEncoded
    rx.Observable<Result<String>> accountwithdrawadd(@QueryMap Map<String, String> map, @FieldMap Map<String, String> id);

    /** 银行卡 --绑定银行卡 */
    @POST("v1/bank-card/add")
    @FormUrlEncoded
    rx.Observable<Result<String>> bankcardadd(@QueryMap Map<String, String> map,
                                              @FieldMap Map<String, String> id);

    /** 银行信息 */
    @POST("v1/bank-card/get-bank-info")
    @FormUrlEncoded
    rx.Observable<Result<BankinfoBean>> getbankinfo(@QueryMap Map<String, String> map,
                                                    @FieldMap Map<String, String> id);

    /** 提现信息 */
    @GET("v1/account/withdraw-info")
    rx.Observable<Result<WithdrawinfoBean>> accountwithdrawinfo(@QueryMap Map<String, String> map);

    /** 提现列表 */
    @GET("v1/account/witdraw-list")
    rx.Observable<Result<List<WitdrawlistBean>>> witdrawlist(@QueryMap Map<String, String> map);

    /** 设置支付密码 */
    @POST("v1/set-pass/set-pay-pass")
    @FormUrlEncoded
    rx.Observable<Result<String>> setpaypass(@QueryMap Map<String, String> map, @FieldMap Map<String, String> id);

    /** 重置支付密码 */
    @POST("v1/set-pass/reset-pay-pass")
    @FormUrlEncoded
    rx.Observable<Result<String>> resetpaypass(@QueryMap Map<String, String> map, @FieldMap Map<String, String> id);

    /** 城市列表 */
    @GET("v1/public-info/city-list")
    rx.Observable<Result<String>> citylist(@QueryMap Map<String, String> map);

    /**
     * Feedback submission. The query map carries the token and the field map the feedback fields;
     * the payload is typed as Object.
     */
    @POST("v1/opinion-feedback/add")
    @FormUrlEncoded
    rx.Observable<Result<Object>> opinionfeedbackadd(@QueryMap Map<String, String> map, @FieldMap Map<String, String> id);

    /** 消息列表 */
    @GET("v1/message")
    rx.Observable<Result<MessageBean>> message(@QueryMap Map<String, String> map);

    /** 消息状态设置 */
    @PUT("v1/message/{id}")
    rx.Observable<Result<MessageBean.ItemsBean>> messagestatus(@Path(value = "id", encoded = true) String token, @Query("access-token") String access_token, @Body Map<String, String> map);

    /** 消息数量 */
    @GET("v1/message/get-num")
    rx.Observable<Result<String>> messagegetnum(@Query("access-token") String access_token);

    /**  Returns 我的安排 **/
    @GET("v1/guide/group-list/my-schedule")
    rx.Observable<Result<MyscheduleBean>> myschedule(@Query("access-token") String token, @Query("day") String day);
    /**  Returns 攒团列表 **/
    @GET("v1/guide/group-list/list")
    rx.Observable<Result<GuideGrouplistBean>> guidegrouplist(@Query("access-token") String token, @Query("type") String type, @Query("company_id") String company_id, @Query("page") String page, @Query("per-page") String per_page);
    /**  Returns 攒团详情 **/
    @GET("v1/guide/group-list/detail")
    rx.Observable<Result<GuideGrouplistBean.ItemsBean>> guidegroupdetail(@Query("access-token") String token, @Query("check_in") String check_in, @Query("id") String id, @Query("company_id") String company_id);
    /**  更新团状态 **/
    @FormUrlEncoded
    @POST("v1/guide/group-list/group-update/{id}")
    rx.Observable<Result<Object>> grouplistgroupupdate(@Path("id") String id, @Query("access-token") String token, @Field("status") String status);
    /**  Returns 攒团订单列表 **/
    @FormUrlEncoded
    @POST("v1/guide/order/group-order")
    rx.Observable<Result<List<GuideLine>>> guidegrouporder(@Query("access-token")String token, @Field("group_id") String group_id, @Field("company_id") String company_id);
    /**  Returns 每日行程详情 **/
    @FormUrlEncoded
    @POST("v1/guide/group-list/day-trip")
    rx.Observable<Result<GuideGroupDetailstDayBean>> guidegroupdaytrip(@Query("access-token")String token, @Field("company_id") String company_id, @Field("group_id") String group_id, @Field("day") String day);

    /**  Returns 财务信息 **/
    @GET("v1/guide/account-log/bill-info/{id}")
    rx.Observable<Result<Accountlogbillinfo>> accountlogbillinfo(@Path("id") String token, @Query("access-token") String access_token);
    /**  Returns 资源详情（出）
     * @param token  用户标识
     * @param resource_id
     * @param group_id
     * @param day
     * **/
    @FormUrlEncoded
    @POST("v1/guide/resource/resource-detail")
    rx.Observable<Result<ResourceDetailBean>> guideresourcedetail(@Query("access-token")String token, @Field("resource_id") String resource_id, @Field("group_id") String group_id, @Field("company_id") String company_id, @Field("day") String day);
    /**  Returns 资源列表
     * @param token 用户标识
     * @param company_id
     * @param type 类型
     * @param resource_id
     * **/
    @FormUrlEncoded
    @POST("v1/guide/resource/resource-list")
    rx.Observable<Result<ResourceListBean>> guideresourcelist(@Query("access-token")String token, @Field("company_id") String company_id,@Field("type") String type, @Field("resource_id") String resource_id);
    /**  Returns 供应商资源列表
     * @param token  用户标识
     * @param company_id
     * @param res_id
     * @param supplier_id
     * @param group_id
     * @param day
     * **/
    @FormUrlEncoded
    @POST("v1/guide/resource/sup-res-list")
    rx.Observable<Result<List<SupResListBean>>> guideresourcesupreslist(@Query("access-token")String token, @Field("company_id") String company_id,@Field("resource_id") String res_id, @Field("supplier_id") String supplier_id,@Field("group_id") String group_id,@Field("day") String day);

    /**  Returns 游客列表 **/
    @FormUrlEncoded
    @POST("v1/guide/order/tourist")
    rx.Observable<Result<Visitors>> guideordertourist(@Query("access-token") String token, @Field("company_id") String company_id, @Field("order_id") String order_id, @Field("group_id") String group_id);

    /**  Returns 当天游客 **/
    @FormUrlEncoded
    @POST("v1/guide/order/today-tourist")
    rx.Observable<Result<Todaytourist>> guideordertodaytourist(@Query("access-token") String token, @Field("group_id") String group_id, @Field("time") String time);

    /** Returns 表单里面的账单 */
    @FormUrlEncoded
    @POST("v1/guide/bill/bill-info")
    rx.Observable<Result<GuideBillDetailsListBean>> guidebillinfo(@Query("access-token") String token, @Field("group_list_id") String groupListId, @Field("company_id") String dp_id);

    /** Returns 表单的团账款支付*/
    @FormUrlEncoded
    @POST("v1/guide/bill/group-pay")
    rx.Observable<Result<String>> guidebillgrouppay(@Query("access-token") String token, @FieldMap Map<String, Object> params);

    /** Returns 表单的团账款打勾*/
    @FormUrlEncoded
    @POST("v1/guide/bill/bill-tally")
    rx.Observable<Result<Object>> guidebilltally(@Query("access-token") String token, @Field("group_list_id") String group_list_id, @Field("company_id") String company_id);

    /** Returns 签单列表*/
    @FormUrlEncoded
    @POST("v1/guide/resource/get-signing")
    Observable<Result<List<CurrencyBean>>> getQDList(@Query("access-token") String token, @Field("company_id") String company_id, @Field("group_id") String group_id, @Field("type") String type);

    /** Returns 资源详情--供应商列表*/
    @FormUrlEncoded
    @POST("v1/guide/resource/custom-sup")
    Observable<Result<List<SupResListBean>>> getSupplierList(@Query("access-token") String token, @Field("company_id") String company_id, @Field("name") String name);

    /** Returns 点名*/
    @FormUrlEncoded
    @POST("v1/guide/accounting/rollcall")
    Observable<Result<String>> rollcall(@Query("access-token") String token, @Field("dj_group_list_id") String group_list_id,
                                        @Field("company_id") String company_id, @Field("json_str") String json_str, @Field("which_day") String which_day);

    /** Returns 重置点名*/
    @FormUrlEncoded
    @POST("v1/guide/accounting/rollcall-reset")
    Observable<Result<String>> rollcallreset(@Query("access-token") String token, @Field("dj_group_list_id") String group_list_id,
                                        @Field("company_id") String company_id, @Field("which_day") String which_day);

    /** Returns 核销统计列表*/
    @GET("v1/verify/record/statistics")
    Observable<Result<List<WriteOffItem>>> getVerifyRecordList(@Query("access-token") String token);

    /** Returns 核销统计详情*/
    @GET("v1/verify/record/statistics-list")
    Observable<Result<WriteOffDetailBean>> getVerifyDetail(@Query("access-token") String token, @Query("date") long date, @QueryMap Map<String, Integer> options);

    /**
     * Checks a verification code with a GET. The code, the company id and the token are all sent
     * as query parameters, and the reply is parsed into VerificationResult, the same type
     * getRecordDetail returns.
     */
    @GET("v1/verify/record/check")
    Observable<Result<VerificationResult>> check(@Query("access-token") String access_token, @Query("code") String code, @Query("company_id") String company_id);

    /** Returns 核销记录详情*/
    @GET("v1/verify/record/detail/{id}")
    Observable<Result<VerificationResult>> getRecordDetail(@Path(value = "id") int id, @Query("access-token") String token);

    /** Returns 上传记账附件 */
    @Multipart
    @POST("v1/guide/accounting/tally-enclosure")
    Observable<Result<UploadImageBean>> uploadImage(@Query("access-token") String token, @PartMap Map<String, String> stringPartMap, @PartMap Map<String, RequestBody> fileMap);

    /** Returns 首页公司列表*/
    @GET("v1/app/home")
    Observable<Result<List<Company>>> appHome(@Query("access-token") String access_token);

    /** Returns 功能版本*/
    @GET("v1/app/fun-version")
    Observable<Result<Map<String, Object>>> getappversion(@Query("access-token") String token);



    ///////////////////////////////////////////////////////////////////////////
    // 批发商
    ///////////////////////////////////////////////////////////////////////////

    /** 订单列表*/
    @GET("v1/wholesale/line-order/order-list")
    Observable<Result<LineOrderListBean>> lineorderlist(@Query("access-token") String token, @Query("tab_id") String tab_id, @Query("company_id") String company_id, @Query("page") String page, @Query("pageSize") String pageSize, @Query("order_info") String order_info);

    /** 订单详情*/
    @GET("v1/wholesale/line-order/order-info")
    Observable<Result<LineOrderInfoBean>> lineorderinfo(@Query("access-token") String token, @Query("company_id") String company_id, @Query("id") String id);

    /** 常用负责人*/
    @GET("v1/wholesale/department/common-leader")
    Observable<Result<List<DepartmentUserBean>>> commonleader(@Query("access-token") String access_token, @Query("company_id") String company_id);

    /** 部门用户列表*/
    @GET("v1/wholesale/department/department-user-list")
    Observable<Result<List<DepartmentUserBean>>> departmentuserlist(@Query("access-token") String access_token, @Query("company_id") String company_id, @Query("id") String id);

    /** 商家部门*/
    @GET("v1/wholesale/department/department-list")
    Observable<Result<DepartmentListBean>> departmentlist(@Query("access-token") String access_token, @Query("company_id") String company_id);

    /** 搜索商家用户(包括子部门)*/
    @GET("v1/wholesale/department/search-department-user")
    Observable<Result<List<DepartmentUserBean>>> searchdepartmentuser(@Query("access-token") String access_token, @Query("company_id") String company_id, @Query("keyword") String keyword);

    /** 订单价格明细*/
    @GET("v1/wholesale/line-order/order-price-detail")
    Observable<Result<OrderPriceDetailBean>> orderpricedetail(@Query("access-token") String access_token, @Query("id") String id, @Query("company_id") String company_id);

    /** 发起退票申请 **/
    @FormUrlEncoded
    @POST("v1/wholesale/money-order/apply-refund")
    Observable<Result<String>> applyRefund(@Query("access-token")String token, @FieldMap Map<String, Object> params);

    /** 搜索记录 **/
    @GET("v1/wholesale/department/search-user-logs")
    Observable<Result<List<String>>> searchuserlogs(@Query("access-token")String token, @Query("company_id") String company_id, @Query("do") String Do);

    /** 确认订单 **/
    @FormUrlEncoded
    @POST("v1/wholesale/money-order/order-confirm")
    Observable<Result<String>> ensureOrder(@Query("access-token")String token, @FieldMap Map<String, Object> params);

    /** 取消订单 **/
    @FormUrlEncoded
    @POST("v1/wholesale/money-order/order-cancel")
    Observable<Result<String>> cancelOrder(@Query("access-token")String token, @FieldMap Map<String, Object> params);

    /** 拒绝订单 **/
    @FormUrlEncoded
    @POST("v1/wholesale/money-order/order-reject")
    Observable<Result<String>> rejectOrder(@Query("access-token")String token, @FieldMap Map<String, Object> params);

    /** 调整结算价格**/
    @FormUrlEncoded
    @POST("v1/wholesale/settlement/set-price")
    Observable<Result<String>> changePrice(@Query("access-token")String token, @FieldMap Map<String, Object> params);

    /** 提出结算请求**/
    @FormUrlEncoded
    @POST("v1/wholesale/settlement/settlement-req")
    Observable<Result<String>> reqSettle(@Query("access-token")String token, @FieldMap Map<String, Object> params);

    /** 提前结算/申请结算 **/
    @FormUrlEncoded
    @POST("v1/wholesale/line-order/pre-settlement-apply")
    Observable<Result<String>> activeOrApplySettle(@Query("access-token")String token, @FieldMap Map<String, Object> params);

    /** 审核结算申请**/
    @FormUrlEncoded
    @POST("v1/wholesale/settlement/audit")
    Observable<Result<String>> dealWithSettle(@Query("access-token")String token, @FieldMap Map<String, Object> params);

    /** 执行结算**/
    @FormUrlEncoded
    @POST("v1/wholesale/settlement/settlement-do")
    Observable<Result<String>> doSettle(@Query("access-token")String token, @FieldMap Map<String, Object> params);

    /** 拒绝退票**/
    @FormUrlEncoded
    @POST("v1/wholesale/money-order/reject-refund")
    Observable<Result<String>> rejectRefund(@Query("access-token")String token, @FieldMap Map<String, Object> params);

    /** 同意退票**/
    @FormUrlEncoded
    @POST("v1/wholesale/money-order/agree-refund")
    Observable<Result<String>> agreeRefund(@Query("access-token")String token, @FieldMap Map<String, Object> params);

    /** 主动退票**/
    @FormUrlEncoded
    @POST("v1/wholesale/money-order/self-init-refund")
    Observable<Result<String>> activeRefund(@Query("access-token")String token, @FieldMap Map<String, Object> params);

    /** 团账记账**/
    @FormUrlEncoded
    @POST("v1/guide/accounting/group-tally")
    Observable<Result<String>> groupTally(@Query("access-token")String token, @FieldMap Map<String, Object> params);

    /** Returns 删除账目**/
    @FormUrlEncoded
    @POST("{url}")
    Observable<Result<String>> guideaccountingdel(@Path(value = "url", encoded = true) String url, @Query("access-token")String token, @Field("dp_id") String owner_type);

    /** 订单操作数据**/
    @GET("v1/wholesale/line-order/order-do-data")
    Observable<Result<OperateOrderData>> getOrderData(@Query("access-token") String token, @QueryMap Map<String, Object> params);

    /** 通用表单请求**/
    @POST("{url}")
    @FormUrlEncoded
    Observable<Result<Object>> map(@FieldMap Map<String, String> params, @Path(value = "url", encoded = true) String url);


    ///////////////////////////////////////////////////////////////////////////
    // 导游、线路方
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 上传导游证和资格证图片
     *
     */
    @Multipart
    @POST("upload-util/upload")
    Call<UploadImageBean> upGuideLicenseImg(@Query("fileparam") String mKey, @Query("fileStorage") String type, @PartMap Map<String, RequestBody> body);

    /**
     * 上传证件图片
     *
     */
    @Multipart
    @POST("v2/upload-file/upload")
    Observable<Result<UploadImageBean>> upLicenseImg(@Query("fileType") String mFileType, @Query("access-token") String token, @PartMap Map<String, RequestBody> body);

    /** 删除自定义账目 **/
    @FormUrlEncoded
    @POST("v1/guide/accounting/del-custom")
    Observable<Result<String>> deleteCustomAccount(@Query("access-token") String token, @Field("id") String id);

    /** 获取单项账目信息 **/
    @FormUrlEncoded
    @POST("v1/guide/account-info/item")
    Observable<Result<AddAccountDetail>> getAddAccountInfo(@Query("access-token") String token, @Field("company_id") String company_id, @Field("id") String id);

    /** 获取自定义账目信息 **/
    @FormUrlEncoded
    @POST("v1/guide/account-info/custom")
    Observable<Result<AddAccountDetail>> getCustomAccountInfo(@Query("access-token") String token, @Field("custom_id") String custom_id, @Field("company_id") String company_id, @Field("group_list_id") String group_list_id, @Field("which_day") String which_day);

    /** 获取单日交通信息 **/
    @FormUrlEncoded
    @POST("v1/guide/account-info/get-traffic")
    Observable<Result<AddAccountDetail>> getTrafficAccountInfo(@Query("access-token") String token, @Field("dp_id") String which_day);

    /** 单项账目打勾 **/
    @FormUrlEncoded
    @POST("v1/guide/accounting/item-tally")
    Observable<Result<String>> submitAddAccount(@Query("access-token") String token, @FieldMap Map<String, Object> params);

    /** 自定义账目打勾 **/
    @FormUrlEncoded
    @POST("v1/guide/accounting/custom-tally")
    Observable<Result<String>> submitCustomAccount(@Query("access-token") String token, @FieldMap Map<String, Object> params);

    /** 交通账目打勾 **/
    @FormUrlEncoded
    @POST("v1/guide/accounting/traffic-tally")
    Observable<Result<String>> submitTrafficAccount(@Query("access-token") String token, @FieldMap Map<String, Object> params);

    /**  Returns 团说明列表**/
    @FormUrlEncoded
    @POST("v1/guide/group-list/describe")
    Observable<Result<List<TipDescriptionBean>>> describe(@Query("access-token") String token, @FieldMap Map<String, Object> params);

    /**  Returns 团资源**/
    @FormUrlEncoded
    @POST("v1/guide/group-list/get-group-res")
    Observable<Result<GroupResBean>> getgroupres(@Query("access-token") String token, @Field("group_id") String group_id, @Field("company_id")String company_id);

    /**  Returns 查看拒单:信息流**/
    @FormUrlEncoded
    @POST("v1/guide/resource/group-detail")
    Observable<Result<BillDetailsRejectedBean>> getRejectedType(@Query("access-token") String token, @Field("group_id") String group_id);

    /** Returns 获取汇率列表*/
    @FormUrlEncoded
    @POST("v1/guide/resource/currency-list")
    Observable<Result<List<CurrencyBean>>> getCurrencyList(@Query("access-token") String token, @Field("company_id") String company_id);

    /** Returns 更新城市*/
    @FormUrlEncoded
    @POST("v1/car/driver/update-city")
    Observable<Result<Object>> updateCity(@Query("access-token") String token, @Field("company_id") String company_id, @Field("province_id") String province_id, @Field("city_id") String city_id, @Field("address") String bank_name);

    /** Returns 保存证件*/
    @Multipart
    @POST("v2/car/driver/save-license")
    Observable<Result<Object>> saveLicense(@Query("access-token") String token, @PartMap Map<String, String> params);

    /** Returns 上传图片*/
    @Multipart
    @POST("v1/guide/accounting/tally-enclosure")
    Observable<Result<Object>> uploadImage(@Query("access-token") String token, @Part List<MultipartBody.Part> parts);


    /**
     * 下载图片
     *
     * @param token    用户信息
     * @param url
     * @return Observable<ResponseBody>
     */
    @GET("{url}")
    Observable<ResponseBody> downloadPicture(   @Path("url") String url, @Query("access-token") String token);

    /** Returns 修改司机信息*/
    @POST("v2/car/driver/driver-update")
    @FormUrlEncoded
    Observable<Result<String>> submitDriverInfo(@Query("access-token") String token, @FieldMap Map<String, Object> params);

}
