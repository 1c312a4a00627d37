/*
 * Shows an order before it is placed. The goods name, quantity and picture come from the launching
 * intent, while the unit price and total come from a FindProduct request for the chosen product.
 * onCreate sets up the views and starts the request; its callback fills tv_price and tv_total, so
 * these keep their layout text until the answer arrives, and for good if the request fails. num is
 * kept in a field because the callback needs it for the total.
 */
package belvavia.com.qingchacui.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import belvavia.com.qingchacui.R;
import belvavia.com.qingchacui.base.BaseActivity;
import belvavia.com.qingchacui.base.BaseApi;
import belvavia.com.qingchacui.base.BaseResponce;
import belvavia.com.qingchacui.order.ProductBean;
import belvavia.com.qingchacui.utils.Constant;
import belvavia.com.qingchacui.utils.NetWorkUtils;
import belvavia.com.qingchacui.utils.TitleUtil;
import belvavia.com.qingchacui.utils.ToastUtils;
import belvavia.com.qingchacui.utils.UserManager;

/**
 * The order to confirm: the chosen product ("productId") of the goods ("goodsDetails"), its
 * quantity ("num"), unit price and total.
 */
public class ConfirmOrderActivity extends BaseActivity {
    private TextView tv_price, tv_total;
    private int num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        TitleUtil.withBack(this, "确认订单");
        // The goods arrives as a Serializable extra; its name is HTML text, rendered through
        // Html.fromHtml.
        GoodsDetail detail = (GoodsDetail) getIntent().getSerializableExtra("goodsDetails");
        // Without a "num" extra the quantity is 1.
        num = getIntent().getIntExtra("num", 1);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_total = (TextView) findViewById(R.id.tv_total);
        ((TextView) findViewById(R.id.tv_title)).setText(Html.fromHtml(detail.getName()));
        ((TextView) findViewById(R.id.tv_num)).setText("X" + num);
        // Glide shows pic1 while the photo loads and again if loading fails.
        Glide.with(this).load(getIntent().getStringExtra("photo")).placeholder(R.drawable.pic1).error(R.drawable.pic1)
                .into((ImageView) findViewById(R.id.iv_photo));
        FindProduct(getIntent().getStringExtra("productId"));
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, ConfirmOrderActivity.class);
    }

    /**
     * Without a network it only shows a toast. The request names the product and the user's id as
     * agentId, on the current mall type's FindProduct endpoint.
     */
    private void FindProduct(String productId) {
        if (!NetWorkUtils.isConnectInternet(this)) {
            ToastUtils.showShort(getResources().getString(R.string.network_not_connected));
            return;
        }
        Map<String, String[]> parameter = new HashMap<>();
        parameter.put("productId", new String[]{productId});
        parameter.put("agentId", new String[]{UserManager.getUserID()});
        String url = Constant.NetworkRequest(UserManager.getMallType(), "FindProduct");
        BaseApi.api(Constant.getUrl(url, parameter), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponce responce = BaseResponce.getBaseResponse(responseInfo.result);
                if (responce.getSuccess()) {
                    try {
                        // The product sits under the "product" key inside data.
                        ProductBean product = ProductBean.getclazz1(new JSONObject(responce.getdata()).optString("product"));
                        // The discount is taken off in hundredths: price "30.00" with discount
                        // "500" gives 30 − 5 = 25.
                        double price = Double.parseDouble(product.getPrice()) - Double.parseDouble(product.getDiscount()) / 100;
                        tv_price.setText("¥" + new DecimalFormat("0.00").format(price));
                        // The total is the unit price times num, shown with two decimals: 25 × 2
                        // gives "合计：¥50.00".
                        tv_total.setText("合计：¥" + new DecimalFormat("0.00").format(price * num));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A refused request shows the server's message.
                    ToastUtils.showShort(responce.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showShort(getResources().getString(R.string.request_failure));
            }
        });
    }
}
