/*
 * Wraps the fee and payment endpoints of the server API: receivable lists, creating an order
 * number, fetching a UnionPay transaction number, querying, completing and deleting orders, and
 * reading pay settings and card denominations. Every method builds HttpParams and makes one
 * client.get call with the caller's callback and tag, including the methods that change order
 * state. Several calls take an order id or number that the caller has to take from an earlier
 * response. The class keeps no order state between calls.
 */
package com.jx.xj.data;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

public class Fee extends BaseData {
    /**
     * Order-type values are the Chinese label text itself, not codes. When one is passed as
     * orderType, that text is what goes into the query.
     */
    public static final String ORDERTYPE_NETFEE = "网络充值";
    public static final String ORDERTYPE_YSK = "应收款";
    public static final String ORDERTYPE_OTHER = "其他";

    /**
     * Pay-type values follow the same pattern for the payType parameter.
     */
    public static final String PAYTYPE_UNION = "银联";
    public static final String PAYTYPE_LZF = "龙支付";
    public static final String PAYTYPE_WX = "微信";

        private static final String URL_GetYskModels = "/api/Fee/GetYskModels";
        private static final String URL_GetNewOrder = "/api/Fee/GetNewOrder";
        private static final String URL_GetUnionPayTn = "/api/Fee/GetUnionPayTn";
        private static final String URL_CompleteOrder = "/api/Fee/CompleteOrder";
        private static final String URL_GetOrderStatus = "/api/Fee/GetOrderStatus";
        private static final String URL_HasHangUpOrder = "/api/Fee/HasHangUpOrder";
        private static final String URL_GetCardNo = "/api/Fee/GetCardNo";
        private static final String URL_GetNetFeeAccountUserName = "/api/Fee/GetNetFeeAccountUserName";
        private static final String URL_GetMinPayMoney = "/api/Fee/GetMinPayMoney";
        private static final String URL_GetPayConfig = "/api/Fee/GetPayConfig";
        private static final String URL_GetNoYskModels = "/api/Fee/GetNoYskModels";
        private static final String URL_GetOrderModels = "/api/Fee/GetOrderModels";
        private static final String URL_GetYskPayDetail = "/api/Fee/GetYskPayDetail";
        private static final String URL_DeleteOrder = "/api/Fee/DeleteOrder";
        private static final String URL_GetFeeCardModels = "/api/Fee/GetFeeCardModels";
        private static final String URL_GetPayTypes = "/api/Fee/GetPayTypes";

        /**
         * 获取应收款列表
         * @param callback 回调
         */
        public void getYskModels(String filterCondition, int page, AbsCallback callback , Object tag)
        {
            // page goes through as an int with no range check, so zero or a negative value reaches
            // the server as given.
            HttpParams params = new HttpParams();
            params.put("filterCondition",filterCondition);
            params.put("page",page);
            client.get(URL_GetYskModels,params,callback,tag);
        }

        /**
         * 获取新的订单号
         * @param callback 回调
         */
        public void getNewOrder(String orderType,String payType,String itemId, String itemName, double payMoney,  AbsCallback callback , Object tag)
        {
            HttpParams params = new HttpParams();
            params.put("orderType",orderType);
            params.put("payType",payType);
            // Null item fields become empty strings, so both parameters are always present.
            // orderType and payType get no such substitution.
            params.put("itemId",itemId==null?"":itemId);
            params.put("itemName",itemName==null?"":itemName);
            // No rounding or scaling is applied to the amount before it is sent.
            params.put("payMoney",payMoney);
            client.get(URL_GetNewOrder,params,callback,tag);
        }

        /**
         * 获取TN
         * @param orderId 订单号
         * @param txnTime 交易时间
         * @param txnAmount 交易金额
         * @param callback 回调
         * @param tag 调用标记
         */
        public void getTn(String orderId, String txnTime, double txnAmount, AbsCallback callback , Object tag)
        {
            // txnTime is forwarded as an already formatted string; this class neither builds nor
            // checks it.
            HttpParams params = new HttpParams();
            params.put("orderId",orderId);
            params.put("txnTime",txnTime);
            params.put("txnAmount",txnAmount);
            client.get(URL_GetUnionPayTn,params,callback,tag);
        }

        /**
         * 查询订单支付状态
         * @param orderId 订单号
         * @param callback 回调
         */
        public void query(String orderId,String txnTime,String payType, AbsCallback callback , Object tag)
        {
            // The three values are forwarded unchanged, and the payment status comes back only
            // through the callback.
            HttpParams params = new HttpParams();
            params.put("orderId",orderId);
            params.put("txnTime",txnTime);
            params.put("payType",payType);
            client.get(URL_GetOrderStatus,params,callback,tag);
        }

