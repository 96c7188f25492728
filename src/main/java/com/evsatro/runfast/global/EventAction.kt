/*
 * Lists the app's event kinds as enum constants, covering order refreshes, push connection state,
 * merchant and balance lookups, date filters for statistics and offline reconciliation screens,
 * overdue order checks and tab index updates.
 */
package com.evsatro.runfast.global

enum class EventAction {
    REFRESH_ORDERS,         //刷新订单列表
    PUSH_REFRESH_ORDERS,        //推送连接成功之后请求订单列表
    PUSH_RECONNECT_COMPLETE,    //推送重连完成
    SET_PUSH_STATE,             //设置推送状态
    GET_MERCHANT_INFO,          //商户信息
    GET_BALANCE,       //商户余额信息
    COMMON_ADDRESS_ACTIVITY_GET_ADDRESS,    //选择常用地址
    SEND_STATISTICS_ACTIVITY_FILTER_DATE,       //订单统计过滤时间
    PAYMENT_OFFLINE_ACTIVITY_FILTER_DATE,       //线下对账过滤时间
    UPDATE_ORDER_STAT,                          //更新订单数量
    CHECK_OVER_TIME_ORDER,                      //检查超时订单
    UPDATE_TAB_INDEX,                           //更新tab索引
    REFRESH_ERROR_ORDERS,
}
