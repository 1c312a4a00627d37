/*
 * Shows one goods item's detail screen. onStart requests the goods details for the id in the
 * launching intent, and resultHanlder then fills the title, prices, discount button, banner, HTML
 * intro and service tags. Two tabs switch between the intro WebView and a first page of comments;
 * getData fetches those comments when the comment tab opens with none loaded. Tapping the bottom
 * bar opens a bottom dialog for choosing a spec, which also requests the product's price and
 * stock. All three requests share the parameter map, and the spec dialog can only open once a
 * details response has filled detail, images, data and productId.
 */
package belvavia.com.qingchacui.goodspec;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import belvavia.com.qingchacui.R;
import belvavia.com.qingchacui.adapter.CommonAdapter;
import belvavia.com.qingchacui.base.BaseActivity;
import belvavia.com.qingchacui.base.BaseApi;
import belvavia.com.qingchacui.base.BaseResponce;
import belvavia.com.qingchacui.goods.CommentStars;
import belvavia.com.qingchacui.goods.EvaluateBean;
import belvavia.com.qingchacui.goods.EvaluateListActivity;
import belvavia.com.qingchacui.goods.GoodsDetail;
import belvavia.com.qingchacui.goods.GoodsDetailsList;
import belvavia.com.qingchacui.goods.GoodsImage;
import belvavia.com.qingchacui.goods.GoodsSpecBean;
import belvavia.com.qingchacui.order.ProductBean;
import belvavia.com.qingchacui.rich.ListBean;
import belvavia.com.qingchacui.utils.Constant;
import belvavia.com.qingchacui.utils.ForLargeImageActivity;
import belvavia.com.qingchacui.utils.LogUtils;
import belvavia.com.qingchacui.utils.NetWorkUtils;
import belvavia.com.qingchacui.utils.TagCloudView;
import belvavia.com.qingchacui.utils.TitleUtil;
import belvavia.com.qingchacui.utils.ToastUtils;
import belvavia.com.qingchacui.utils.UserManager;
import belvavia.com.qingchacui.weight.LoadingDailog;
import belvavia.com.qingchacui.weight.MBanner;
import belvavia.com.qingchacui.weight.MyListView;

/**
 * 商品详情页面（规格选择规格页面）
 */

