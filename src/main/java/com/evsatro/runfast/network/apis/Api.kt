/*
 * Declares the Retrofit contract for the merchant app's backend, where each method maps to one
 * HTTP endpoint and returns an RxJava Observable whose request runs when it is subscribed. GET
 * methods send their arguments as query parameters, and POST methods marked form-encoded send them
 * as a form body. Results come back as typed models, as raw fastjson JSONObject or JSONArray
 * values, or as List<EmptyData> when the body carries nothing the caller reads. Several defaults
 * read GlobalVariables when the call is made, such as storeId for the order lists and the
 * merchant's team_id in getOrder, so that state must be set before callers rely on those defaults.
 */
package com.evsatro.runfast.network.apis

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.evsatro.runfast.global.GlobalVariables
import com.evsatro.runfast.model.AggregationAccountLogResult
import com.evsatro.runfast.model.AggregationAccountResult
import com.evsatro.runfast.model.Agreement
import com.evsatro.runfast.model.CountLogResult
import com.evsatro.runfast.model.CountPackage
import com.evsatro.runfast.model.Coupon
import com.evsatro.runfast.model.DeliveryFee
import com.evsatro.runfast.model.DistributionTime
import com.evsatro.runfast.model.EmptyData
import com.evsatro.runfast.model.FilingsNumberResult
import com.evsatro.runfast.model.LoginBean
import com.evsatro.runfast.model.Merchant
import com.evsatro.runfast.model.Order
import com.evsatro.runfast.model.OrderProcess
import com.evsatro.runfast.model.OrderRecord
import com.evsatro.runfast.model.OrderResult
import com.evsatro.runfast.model.PayType
import com.evsatro.runfast.model.QrCourier
import com.evsatro.runfast.model.ReservesLogResult
import com.evsatro.runfast.model.Rider
import com.evsatro.runfast.model.SearchAddressCityResult
import com.evsatro.runfast.model.Store
import com.evsatro.runfast.model.TeamAuthBean
import com.evsatro.runfast.ui.personalInfo.ProvinceJsonBean
import com.evsatro.runfast.ui.setting.LoginDeviceBean

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface Api {
    /**
     * 保存设备信息
     */
    @FormUrlEncoded
    @POST("api/common/saveDeviceInfo")
    fun saveDeviceInfo(
        @Field("device_id") deviceId: String,
        @Field("device_name") deviceName: String,
        @Field("device_model") deviceModel: String
    ): Observable<Any>

    /**
     * 获取登录设备列表
     */
    @GET("api/common/getDeviceList")
    fun getDeviceList(): Observable<List<LoginDeviceBean>>

    /**
     * 刷新token
     */
    @GET("api/common/refreshEncryptStr")
    fun refreshToken():Observable<JSONObject>

    /**
     * 商家登陆
     */
    @FormUrlEncoded
    @POST("merchant/merchant/login2")
    fun login(
        @Field("tel") mobile: String,
        @Field("password") password: String,
        @Field("vid") vid: String,
        @Field("image_code") image_code: String,
        @Field("login_lock") login_lock: String = "1"
    ): Observable<LoginBean>

    /**
     * 商家登录
     */
    @FormUrlEncoded
    @POST("merchant/merchant/newLogin")
    fun newLogin(@FieldMap param: Map<String, String>): Observable<LoginBean>

    /**
     * 切换商户获取token
     */
    @FormUrlEncoded
    @POST("merchant/merchant/getToken")
    fun getToken(
        @Field("login_type") login_type: String,
        @Field("merchant_id") merchant_id: String
    ): Observable<LoginBean>

    /**
     * Logs in with an SMS code. It posts tel and code along with the same vid and image_code
     * fields that login sends, and it returns the same LoginBean as the password login. The code
     * it expects is the one requested through sendLoginMessage, whose default mess_type of 6 is
     * marked in that method's inline comment as the login code type. The trailing comma after the
     * last parameter is valid Kotlin and adds no field.
     */
    @FormUrlEncoded
    @POST("merchant/merchant/messageLogin")
    fun telLogin(
        @Field("tel") tel: String,
        @Field("code") code: String,
        @Field("vid") vid: String,
        @Field("image_code") image_code: String,
    ): Observable<LoginBean>


    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("Api/Verify/sendMessageV2")
    fun sendLoginMessage(
        @Field("tel") tel: String,
        @Field("login_terminal") login_terminal: String = "2",
        @Field("mess_type") mess_type: String = "6", // 1支付验证码 2.注册验证码(找回密码)6登录验证码
        @Field("need_code") need_code: String = "0",
        @Field("length") length: String = "6",
        @Field("timestamp") timestamp: String = "",
        @Field("once") once: String = "",
        @Field("sign") sign: String = ""
    ): Observable<JSONObject>

    /**
     * 发送找回密码验证码
     */
    @FormUrlEncoded
    @POST("Api/Verify/sendMessageV2")
    fun sendResetPasswordMessage(
        @Field("tel") tel: String,
        @Field("login_terminal") login_terminal: String = "2",
        @Field("mess_type") mess_type: String = "2",
        @Field("need_code") need_code: String = "0",
        @Field("length") length: String = "6",
        @Field("timestamp") timestamp: String = "",
        @Field("once") once: String = "",
        @Field("sign") sign: String = ""
    ): Observable<JSONObject>


    /**
     * 获取商家信息
     */
    @GET("merchant/merchant/getInfo")
    fun getInfo(): Observable<Merchant>

    /**
     * 获取未读消息数
     */
    @GET("merchant/merchant/getNoReadMsgCount")
    fun getNoReadMsgCount(): Observable<JSONObject>

    /**
     * 更新商家状态
     */
    @FormUrlEncoded
    @POST("Api/Merchant/updateMerchant")
    fun updateMerchant(@Field("state") state: String): Observable<List<EmptyData>>

    /**
     * 获取商户聚合账户账户信息
     */
    @GET("merchant/AggregationAccount/getAccount")
    fun getAggregationAccount(): Observable<AggregationAccountResult>

    /**
     * 获取商户聚合账户资金流水
     */
    @GET("merchant/AggregationAccount/getAccountLog")
    fun getAggregationAccountLogs(
        @Query("start_time") start_time: String,
        @Query("end_time") end_time: String,
        @Query("money_type") money_type: Int,
        @Query("change_type") change_type: Int?,
        @Query("page") page: Int,
        @Query("size") size: Int = 15
    ): Observable<AggregationAccountLogResult>


    /**
     * 获取商家对应门店列表
     */
    @GET("Merchant/Channel/getStoreList")
    fun getStoreList(): Observable<List<Store>>

    /**
     * 获取团队授权信息
     */
    @GET("api/TeamAgreement/getTeamAuth")
    fun getTeamAuth(@Query("team_id") team_id: String): Observable<TeamAuthBean>

    /**
     * 获取合作模块
     */
    @GET("api/Partner/getModule")
    fun getPartnerModule(@Query("team_id") team_id: String): Observable<JSONObject>

    /**
     * 获取配送时间
     */
    @GET("Merchant/DeliveryConfig/getPreTime")
    fun getDistributionTime(): Observable<List<DistributionTime>>

    /**
     * 发起配送
     */
    @FormUrlEncoded
    @POST("merchant/DeliveryOrder/sendDeliveryOrder")
    fun sendDeliveryOrder(@FieldMap param: Map<String, String>): Observable<JSONObject>

    /**
     * 检测能否发起配送
     */
    @FormUrlEncoded
    @POST("merchant/deliveryOrder/checkSendDelivery")
    fun checkSendDelivery(@Field("order_id") order_id: String): Observable<List<EmptyData>>

    @POST("merchant/Delivery/checkAuthDelivery")
    fun checkAuthDelivery(): Observable<List<EmptyData>>

    /**
     * 获取支付类型
     */
    @GET("Merchant/MerchantConfig/getMerchantPayType")
    fun getMerchantPayType(): Observable<PayType>

    /**
     * 获取配送费可用的优惠券
     */
    @GET("Merchant/Coupon/getUsableCoupons")
    fun getUsableCoupons(@Query("pay_fee") pay_fee: String): Observable<List<Coupon>>


    /**
     * 获取配送费
     */
    @FormUrlEncoded
    @POST("Merchant/DeliveryOrder/getAllDeliveryFee")
    fun getAllDeliveryFee(
        @Field("order_id") orderId: String,
        @Field("pre_times") preTimes: String? = null,
        @Field("weight") weight: String? = null,
        @Field("coupon_id") couponId: String? = null,
        @Field("tips") tips: String? = null
    ): Observable<DeliveryFee>

    /**
     * 获取新的配送费
     */
    @FormUrlEncoded
    @POST("Merchant/DeliveryOrder/getAllDeliveryFeeNew")
    fun getAllDeliveryFeeNew(
        @Field("order_id") order_id: String,
        @Field("pre_times") pre_times: String? = null,
        @Field("weight") weight: String? = null,
        @Field("coupon_id") couponId: String? = null,
        @Field("tips") tips: String? = null,
        @Field("is_special_delivery") is_special_delivery: String = "0"
    ): Observable<DeliveryFee>


    /**
     * 取消配送
     */
    @FormUrlEncoded
    @POST("Merchant/Order/cancelDelivery")
    fun cancelDelivery(@Field("order_id") orderId: String): Observable<List<EmptyData>>

    /**
     * 获取订单详情
     */
    @GET("Merchant/Order/getOrder")
    fun getOrder(
        @Query("team_id") teamId: String? = GlobalVariables.merchant?.team?.team_id,
        @Query("order_id") orderId: String,
    ): Observable<Order>

    /**
     * 订单处理时间线
     */
    @GET("Merchant/Order/getorderNewProcess")
    fun getOrderProcess(@Query("order_id") orderId: String): Observable<List<OrderProcess>>

    /**
     * 小费加价
     */
    @FormUrlEncoded
    @POST("Merchant/Order/addTip")
    fun addTip(
        @Field("order_id") orderId: String,
        @Field("tip") money: String
    ): Observable<List<EmptyData>>

    /**
     * 再次发起配送
     */
    @FormUrlEncoded
    @POST("Merchant/DeliveryOrder/againSendOrderDelivery")
    fun againSendOrderDelivery(@Field("order_id") orderId: String): Observable<JSONObject>

    /**
     * 发单
     */
    @FormUrlEncoded
    @POST("Merchant/Order/dealTpOrder3")
    fun sendOrder(
        @Field("order_id") orderId: String,
        @Field("pay_type") pay_type: String,
        @Field("order_key") order_key: String,
        @Field("coupon_id") couponId: String,
        @Field("weight") weight: String,
        @Field("pre_time") preTime: String,
        @Field("tips") tips: String,
        @Field("is_special_delivery") is_special_delivery: String = "0",
        @Field("scan_token") scan_token: String = ""
    ): Observable<List<EmptyData>>


    /**
     * 退单
     */
    @FormUrlEncoded
    @POST("merchant/order/repealOrder")
    fun repealOrder(
        @Field("order_id") orderId: String,
        @Field("is_force") is_force: String,
        @Field("reason") reason: String = ""
    ): Observable<List<EmptyData>>

    /**
     * 打印订单
     */
    @FormUrlEncoded
    @POST("Merchant/Order/printOrder")
    fun printOrder(
        @Field("order_id") order_id: String,
        @Field("type") type: String
    ): Observable<List<EmptyData>>

    /**
     * 搜索订单
     */
    @FormUrlEncoded
    @POST("Merchant/Order/searchOrders")
    fun searchOrders(
        @Field("page") page: Int,
        @Field("search") search: String,
        @Field("type") type: String,
        @Field("size") size: Int = 15
    ): Observable<List<Order>>

    /**
     * 检测商家接单范围
     */
    @GET("merchant/order/checkMerchantReceiveArea")
    fun checkMerchantReceiveArea(@Query("order_id") order_id: String): Observable<List<EmptyData>>



    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("api/merchant/setPassword")
    fun setPassword(
        @Field("password") password: String,
        @Field("re_password") re_password: String
    ): Observable<List<EmptyData>>

    /**
     * 找回密码
     */
    @FormUrlEncoded
    @POST("api/auth/findPwd")
    fun findPwd(
        @Field("tel") tel: String,
        @Field("code") code: String
    ): Observable<JSONObject>

    /**
     * 获取用户等待取单列表
     */
    @GET("Merchant/Order/getWaitGetOrders")
    fun getWaitGetOrders(
        @Query("page") page: Int,
        @Query("time_select") time_select: String = "",
        @Query("order_time_type") order_time_type: String = "",
        @Query("store_id") storeId: String = GlobalVariables.storeId,
        @Query("size") size: Int = 15
    ): Observable<OrderResult>


    /**
     * 获取用户等待配送列表
     */
    @GET("Merchant/Order/getWaitSendOrders")
    fun getWaitSendOrders(
        @Query("page") page: Int,
        @Query("time_select") time_select: String = "",
        @Query("order_time_type") order_time_type: String = "",
        @Query("store_id") storeId: String = GlobalVariables.storeId,
        @Query("size") size: Int = 15,
        @Query("all_order_ids") allOrderIds: String? = null
    ): Observable<OrderResult>

    /**
     * 获取用户异常订单列表
     */
    @GET("Merchant/AbnormalOrder/getAbnormalOrders")
    fun getAbnormalOrders(
        @Query("page") page: Int,
        @Query("time_select") time_select: String = "",
        @Query("order_time_type") order_time_type: String = "",
        @Query("store_id") storeId: String = GlobalVariables.storeId,
        @Query("size") size: Int = 15
    ): Observable<OrderResult>

    /**
     * 获取支持的打印机
     */
    @GET("Merchant/Print/getSupportPrinter")
    fun getSupportPrinter(): Observable<JSONObject>


    /**
     * 工作台首页提示
     */
    @GET("merchant/Delivery/checkIndexTips")
    fun checkIndexTips(
        @Query("is_new") is_new: String = "2",
    ): Observable<List<EmptyData>>

    /**
     * 通过order_id获取订单日志
     */
    @GET("merchant/order/getOrderLog")
    fun getOrderLog(@Query("order_id") orderId: String): Observable<List<OrderRecord>>

    /**
     * 标记已出餐
     */
    @FormUrlEncoded
    @POST("merchant/order/preparedOrder")
    fun mealOut4Order(@Field("order_id") orderId: String): Observable<JSONObject>

    /**
     * 检测出餐超时
     */
    @GET("/merchant/order/checkPreparedTimeout")
    fun checkMealOutOverTime(): Observable<JSONObject>


    /**
     * 验证手机号是否对应多个商户
     */
    @GET("merchant/merchant/checkMultiTeam")
    fun checkMultiTeam(@Query("tel") tel: String): Observable<JSONArray>

    /**
     * 获取用户等待取单列表
     */
    @GET("Merchant/Order/getWaitTakeOrders")
    fun getWaitTakeOrders(
        @Query("page") page: Int,
        @Query("time_select") time_select: String = "",
        @Query("order_time_type") order_time_type: String = "",
        @Query("store_id") storeId: String = GlobalVariables.storeId,
        @Query("size") size: Int = 15
    ): Observable<OrderResult>

    /**
     * 获取用户取单配送列表
     */
    @GET("Merchant/Order/getSendOrders")
    fun getSendOrders(
        @Query("page") page: Int,
        @Query("time_select") time_select: String = "",
        @Query("order_time_type") order_time_type: String = "",
        @Query("store_id") storeId: String = GlobalVariables.storeId,
        @Query("size") size: Int = 15
    ): Observable<OrderResult>

    /**
     * 获取用户退单列表
     */
    @GET("/Merchant/Order/getRepealOrders")
    fun getRepealOrders(
        @Query("page") page: Int,
        @Query("time_select") time_select: String = "",
        @Query("order_time_type") order_time_type: String = "",
        @Query("size") size: Int = 15,
        @Query("store_id") storeId: String = GlobalVariables.storeId
    ): Observable<OrderResult>

    /**
     * 获取授权跳转地址
     */
    @GET("merchant/merchant/getAuthRedirectUrl")
    fun getAuthRedirectUrl(): Observable<JSONObject>


    /**
     * 获取商家推送订阅主题
     */
    @GET("Api/Subscribe/getMerchantAliasTopic")
    fun getMerchantAliasTopic(): Observable<List<String>>

    /**
     * 获取骑手标签
     */
    @GET("merchant/courier/getCourierTag")
    fun getCourierTag(@Query("order_id") order_id: String): Observable<JSONObject>


    /**
     * 批量发单
     */
    @FormUrlEncoded
    @POST("Merchant/Order/batchSendOrders")
    fun batchSendOrders(
        @Field("order_ids") order_ids: String,
        @Field("pre_times") pre_time: String,
        @Field("tips") tips: String,
        @Field("is_special_delivery") is_special_delivery: String = "0"

    ): Observable<JSONObject>


    /**
     * 扫码发单
     */
    @FormUrlEncoded
    @POST("/merchant/deliveryOrder/scanSendOrder")
    fun scanSendOrder(@Field("qrcode") qr_code: String): Observable<JSONObject>


    /**
     * 通过二维码获取信息
     */
    @GET("/merchant/courier/getCourierByQr")
    fun getCourierByQr(@Query("scan_token") scan_token: String): Observable<QrCourier>


    /**
     * 扫码获取订单信息
     */
    @FormUrlEncoded
    @POST("/merchant/deliveryOrder/scanSendBaseOrder")
    fun scanSendBaseOrder(@Field("order_id") order_id: String): Observable<JSONObject>

    /**
     * 获取一个协议
     */
    @GET("home/index/statement")
    fun getOneAgreement(
        @Query("type") type: String = "2",
        @Query("agreement_type") agreement_type: String,
        @Query("team_id") team_id: String,
        @Query("id") id: String,
        @Query("from_wecom") from_wecom: String = "3",
        @Query("is_origin") is_origin: String = "1",
    ): Observable<String>

    /**
     * 获取协议列表
     */
    @GET("api/TeamAgreement/getAgreements")
    fun getAgreements(
        @Query("type") type: String = "2",
        @Query("team_id") team_id: String? = null,
        @Query("is_content") is_content: String? = null,
        @Query("is_origin") is_origin: String? = null,
        @Query("is_login") is_login: Int? = 0
    ): Observable<List<Agreement>>

    /**
     * 获取资金流水
     */
    @GET("merchant/fund/getFundLogs")
    fun getFundLogs(
        @Query("start_date") start_date: String,
        @Query("end_date") end_date: String,
        @Query("type") type: Int,
        @Query("page") page: Int,
        @Query("size") size: Int = 15
    ): Observable<ReservesLogResult>

    /**
     * 获取余额
     */
    @GET("merchant/fund/getBalance")
    fun getBalance(): Observable<JSONObject>



    /**
     * 获取套餐
     */
    @GET("merchant/package/getPackages")
    fun getPackages(): Observable<List<CountPackage>>

    /**
     * 获取套餐记录
     */
    @GET("merchant/package/getPackageLogs")
    fun getPackageLogs(
        @Query("start_date") start_date: String,
        @Query("end_date") end_date: String,
        @Query("type") type: Int,
        @Query("page") page: Int,
        @Query("size") size: Int = 15
    ): Observable<CountLogResult>


    /**
     * 查询套餐支付状态
     */
    @GET("merchant/package/checkPayStatus")
    fun checkPayStatus(@Query("log_id") log_id: String): Observable<List<EmptyData>>

    /**
     * 获取套餐购买链接
     */
    @GET("merchant/package/getOnlineUrl")
    fun getOnlineUrl(@Query("package_id") package_id: String): Observable<JSONObject>

    /**
     * 查询支付结果
     */
    @GET("Merchant/Pay/checkPayLogStatusByOrderId")
    fun getPayStatus(@Query("order_id") order_id: String): Observable<JSONObject>

    /**
     * 获取省市区数据
     */
    @GET("/api/area/getAreaTree")
    fun getArea(): Observable<ArrayList<ProvinceJsonBean>>


    /**
     * 检测顾客标签是否在范围内
     */
    @GET("merchant/order/checkTagInRange")
    fun checkTagInRange(@Query("customer_tag") customer_tag: String): Observable<JSONObject>

    /**
     * 获取图片验证码
     */
    @GET("Api/Verify/getImageVerify")
    fun getImageVerify(): Observable<JSONObject>

    /**
     * 检测超时订单
     */
    @GET("merchant/orderSync/checkOverTimeOrder")
    fun checkOverTimeOrder(): Observable<JSONObject>


    /**
     * 获取商家常用骑手列表
     */
    @GET("merchant/courier/getOtherCourierList")
    fun getOtherCourierList(@Query("page") page: Int,@Query("size") size: Int): Observable<List<Rider>>


    /**
     * 新增商家常用骑手
     */
    @FormUrlEncoded
    @POST("merchant/courier/addOtherCourier")
    fun addOtherCourier(
        @Field("courier_name") courier_name: String,
        @Field("courier_tel") courier_tel: String,
        @Field("is_default") is_default: String
    ): Observable<List<EmptyData>>



    /**
     * 编辑商家常用骑手
     */
    @FormUrlEncoded
    @POST("merchant/courier/editOtherCourier")
    fun editOtherCourier(
        @Field("id") id: String,
        @Field("courier_name") courier_name: String,
        @Field("courier_tel") courier_tel: String,
        @Field("is_default") is_default: String
    ): Observable<List<EmptyData>>


    /**
     * 删除商家常用骑手
     */
    @FormUrlEncoded
    @POST("merchant/courier/delOtherCourier")
    fun delOtherCourier(
        @Field("id") id: String,
    ): Observable<List<EmptyData>>

    /**
     * 拉黑骑手
     */
    @FormUrlEncoded
    @POST("merchant/courier/addCourierBlacklist")
    fun addCourierBlacklist(@Field("courier_id") courier_id: String): Observable<List<EmptyData>>

    /**
     * 移出骑手黑名单
     */
    @FormUrlEncoded
    @POST("merchant/courier/detachCourierBlacklist")
    fun detachCourierBlacklist(@Field("courier_id") courier_id: String): Observable<List<EmptyData>>

    /**
     * 获取备案号
     */
    @GET("api/common/getFilingsNumber")
    fun getFilingsNumber(): Observable<FilingsNumberResult>

    /**
     * 获取商家美团token
     */
    @GET("merchant/merchant/getMerchantMtToken")
    fun getMerchantMtToken(): Observable<JSONObject>


    /**
     * 批量退单
     */
    @FormUrlEncoded
    @POST("merchant/order/batchRepealOrders")
    fun batchRepealOrders(
        @Field("order_ids") order_ids: String,
    ): Observable<JSONObject>

    /**
     * 自行配送订单
     */
    @FormUrlEncoded
    @POST("Merchant/Order/selfDeliveryOrder")
    fun selfDeliveryOrder(@FieldMap param: Map<String, String>): Observable<JSONObject>

    /**
     * 批量自行配送订单
     */
    @FormUrlEncoded
    @POST("merchant/order/batchSelfDeliveryOrders")
    fun batchSelfDeliveryOrders(@FieldMap param: Map<String, String>): Observable<JSONObject>

    /**
     * 完成自行配送
     */
    @FormUrlEncoded
    @POST("Merchant/Order/overSelfDeliveryOrder")
    fun overSelfDeliveryOrder(@Field("order_id") order_id: String,): Observable<List<EmptyData>>


    /**
     * 搜索城市
     */
    @GET("merchant/merchantConfig/getCityList")
    fun getAddressCity(@Query("search") search: String): Observable<ArrayList<SearchAddressCityResult>>

    /**
     * 上传图片
     */
    @FormUrlEncoded
    @POST("api/tool/uploadImg")
    fun uploadImg(@Field("stream") stream: String): Observable<String>


}
