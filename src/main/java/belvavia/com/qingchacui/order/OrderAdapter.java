/*
 * Shows a list of orders in a RecyclerView, one row per OrderBean, with the row's status label,
 * buttons and price text chosen from the order's transaction status string and from the mode
 * string given to the constructor. Only the "myOrder" mode wires the row click to the detail
 * screen and offers the confirm-receipt and review buttons. Unpaid rows run a countdown towards
 * the planned pay date, and those timers are kept in a map keyed by the prompt view, so a rebound
 * row cancels its old timer and cancelAllTimers stops them all. Confirming receipt opens a dialog
 * and then sends a network call; on success the order is removed from the shared list and the list
 * is redrawn.
 */
package belvavia.com.qingchacui.order;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import belvavia.com.qingchacui.R;
import belvavia.com.qingchacui.base.BaseApi;
import belvavia.com.qingchacui.base.BaseResponce;
import belvavia.com.qingchacui.timeUtils.DateUtil;
import belvavia.com.qingchacui.timeUtils.MyCountDownTimer;
import belvavia.com.qingchacui.utils.Constant;
import belvavia.com.qingchacui.utils.MessageDialog;
import belvavia.com.qingchacui.utils.NetWorkUtils;
import belvavia.com.qingchacui.utils.ToastUtils;
import belvavia.com.qingchacui.utils.UserManager;
import belvavia.com.qingchacui.utils.xUtilsImageUtils;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.viewHolder> {
    /**
     * Held by reference, so the removal in NetworkRequest also changes the list the caller passed
     * in.
     */
    private List<OrderBean> orders;
    /**
     * Compared with "myOrder"; any other value, null included, gives rows without the detail
     * click, confirm-receipt or review actions.
     */
    private String way;
    Context mContext;
    /**
     * One timer per prompt TextView. Recycled holders reuse the same view as the key, so a row
     * view has at most one tracked timer.
     */
    private Map<TextView, MyCountDownTimer> leftTimeMap = new HashMap<>();
    /**
     * Reused across requests; each confirm overwrites the single "orderId" entry before the URL is
     * built.
     */
    Map<String, String[]> parameter = new HashMap<>();
    /**
     * Scratch countdown length, set again on each unpaid bind and shared by all rows.
     */
    long time;

    public OrderAdapter(Context mContext, List<OrderBean> orders, String way) {
        this.mContext = mContext;
        this.orders = orders;
        this.way = way;
    }

    @Override
    public OrderAdapter.viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching to the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.order_item, parent, false);
        viewHolder vh = new viewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final viewHolder vh, final int position) {
        // With no ship name, the buyer text is cleared, so a recycled row keeps no earlier buyer.
        if (!TextUtils.isEmpty(orders.get(position).getShipName())) {
            vh.tv_name.setText("买家：" + orders.get(position).getShipName());
        } else {
            vh.tv_name.setText("");
        }
        if (!TextUtils.isEmpty(orders.get(position).getTransactionStatus())) {
            if (TextUtils.equals(orders.get(position).getTransactionStatus(), "noPay")) {
                vh.tv_prompt.setVisibility(View.VISIBLE);
                vh.tv_state.setText("待支付");
                vh.rl_btn.setVisibility(View.VISIBLE);
                // Milliseconds left before the pay deadline, for example 1,800,000 when it is 30
                // minutes away. If the date fails to parse, dataConversion returns 0 and this
                // becomes negative.
                time = dataConversion(orders.get(position).getPlanPayDate()) - System.currentTimeMillis();
                // The holder may be a recycled one, so any timer still ticking on this prompt view
                // is cancelled first; otherwise two timers would write into the same text.
                MyCountDownTimer previous = leftTimeMap.get(vh.tv_prompt);
                if (previous != null) {
                    previous.cancel();
                }
                // Ticks every 1000 ms and writes into tv_prompt; the new timer replaces the old
                // entry in the map.
                MyCountDownTimer timer = new MyCountDownTimer(time, 1000, vh.tv_prompt);
                timer.start();
                leftTimeMap.put(vh.tv_prompt, timer);
                vh.tv_pay.setVisibility(View.VISIBLE);
                vh.tv_pay.setText("立即付款");
                vh.tv_evaluate.setVisibility(View.GONE);
                vh.v1.setVisibility(View.VISIBLE);
                // Each listener captures the bind-time position and reads orders.get(position)
                // only when it is clicked.
                vh.tv_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, OrderDetailActivity.class);
                        intent.putExtra("id", orders.get(position).getId());
                        mContext.startActivity(intent);
                    }
                });
            } else if (TextUtils.equals(orders.get(position).getTransactionStatus(), "wait")) {
                vh.tv_state.setText("待发货");
                vh.tv_prompt.setVisibility(View.GONE);
                vh.tv_pay.setVisibility(View.GONE);
                vh.tv_evaluate.setVisibility(View.GONE);
                vh.rl_btn.setVisibility(View.GONE);
                vh.v1.setVisibility(View.GONE);
            } else if (TextUtils.equals(orders.get(position).getTransactionStatus(), "receiving")) {
                vh.tv_state.setText("待收货");
                vh.tv_prompt.setVisibility(View.GONE);
                vh.rl_btn.setVisibility(View.VISIBLE);
                vh.tv_pay.setVisibility(View.VISIBLE);
                vh.tv_pay.setText("查看物流");
                vh.v1.setVisibility(View.VISIBLE);
                vh.tv_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, LogisticsActivity.class);
                        intent.putExtra("expressNum", orders.get(position).getExpressNum());
                        intent.putExtra("dlyTypeId", orders.get(position).getDlyTypeId());
                        intent.putExtra("dlyTypeName", orders.get(position).getDlyTypeName());
                        intent.putExtra("orderId", orders.get(position).getId());
                        mContext.startActivity(intent);
                    }
                });
                // tv_evaluate serves as the confirm-receipt button here and as the review button
                // in the finish branch, so each branch sets its own text and listener.
                if (TextUtils.equals(way, "myOrder")) {
                    vh.tv_evaluate.setVisibility(View.VISIBLE);
                    vh.tv_evaluate.setText("确认收货");
                    vh.tv_evaluate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShowAskDialog(orders.get(position).getId(), orders.get(position));
                        }
                    });
                } else {
                    vh.tv_evaluate.setVisibility(View.GONE);
                }
            } else if (TextUtils.equals(orders.get(position).getTransactionStatus(), "finish")) {
                vh.tv_state.setText("已完成");
                vh.tv_prompt.setVisibility(View.GONE);
                vh.rl_btn.setVisibility(View.VISIBLE);
                vh.tv_pay.setVisibility(View.GONE);
                vh.v1.setVisibility(View.VISIBLE);
                if (TextUtils.equals(way, "myOrder")) {
                    // Only the first item's commented flag is checked, and when it is set the
                    // whole button bar is hidden. Every row needs at least one order item, because
                    // get(0) is used throughout this method.
                    if (orders.get(position).getOrderItems().get(0).commented) {
                        vh.tv_evaluate.setVisibility(View.GONE);
                        vh.rl_btn.setVisibility(View.GONE);
                    } else {
                        vh.rl_btn.setVisibility(View.VISIBLE);
                        vh.tv_evaluate.setVisibility(View.VISIBLE);
                        vh.tv_evaluate.setText("去评价");
                        vh.tv_evaluate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, EvaluateActivity.class);
                                intent.putExtra("id", orders.get(position).getOrderItems().get(0).goods.getId());
                                intent.putExtra("orderId", orders.get(position).getOrderItems().get(0).id);
                                // The thumbnail path is relative, so the shop host is put in
                                // front, as it is for the row image below.
                                intent.putExtra("image", "http://shop.example" + orders.get(position).getOrderItems().get(0).goods.getThumbnailPic());
                                mContext.startActivity(intent);

                            }
                        });
                    }
                } else {
                    vh.tv_evaluate.setVisibility(View.GONE);
                    vh.rl_btn.setVisibility(View.GONE);
                }
            } else if (TextUtils.equals(orders.get(position).getTransactionStatus(), "refund")) {
                vh.tv_state.setText("已退款");
                vh.tv_prompt.setVisibility(View.GONE);
                vh.tv_pay.setVisibility(View.GONE);
                vh.tv_evaluate.setVisibility(View.GONE);
                vh.rl_btn.setVisibility(View.GONE);
                vh.v1.setVisibility(View.GONE);
            } else if (TextUtils.equals(orders.get(position).getTransactionStatus(), "refundAudit")) {
                vh.tv_state.setText("退款申请中");
                vh.tv_prompt.setVisibility(View.GONE);
                vh.tv_pay.setVisibility(View.GONE);
                vh.tv_evaluate.setVisibility(View.GONE);
                vh.rl_btn.setVisibility(View.GONE);
                vh.v1.setVisibility(View.GONE);
            } else if (TextUtils.equals(orders.get(position).getTransactionStatus(), "closed")) {
                // "closed" gets the same label as "finish" but never shows any buttons.
                vh.tv_state.setText("已完成");
                vh.tv_prompt.setVisibility(View.GONE);
                vh.tv_pay.setVisibility(View.GONE);
                vh.tv_evaluate.setVisibility(View.GONE);
                vh.rl_btn.setVisibility(View.GONE);
                vh.v1.setVisibility(View.GONE);
            }
        } else {
            // Without a status the label is cleared and every action is hidden, so a recycled row
            // keeps no buttons from an earlier order.
            vh.tv_state.setText("");
            vh.tv_prompt.setVisibility(View.GONE);
            vh.tv_pay.setVisibility(View.GONE);
            vh.tv_evaluate.setVisibility(View.GONE);
            vh.rl_btn.setVisibility(View.GONE);
            vh.v1.setVisibility(View.GONE);
        }
        vh.tv_time.setText(orders.get(position).getCreateDate());
        vh.tv_number.setText("订单号：" + orders.get(position).getCode());
        // The goods name may hold HTML markup, which Html.fromHtml renders.
        vh.tv_order_name.setText(Html.fromHtml(orders.get(position).getOrderItems().get(0).goods.getName()));

        // The label shows the market price, and the discount per unit is market price minus price.
        // For example, mktprice 100.0, price 80.0 and nums 2 show "¥100.0" here and a total
        // discount of "¥40.0" below.
        double orderPrice = orders.get(position).getOrderItems().get(0).getGoods().getMktprice();
        double priceRate = orderPrice - orders.get(position).getOrderItems().get(0).getGoods().getPrice();
        int nums = orders.get(position).getOrderItems().get(0).nums;
        String price = "<font color='#646464'>售价：</font><font color='#eb6100'>¥" + orderPrice + "</font>";
        vh.tv_order_price.setText(Html.fromHtml(price));
        // INVISIBLE rather than GONE keeps the rebate's space in the layout, so rows line up
        // whether or not they show a discount.
        if (orders.get(position).getOrderItems().get(0).goods.getDiscountRate() < 1) {
            vh.tv_order_rebate.setVisibility(View.VISIBLE);
            // That goods rate is shown as a percentage without rounding: 0.85 becomes "85.0%".
            String rebate = "<font color='#646464'>折扣：</font><font color='#eb6100'>" + orders.get(position).getOrderItems().get(0).goods.getDiscountRate() * 100.0 + "%</font>";
            vh.tv_order_rebate.setText(Html.fromHtml(rebate));
        } else {
            vh.tv_order_rebate.setVisibility(View.INVISIBLE);
        }
        vh.tv_order_num.setText("X" + nums + "");
        DecimalFormat numFormat = new DecimalFormat("0.00");
        String amount;
        // The total amount is in hundredths, shown with two decimals: 1250 shows as "12.50". Any
        // negative amount shows as "0.00".
        if (orders.get(position).getTotalAmount() < 0) {
            amount = "0.00";
        } else {
            amount = numFormat.format(orders.get(position).getTotalAmount() / 100.0);
        }
        // The freight string must parse as an int or this throws NumberFormatException. It is in
        // hundredths too, so "550" shows as ¥5.50.
        String total = "<font color='#000000'>合计:</font><font color='#eb6100'>¥" + amount + "</font><font color='#000000'>  (运费：</font><font color='#eb6100'>¥" + numFormat.format(Integer.parseInt(orders.get(position).getCostFreight()) / 100.0) + ")</font>";
        vh.tv_total.setText(Html.fromHtml(total));
        // The product of nums and priceRate is concatenated as a raw double, without the
        // DecimalFormat used for the total.
        String allincome = "<font color='#000000'>总优惠：</font><font color='#eb6100'>¥" + nums * priceRate + "</font>";
        vh.tv_totalreturn.setText(Html.fromHtml(allincome));
        // pic1 is shown both while the image loads and when it fails.
        xUtilsImageUtils.displayImage(vh.iv_pic, "http://shop.example" + orders.get(position).getOrderItems().get(0).goods.getThumbnailPic(), false,
                ImageView.ScaleType.CENTER_CROP, R.drawable.pic1, R.drawable.pic1);
        // way is fixed for each adapter, so this listener is set on every row or on none.
        if (TextUtils.equals(way, "myOrder")) {
            vh.rl_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    intent.putExtra("id", orders.get(position).getId());
                    mContext.startActivity(intent);
                }
            });
        }
    }


    /**
     * Not cancelable, so only the two buttons close it. OK closes the dialog before the request is
     * sent.
     */
    private void ShowAskDialog(final String orderid, final OrderBean order) {
        final MessageDialog dialog = new MessageDialog(mContext);
        dialog.setTitle("确认收货");
        dialog.setMessage("你确认收到宝贝吗？");
        dialog.setCancelButtonInfo("取消", "#888888");
        dialog.setOkButtonInfo("确认", "#004b28");
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                NetworkRequest(orderid, order);
            }
        });
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * With no connection, a toast is shown and nothing is sent. Otherwise the order id goes into
     * the shared parameter map, and the action URL is built from the user's mall type and
     * "OrderShipedAgent".
     */
    private void NetworkRequest(String orderID, final OrderBean order) {
        if (!NetWorkUtils.isConnectInternet(mContext)) {
            ToastUtils.showShort(mContext.getResources().getString(R.string.network_not_connected));
        } else {
            parameter.put("orderId", new String[]{orderID});
            String url = Constant.NetworkRequest(UserManager.getMallType(), "OrderShipedAgent");
            // The callback keeps the confirmed OrderBean rather than its position, so the removal
            // still finds it if the list changed in the meantime.
            BaseApi.api(Constant.getUrl(url, parameter), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseResponce responce = BaseResponce.getBaseResponse(responseInfo.result);
                    // getSuccess decides the outcome. Only code -1 shows the server's message;
                    // other failure codes fall through without a toast.
                    if (responce.getSuccess()) {
                        ToastUtils.showShort("收货成功");
                        // This removes the order that was confirmed, wherever it now sits, then
                        // redraws the whole list.
                        orders.remove(order);
                        notifyDataSetChanged();

                    } else if (TextUtils.equals("" + responce.getCode(), "-1")) {
                        ToastUtils.showShort(responce.getMessage());
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A transport failure shows the generic request-failure string and leaves the
                    // list unchanged.
                    ToastUtils.showShort(mContext.getResources().getString(R.string.request_failure));
                }
            });
        }
    }

    /**
     * Turns a date string into epoch milliseconds through DateUtil. A ParseException is caught and
     * logged, and 0 is returned.
     */
    public long dataConversion(String time) {
        long dateTime = 0;
        try {
            Date date = DateUtil.parseStringToDate(time);
            dateTime = DateUtil.parseDateToMillisecond(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTime;
    }


    @Override
    public int getItemCount() {
        // Reads the live list size, so a removal shows up after notifyDataSetChanged.
        return orders.size();
    }

    /**
     * The only place timers leave the map. Without this call they keep ticking into their prompt
     * views after the list is gone.
     */
    public void cancelAllTimers() {
        Iterator<Map.Entry<TextView, MyCountDownTimer>> it = leftTimeMap.entrySet().iterator();
        while (it.hasNext()) {
            // Each cancel has its own try, so one timer that throws does not stop the rest from
            // being cancelled.
            try {
                it.next().getValue().cancel();
            } catch (Exception e) {
            }
        }
        // Clearing drops every view reference, so later binds start with an empty map.
        leftTimeMap.clear();
    }

    /**
     * Looks up each row's views once, when the holder is created, so binding never calls
     * findViewById again.
     */
    static class viewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name, tv_state, tv_time, tv_number, tv_order_price, tv_order_rebate, tv_order_num, tv_total, tv_totalreturn, tv_prompt, tv_order_name, tv_pay, tv_evaluate;
        private ImageView iv_pic;
        private RelativeLayout rl_details;
        private LinearLayout rl_btn;
        private View v1;

        public viewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_number = (TextView) itemView.findViewById(R.id.tv_number);
            tv_order_price = (TextView) itemView.findViewById(R.id.tv_order_price);
            tv_order_rebate = (TextView) itemView.findViewById(R.id.tv_order_rebate);
            tv_order_num = (TextView) itemView.findViewById(R.id.tv_order_num);
            tv_total = (TextView) itemView.findViewById(R.id.tv_total);
            tv_totalreturn = (TextView) itemView.findViewById(R.id.tv_totalreturn);
            tv_prompt = (TextView) itemView.findViewById(R.id.tv_prompt);
            tv_order_name = (TextView) itemView.findViewById(R.id.tv_order_name);
            tv_pay = (TextView) itemView.findViewById(R.id.tv_pay);
            tv_evaluate = (TextView) itemView.findViewById(R.id.tv_evaluate);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_order_pic);
            rl_details = (RelativeLayout) itemView.findViewById(R.id.rl_details);
            rl_btn = (LinearLayout) itemView.findViewById(R.id.rl_btn);
            v1 = itemView.findViewById(R.id.v1);
        }
    }
}