public class GoodsSpecActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag cloud for the service tags of the goods detail; on the comment tab it is hidden when
     * there are no tags.
     */
    private TagCloudView tags;
    private TextView tv_title;  //商品标题
    private TextView tv_price;  //商品价格
    private TextView tv_buy;  //购买
    private TextView tv_marketing; //市场价格
    private TextView tv_num; //销售数量
    private TextView tv_stock; //库存
    private TextView tv_fee; //运费
    private MBanner banner;
    private TextView tv_details;  //图文详情
    private TextView tv_evaluate; //商品评价
    private WebView wv_intro; //商品详情
    private LinearLayout ll_bottom;
    /**
     * Query parameters shared by all three requests. initData clears the map, while FindProduct
     * and getData only add or overwrite keys, so their URLs also carry keys that earlier requests
     * left in it.
     */
    Map<String, String[]> parameter = new HashMap<>();
    /**
     * Goods id read from the launching intent's "id" extra; it is sent as goodsId and reused by
     * the refresh button and the more-comments link.
     */
    private String id;
    private LinearLayout ll_common;  // 商品评价的父Layout
    private MyListView lv_common;
    List<EvaluateBean> evaluates;
    CommonAdapter mCommonAdapter;
    private LinearLayout ll_empty;
    private LinearLayout ll_more; //查看更多的评价
    /**
     * Comment paging: getData asks for page pageIndex with pageSize items, and a page shorter than
     * pageSize hides the "more" link.
     */
    private int pageIndex = 1;
    private int pageSize = 5;
    /**
     * Filled by resultHanlder from the detail's id and sent by getData as the busiId query value.
     */
    private String busiId; //商品id
    List<CommentStars> commentTags = new ArrayList<>();
    /**
     * User id when logged in, else an empty string; recomputed on every initData call.
     */
    private String agentID;
    Dialog specDialog;
    ArrayList<String> image;
    /**
     * Discount shown on the buy buttons, computed as the detail's discount times 0.01. It starts
     * at 0.0 and changes only when the discount is non-empty and not "1".
     */
    Double dic = 0.0; //立即购买优惠价格

    // 限购
    int onceMaxLimit;
    int daysMaxLimit;
    int buyMaxLimit;
    int daysPurchaseNum;
    int buyPurchaseNum;
    /**
     * Stock of the product returned by FindProduct; 0 disables the dialog's buy button.
     */
    int store_product;
    String intro;
    List<GoodsSpecBean> goodsSpecs;
    /**
     * Static, so every instance of this activity shares it. Each details response sets it, and
     * FindProduct sends it. When it comes back empty, the spec list is parsed into goodsSpecs
     * instead.
     */
    public static  String productId;
    private View v1;
    private View v2;
    GoodsDetail detail;
    List<GoodsImage> images;
    /**
     * Active tab, either "details" or "evaluate". resultHanlder reads it, so a reload from onStart
     * keeps the tab the user chose.
     */
    private String flag = "details";
    /**
     * Raw data string of the last successful details response, passed unparsed to GoodsSpecView.
     */
    String data = "";
    /**
     * Passed unchanged to GoodsSpecView.setJson; nothing in this class changes it from 1.
     */
    int num = 1;
    /**
     * Also rounds to two places with DecimalFormat's default half-even rounding, so 2.5 becomes
     * "2.50" and 0.125 becomes "0.12".
     */
    final DecimalFormat decimalFormat = new DecimalFormat("0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足
    /**
     * Refreshed in onStart before each details request.
     */
    boolean isLogin;

    /**
     * Only builds the title bar and binds views; data loading is left to onStart, which runs right
     * after creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_spec);
        // Shown only here, once per creation, but every initData path dismisses it, including the
        // paths on later onStart calls.
        LoadingDailog.show(this, "正在请求数据...", false);
        initTitle();
        initFindViewId();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen returns to the foreground, so login state and goods details
        // are reloaded every time, not only on first creation.
        isLogin = UserManager.isLogin();
        initData();
    }

    private void initTitle() {
        TitleUtil title = new TitleUtil(this);
        title.tv_title.setText("商品详情");
        title.iv_left.setVisibility(View.VISIBLE);
        title.iv_left.setImageResource(R.drawable.arrow_left_white);

        title.iv_right.setVisibility(View.VISIBLE);
        title.iv_right.setImageResource(R.drawable.refresh);

        title.iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh recreates the screen instead of re-requesting. A new instance is started
                // with the same goods id and this one finishes, which resets the tab, the comments
                // and the dialog state.
                if (!NetWorkUtils.isConnectInternet(GoodsSpecActivity.this)) {
                    ToastUtils.showShort(getResources().getString(R.string.network_not_connected));
                    LoadingDailog.dismiss();
                } else {
                    Intent intent = new Intent(GoodsSpecActivity.this, GoodsSpecActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                    finish();
                }
            }
        });

    }

    /**
     * Binds views, wires the tab and bottom-bar clicks, configures the intro WebView, attaches the
     * comment adapter and reads the goods id.
     */
    private void initFindViewId() {
        tags = (TagCloudView) findViewById(R.id.normalTag);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_marketing = (TextView) findViewById(R.id.tv_marketing);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_stock = (TextView) findViewById(R.id.tv_area);
        tv_fee = (TextView) findViewById(R.id.tv_fee);  //是否包邮
        banner = (MBanner) findViewById(R.id.imageBanner);
        tv_details = (TextView) findViewById(R.id.tv_details);
        tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tv_details.setOnClickListener(this);
        tv_evaluate.setOnClickListener(this);
        ll_bottom.setOnClickListener(this);

        //图文详情
        wv_intro = (WebView) findViewById(R.id.wv_intro);
        // JavaScript and DOM storage let the intro HTML run scripts; wide viewport with overview
        // mode and single-column layout fit wide content to the screen width.
        wv_intro.getSettings().setJavaScriptEnabled(true);
        wv_intro.getSettings().setLoadWithOverviewMode(true);
        wv_intro.getSettings().setUseWideViewPort(true);
        wv_intro.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wv_intro.getSettings().setDomStorageEnabled(true);
        wv_intro.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_intro.setWebChromeClient(new WebChromeClient());

        // 商品评价
        ll_common = (LinearLayout) findViewById(R.id.ll_common);
        lv_common = (MyListView) findViewById(R.id.lv_common);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        // The adapter is bound to this exact list object, so later updates must clear and refill
        // it in place, as resultCommon does, rather than replace it.
        evaluates = new ArrayList<EvaluateBean>();
        mCommonAdapter = new CommonAdapter(GoodsSpecActivity.this, evaluates);
        lv_common.setAdapter(mCommonAdapter);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        ll_more.setOnClickListener(this);

        v1 = findViewById(R.id.v1);
        v2 = findViewById(R.id.v2);
        // The static getIntent(Context) helper adds no extra, so its callers must put "id" on the
        // intent themselves.
        if (getIntent() != null) {
            id = getIntent().getStringExtra("id");
        }
    }

    /**
     * Builds the details request from the goods id and login state; on success it fills the page
     * and keeps the parsed results in fields for the tabs and the spec dialog.
     */
    private void initData() {

        // Offline: the user gets a toast and the loading dialog is dismissed; the screen keeps
        // whatever the last successful load showed.
        if (!NetWorkUtils.isConnectInternet(this)) {
            ToastUtils.showShort(getResources().getString(R.string.network_not_connected));
            LoadingDailog.dismiss();

        } else {
            // agentId depends on login, while memberId below is always UserManager.getUserID().
            if (isLogin) {
                agentID = UserManager.getUserID();
            } else {
                agentID = "";
            }
            // Cleared first so that productId, paging and busiId keys left by FindProduct or
            // getData do not go out with the details request.
            parameter.clear();
            parameter.put("goodsId", new String[]{id});
            parameter.put("agentId", new String[]{agentID});
            parameter.put("memberId", new String[]{UserManager.getUserID()});

            String url = Constant.NetworkRequest(UserManager.getMallType(), "FindGoodsDetails");
            LogUtils.e("FindGoodsDetails", id + "\n" + agentID + "\n" + UserManager.getUserID());
            BaseApi.api(Constant.getUrl(url, parameter), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseResponce responce = BaseResponce.getBaseResponse(responseInfo.result);
                    LogUtils.e("spe", responseInfo.toString());
                    if (responce.getSuccess()) {

                        // Raw data is kept for the spec dialog before being parsed here.
                        data = responce.getdata();
                        GoodsDetailsList list = GoodsDetailsList.getListBean(responce.getdata());
                        detail = GoodsDetail.getclazz1(list.getGoods());
                        images = GoodsImage.getclazz2(list.getGoodsImages());
                        productId = list.getProductId();
                        // Limits and views are filled from this response at once. goodsSpecs is
                        // parsed only when productId is empty; otherwise it keeps its previous
                        // value, which is null on the first load.
                        GoodsLimit(detail);
                        resultHanlder(detail, images);
                        if (TextUtils.isEmpty(productId)) {
                            goodsSpecs = GoodsSpecBean.getclazz2(list.getGoodsSpec());
                        }

                    } else {
                        // Every unsuccessful response, whatever its code, shows this same re-login
                        // toast.
                        ToastUtils.showShort("请求数据失败,请重新登陆");
                    }
                    // Dismissed after either branch so the spinner does not outlive the response.
                    LoadingDailog.dismiss();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtils.showShort(getResources().getString(R.string.request_failure));
                    LoadingDailog.dismiss();
                }
            });
        }
    }

    /**
     * Returns a bare intent for this screen with no "id" extra.
     */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, GoodsSpecActivity.class);

        return intent;
    }

    // 对现在的数据进行处理
    private void resultHanlder(GoodsDetail detail, List<GoodsImage> images) {

        // 顶部布局
        tv_title.setText(Html.fromHtml(detail.getName()));
        tv_price.setText("¥" + detail.getPrice());
        tv_marketing.setText("¥" + detail.getMktprice());
        tv_marketing.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        tv_stock.setText("库存：" + detail.getStore() + "件");

        //立即购买  除运费外  这样显示
        if (!TextUtils.isEmpty(detail.getDiscount()) && !TextUtils.equals(detail.getDiscount(), "1")) {
            dic = Double.parseDouble(detail.getDiscount()) * 0.01;
            tv_buy.setText("立即购买\n优惠" + decimalFormat.format(dic) + "元");
        } else {
            tv_buy.setText("立即购买");

        }
        // Displayed sales add the virtual count to real buys; for example, 10 + 5 shows "销售:15笔".
        int count = detail.getBuyCount() + detail.getVirtualBuyCount();
        tv_num.setText("销售:" + count + "笔");
        if (detail.isGabalnara()) {
            tv_fee.setText("运费：包邮");
        } else {
            tv_fee.setText("运费：不包邮");
        }

        // 轮播图
        image = new ArrayList<>();
        for (int j = 0; j < images.size(); j++) {
            image.add("http://shop.example" + images.get(j).getBig());
        }
        banner.addViews(image, new MBanner.OnItemClickListenner() {
            @Override
            public void onClick(int position) {
                //放大图片
                startActivity(ForLargeImageActivity.getIntent(GoodsSpecActivity.this, position, image));
            }
        });


        // 图文详情（用WebView,只能显示一些标签）
        intro = detail.getIntro();
        busiId = detail.getId();

        // Restores the tab held in flag, so a reload does not jump back to the intro.
        if (TextUtils.equals(flag, "details")) {
            wv_intro.setVisibility(View.VISIBLE);
            ll_common.setVisibility(View.GONE);
        } else {
            wv_intro.setVisibility(View.GONE);
            ll_common.setVisibility(View.VISIBLE);
        }
        // Inserts a width attribute before every "/>" so self-closed tags such as images fill the
        // WebView width. For example, <img src="a.jpg"/> becomes <img src="a.jpg"width = "100%"
        // />. Tags closed with a plain ">" are left as they are.
        wv_intro.loadDataWithBaseURL(null, intro.replace("/>", "width = \"100%\" />"), "text/html", "UTF-8", null);

        //服务
        commentTags.clear();
        commentTags.addAll(detail.getCommentStars());
        tags.setCommentTags(commentTags);

    }


    /**
     * Both BaseActivity hooks answer false for this screen.
     */
    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return false;
    }

    @Override
    protected boolean isBlack() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // Handles the two tabs, the bottom spec bar and the more-comments link.
        switch (view.getId()) {
            case R.id.tv_details:  //图文详情
                flag = "details";
                bindingControl(R.id.tv_details);
                wv_intro.setVisibility(View.VISIBLE);
                ll_common.setVisibility(View.GONE);
                ll_empty.setVisibility(View.GONE);
                break;
            case R.id.tv_evaluate:    //商品评价
                flag = "evaluate";
                bindingControl(R.id.tv_evaluate);
                wv_intro.setVisibility(View.GONE);
                // Service tags appear on the comment tab only when the last details response had
                // any.
                if (commentTags.size() > 0) {
                    tags.setVisibility(View.VISIBLE);
                } else {
                    tags.setVisibility(View.GONE);

                }

                // Nothing loaded yet (including after an empty result) means fetch again. A page
                // shorter than the page size hides the "more" link, as in resultCommon.
                if (evaluates.size() <= 0) {
                    getData();
                } else if (evaluates.size() < pageSize) {
                    ll_common.setVisibility(View.VISIBLE);
                    ll_more.setVisibility(View.GONE);
                } else {
                    ll_common.setVisibility(View.VISIBLE);
                    ll_more.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.ll_bottom:  //选择规格选项
                // Offline taps only show a toast and do not open the dialog.
                if (!NetWorkUtils.isConnectInternet(GoodsSpecActivity.this)) {
                    ToastUtils.showShort(getResources().getString(R.string.network_not_connected));
                    break;
                }
                // detail stays null until the first successful details response, so taps before
                // then do nothing.
                if (detail != null) {
                    selectSpecifications();
                }

                break;
            case R.id.ll_more:
                Intent evaIntent = new Intent(GoodsSpecActivity.this, EvaluateListActivity.class);
                evaIntent.putExtra("goodId", id);
                // commentTags is an ArrayList, which is Serializable, so the cast holds.
                evaIntent.putExtra("commentTags", (Serializable) commentTags);

                startActivity(evaIntent);
                break;
        }
    }

    //商品选择规格选项弹出框
    private void selectSpecifications() {
        // Inflates a fresh dialog layout on each opening and fills it from the detail first;
        // FindProduct then replaces the price and stock state when its response arrives.
        View view = LayoutInflater.from(GoodsSpecActivity.this).inflate(R.layout.standard_goodspec_dailog, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        final ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_photo);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
        TextView tv_mtPrice = (TextView) view.findViewById(R.id.tv_mtPrice);
        final TextView tv_buy_spec = (TextView) view.findViewById(R.id.tv_buy_spec);
        GoodsSpecView goodsSpecView = (GoodsSpecView) view.findViewById(R.id.goodSpecView);

        goodsSpecView.setJson(data, goodsSpecs, productId, detail, num, image.get(0), specDialog, tv_buy_spec);
        tv_price.setText("¥" + detail.getPrice());
        tv_title.setText(Html.fromHtml(detail.getName()));
        if (!TextUtils.isEmpty(detail.getDiscount()) && !TextUtils.equals(detail.getDiscount(), "1")) {
            // Uses the same dic as the page's buy button but formats it as "优惠¥2.50", with the
            // currency sign before the amount instead of 元 after it.
            tv_buy_spec.setText("立即购买\n优惠" + "¥" + decimalFormat.format(dic));
        } else {
            tv_buy_spec.setText("立即购买");
        }
        tv_mtPrice.setText("¥" + detail.getMktprice());
        tv_mtPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        // Requests the product's own price and stock; its response overwrites the detail prices
        // just set and may disable the buy button.
        FindProduct(tv_buy_spec, tv_mtPrice, tv_price);
        Glide.with(this).load(image.get(0)).centerCrop().error(R.drawable.pic1).into(iv_pic);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                specDialog.dismiss();
            }
        });


        // A new dialog is built on every opening and stored in specDialog, which the close button
        // dismisses.
        specDialog = new Dialog(GoodsSpecActivity.this, R.style.transparentFrameWindowStyle);
        specDialog.setCancelable(false);
        specDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = specDialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // A y offset of the full screen height, together with full width and wrap-content height,
        // pushes the dialog down to the bottom edge where its animation runs.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 设置显示位置
        specDialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        specDialog.setCanceledOnTouchOutside(true);
        specDialog.show();
    }


    //图文详情和商品评价界面的切换
    private void bindingControl(int id) {
        // The selected tab's label turns orange and its indicator line shows. The other indicator
        // becomes INVISIBLE rather than GONE, so the tab row keeps its layout.
        switch (id) {
            case R.id.tv_details:
                tv_details.setTextColor(getResources().getColor(R.color.colorOrange));
                tv_evaluate.setTextColor(getResources().getColor(R.color.colorMainFont));
                v1.setVisibility(View.VISIBLE);
                v2.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_evaluate:
                tv_details.setTextColor(getResources().getColor(R.color.colorMainFont));
                tv_evaluate.setTextColor(getResources().getColor(R.color.colorOrange));
                v1.setVisibility(View.INVISIBLE);
                v2.setVisibility(View.VISIBLE);
                break;
        }
    }

    //请求规格对应的产品信息
    private void FindProduct(final TextView tv_buy_spec, final TextView tv_mtPrice, final TextView tv_price) {
        // Offline: a toast is shown and the dialog keeps the prices taken from the detail.
        if (!NetWorkUtils.isConnectInternet(this)) {
            ToastUtils.showShort(getResources().getString(R.string.network_not_connected));
            LoadingDailog.dismiss();
        } else {
            // Added without clearing, so this URL also carries goodsId and memberId from initData.
            // agentId is replaced with UserManager.getUserID() whatever the login state, unlike in
            // initData.
            parameter.put("productId", new String[]{productId});
            parameter.put("agentId", new String[]{UserManager.getUserID()});
            String url = Constant.NetworkRequest(UserManager.getMallType(), "FindProduct");
            BaseApi.api(Constant.getUrl(url, parameter), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseResponce responce = BaseResponce.getBaseResponse(responseInfo.result);
                    // An unsuccessful response is ignored without any message.
                    if (responce.getSuccess()) {
                        try {
                            JSONObject object = new JSONObject(responce.getdata());
                            String product = object.optString("product");
                            ProductBean productInfo = ProductBean.getclazz1(product);
                            tv_price.setText("¥" + productInfo.getPrice());
                            tv_mtPrice.setText("¥" + productInfo.getMktprice());
                            tv_mtPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                            // A stock of 0 disables the buy button and shows "此商品库存不足"; any other
                            // stock re-enables it and restores the discount label. A bad JSON body
                            // or a non-numeric store value is caught below, which leaves the
                            // earlier prices shown.
                            store_product = Integer.parseInt(productInfo.getStore());
                            if (store_product == 0) {
                                tv_buy_spec.setEnabled(false);
                                tv_buy_spec.setText("此商品库存不足");
                            } else {
                                tv_buy_spec.setEnabled(true);
                                if (!TextUtils.isEmpty(detail.getDiscount()) && !TextUtils.equals(detail.getDiscount(), "1")) {
                                    tv_buy_spec.setText("立即购买\n优惠" + "¥" + decimalFormat.format(dic));
                                } else {
                                    tv_buy_spec.setText("立即购买");
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtils.showShort(getResources().getString(R.string.request_failure));
                    LoadingDailog.dismiss();

                }
            });
        }

    }

    //请求商品评价
    private void getData() {
        // Offline: only a toast is shown; evaluates stays empty, so the next comment-tab tap tries
        // again.
        if (!NetWorkUtils.isConnectInternet(this)) {
            ToastUtils.showShort(getResources().getString(R.string.network_not_connected));
        } else {

            // Also added to the shared map, so this URL carries keys from earlier requests too,
            // including productId once the spec dialog has been opened.
            parameter.put("account", new String[]{UserManager.getMallType()});
            parameter.put("pageIndex", new String[]{"" + pageIndex});
            parameter.put("pageSize", new String[]{"" + pageSize});
            parameter.put("busiId", new String[]{busiId});
            parameter.put("busiType", new String[]{"goods"});
            String url = Constant.NetworkRequest(UserManager.getMallType(), "PageCommentByBusiId");
            BaseApi.api(Constant.getUrl(url, parameter), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseResponce responce = BaseResponce.getBaseResponse(responseInfo.result);
                    if (responce.getSuccess()) {
                        ListBean bean = ListBean.getListBean(responce.getdata());
                        List<EvaluateBean> lists = EvaluateBean.getclazz2(bean.getList());
                        // A null or empty list shows the empty view and hides both the list and
                        // the "more" link.
                        if (lists != null && lists.size() > 0) {
                            resultCommon(lists, pageIndex);
                        } else {
                            ll_more.setVisibility(View.GONE);
                            ll_empty.setVisibility(View.VISIBLE);
                            ll_common.setVisibility(View.GONE);

                        }
                    } else if (TextUtils.equals(responce.getCode() + "", "-1")) {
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

    //  商品限制购买
    private void GoodsLimit(GoodsDetail detail) {
        // Called on every successful details response, just before the views are filled.
        onceMaxLimit = detail.getOnceMaxLimit();
        daysMaxLimit = detail.getDaysMaxLimit();
        buyMaxLimit = detail.getBuyMaxLimit();
        daysPurchaseNum = detail.getDaysPurchaseNum();
        buyPurchaseNum = detail.getBuyPurchaseNum();
    }

    /**
     * Replaces the shown comments with this page rather than appending to them. With pageSize 5,
     * three comments hide the "more" link, while five show it.
     */
    private void resultCommon(List<EvaluateBean> lists, int pageIndex) {

        // A full page shows the "more" link and a shorter one hides it. The list itself is always
        // made visible at the end.
        if (lists.size() < pageSize) {
            ll_more.setVisibility(View.GONE);
            ll_empty.setVisibility(View.GONE);
            ll_common.setVisibility(View.VISIBLE);
        } else {
            ll_empty.setVisibility(View.GONE);
            ll_common.setVisibility(View.GONE);
            ll_more.setVisibility(View.VISIBLE);
        }
        evaluates.clear();
        evaluates.addAll(lists);
        mCommonAdapter.notifyDataSetChanged();
        // Runs whenever the response arrives, even if the user has gone back to the details tab by
        // then, and switches the pane to comments either way.
        wv_intro.setVisibility(View.GONE);
        ll_common.setVisibility(View.VISIBLE);
    }


}