        /**
         * 完成订单支付
         * @param orderNumber 订单号
         * @param tag 调用标记
         */
        public void completeOrder(String orderNumber,String completeFrom, AbsCallback callback , Object tag)
        {
            // Sent as a GET like the rest, even though it completes an order.
            HttpParams params = new HttpParams();
            params.put("orderNumber",orderNumber);
            params.put("completeFrom",completeFrom);//支付回调来源
            client.get(URL_CompleteOrder,params,callback,tag);
        }

        /**
         * 是否有挂起的订单
         * @param callback 回调
         * @param tag 调用标记
         */
        public void hasHangUpOrder(AbsCallback callback , Object tag)
        {
            // An empty HttpParams is passed instead of null, so the request carries no arguments
            // of its own.
            HttpParams params = new HttpParams();
            client.get(URL_HasHangUpOrder,params,callback,tag);
        }

        /**
         * 获取订单对应的卡号
         * @param orderNumber 订单号
         * @param tag 调用标记
         */
        public void getCardNo(String orderNumber, AbsCallback callback ,Object tag)
        {
            HttpParams params = new HttpParams();
            // Looks up the card number for one order, keyed by orderNumber alone.
            params.put("orderNumber",orderNumber);
            client.get(URL_GetCardNo,params,callback,tag);
        }
        /**
         * 获取网络账号对应的用户名
         * @param netFeeAccount 网络账号
         * @param tag 调用标记
         */
        public void getNetFeeAccountUserName(String netFeeAccount,  AbsCallback callback ,Object tag)
        {
            HttpParams params = new HttpParams();
            // The account string is sent as given, with no trimming or validation here.
            params.put("netFeeAccount",netFeeAccount);
            client.get(URL_GetNetFeeAccountUserName,params,callback,tag);
        }

        /**
         * 获取最小支付金额
         * @param tag 调用标记
         */
        public void getMinPayMoney( AbsCallback callback ,Object tag)
        {
            // Takes no arguments, and the minimum amount comes back only through the callback.
            HttpParams params = new HttpParams();
            client.get(URL_GetMinPayMoney,params,callback,tag);
        }

        /**
         * 获取支付配置信息
         * @param tag 调用标记
         */
        public void getPayConfig( String orderType, AbsCallback callback ,Object tag)
        {
            HttpParams params = new HttpParams();
            // The config is selected by orderType alone.
            params.put("orderType",orderType);
            client.get(URL_GetPayConfig,params,callback,tag);
        }

        /**
         * 获取非应收款列表
         * @param callback 回调
         */
        public void getNoYskModels( AbsCallback callback , Object tag)
        {
            // Takes no filter or page, unlike getYskModels.
            HttpParams params = new HttpParams();
            client.get(URL_GetNoYskModels,params,callback,tag);
        }

        /**
         * 获取订单列表
         * @param callback 回调
         */
        public void getOrderModels( AbsCallback callback , Object tag)
        {
            HttpParams params = new HttpParams();
            // Sends no filter or page parameter.
            client.get(URL_GetOrderModels,params,callback,tag);
        }

        /**
         * 获取应收款的支付详情
         * @param periodId 学期
         * @param itemId  应收款项id
         * @param callback 回调
         */
        public void getYskPayDetail( String periodId,String itemId, AbsCallback callback , Object tag)
        {
            HttpParams params = new HttpParams();
            // Both the period and the item id go with the request to pick out one receivable's
            // detail.
            params.put("periodId",periodId);
            params.put("itemId",itemId);
            client.get(URL_GetYskPayDetail,params,callback,tag);
        }

        /**
         * 删除订单
         * @param orderNumber 订单号
         * @param tag 标记
         */
        public void deleteOrder( String orderNumber,AbsCallback callback , Object tag)
        {
            HttpParams params = new HttpParams();
            // Deletion is requested with a GET that carries only the order number.
            params.put("orderNumber",orderNumber);
            client.get(URL_DeleteOrder,params,callback,tag);
        }

        /**
         * 获取所有可以充值的网络卡面额
         * @param callback
         * @param tag
         */
        public void getFeeCardModels( AbsCallback callback , Object tag){
            // Sends an empty parameter set, and the denominations come back through the callback.
            HttpParams params = new HttpParams();
            client.get(URL_GetFeeCardModels,params,callback,tag);
        }
}
