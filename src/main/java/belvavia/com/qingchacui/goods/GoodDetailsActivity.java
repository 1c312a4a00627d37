/*
 * Shows one product's detail page and starts a purchase from it. onStart refreshes the login state
 * and calls initData, which fetches the goods details, stores the purchase limits, share link and
 * spec rows, and then has resultHanlder fill in the price, labels, banner, intro web view and
 * comment star tags. A logged-in tap on the bottom bar opens a dialog for choosing spec values and
 * a quantity. Each choice narrows productId, FindProduct reloads price and stock, and the buy
 * button hands productId, quantity, first image and detail to the order confirmation screen. The
 * two tabs switch between the intro and a first page of comments loaded by getData. Only initData
 * clears the shared parameter map, so the other requests also send any keys still in it.
 */
package belvavia.com.qingchacui.goods;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import belvavia.com.qingchacui.R;
import belvavia.com.qingchacui.adapter.CommonAdapter;
import belvavia.com.qingchacui.base.BaseActivity;
import belvavia.com.qingchacui.base.BaseApi;
import belvavia.com.qingchacui.base.BaseResponce;
import belvavia.com.qingchacui.login.LoginActivity;
import belvavia.com.qingchacui.rich.ListBean;
import belvavia.com.qingchacui.utils.Constant;
import belvavia.com.qingchacui.utils.ForLargeImageActivity;
import belvavia.com.qingchacui.utils.LogUtils;
import belvavia.com.qingchacui.utils.NetWorkUtils;
import belvavia.com.qingchacui.utils.SPUtils;
import belvavia.com.qingchacui.utils.SharaDailog;
import belvavia.com.qingchacui.utils.TagCloudView;
import belvavia.com.qingchacui.utils.TitleUtil;
import belvavia.com.qingchacui.utils.ToastUtils;
import belvavia.com.qingchacui.utils.UserManager;
import belvavia.com.qingchacui.weight.LoadingDailog;
import belvavia.com.qingchacui.weight.MBanner;
import belvavia.com.qingchacui.weight.MyListView;

/**
 * Single screen whose fields hold the last fetched detail plus the state of the spec dialog. That
 * state is productId, num, selectFlag and tagViews, and it lives across dialog openings.
 */
public class GoodDetailsActivity extends BaseActivity implements View.OnClickListener {
    private MBanner banner;
    private TextView tv_title;
    private TextView tv_good_price;
    private TextView tv_original_price;
    private TextView tv_good_buy;
    private TextView tv_area;
    private TextView tv_re_purchase;
    private TextView tv_re_rate;
    private TextView tv_num;
    private TextView tv_fee;
    private TextView tv_details;
    private TextView tv_evaluate;
    private View v1, v2;
    /**
     * Goods id taken from the "id" extra in initFindViewId. It is sent with every detail request
     * and passed on to the full comment list screen.
     */
    private String id;
    private LinearLayout ll_bottom;
    private TagCloudView tags;
    List<GoodsImage> images;
    /**
     * Null until initData's first successful response. The bottom bar does nothing while it is
     * still null.
     */
    GoodsDetail detail;
    private WebView wv_intro;
    private LinearLayout ll_common;
    private MyListView lv_common;
    List<EvaluateBean> evaluates;
    CommonAdapter mCommonAdapter;
    private RelativeLayout rl_goodTag;
    private TextView tv_goodTag1, tv_goodTag2, tv_goodTag3;
    private LinearLayout ll_more;
    /**
     * Only page 1 of up to pageSize comments is loaded here, and nothing in this class changes
     * pageIndex. Further pages are reached through ll_more.
     */
    private int pageIndex = 1;
    private int pageSize = 5;
    /**
     * Detail id copied in resultHanlder and used by getData as the comment query key.
     */
    private String busiId;
    /**
     * Query parameters shared by all three requests. initData clears it, while FindProduct and
     * getData only add or overwrite keys.
     */
    Map<String, String[]> parameter = new HashMap<>();
    List<CommentStars> commentTags = new ArrayList<>();
    List<GoodTag> goodTags = new ArrayList<>();
    /**
     * Spec name mapped to its distinct values after dealWith. The productId of each value holds
     * every product id with that value, joined by commas.
     */
    Map<String, List<ProductBean>> specs = new HashMap<>();
    /**
     * Spec name mapped to the TagCloudView row of the dialog built most recently. It is
     * overwritten each time selectSpecifications builds a new dialog.
     */
    Map<String, TagCloudView> tagViews = new HashMap<>();
    private LinearLayout ll_lable1, ll_lable2, ll_lable3;
    /**
     * Full banner image URLs. Element 0 is also the dialog picture and the "photo" extra for the
     * order screen.
     */
    ArrayList<String> image;
    Dialog specDialog;
    private LinearLayout ll_empty;
    /**
     * For each of the three limits below, 0 turns that check off in the dialog's plus button.
     */
    int onceMaxLimit;//每笔最大单次购买数量
    int daysMaxLimit;//每天最多购买数量
    int buyMaxLimit;//每人最多购买数量
    int daysPurchaseNum;//指定购买时间内购买数量
    int buyPurchaseNum;//用户已购买数量
    double dic = 0.00;
    /**
     * Product returned by the latest FindProduct call, with its price, discount and stock.
     */
    belvavia.com.qingchacui.order.ProductBean productInfo = null;
    /**
     * Tab currently shown, "details" or "evaluate". resultHanlder reads it so that a refetch in
     * onStart keeps the chosen tab visible.
     */
    private String flag = "details";
    int store_product;
    /**
     * Read again in every onStart, so coming back from LoginActivity picks up the new login state.
     */
    boolean isLogin;
    SharaDailog sharaDailog;
    String shareUrl = null;//分享地址
    /**
     * Set to true when a share choice is tapped. ShareActionListener sets it back to false on
     * error or cancel.
     */
    protected boolean isShareing;
    private String agentID;
    String intro;
    /**
     * When the detail response carries a productId, no spec rows are built and this id is bought
     * directly. Otherwise the dialog sets it from the chosen spec values.
     */
    String productId;//传入搜索的唯一标识
    /**
     * productId split on commas by bindPositionView when the chosen value maps to several
     * products.
     */
    String[] productIds;
    /**
     * Quantity for the dialog. It starts at 1, survives closing the dialog, and goes back to 1
     * only after an order screen is opened.
     */
    private int num = 1;
    /**
     * Always two decimals, so 8.5 is shown as "8.50".
     */
    final DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Spec name mapped to the tag position last chosen in that row, first value preselected.
     * bindPositionView reads it to keep earlier choices highlighted while narrowing the product id.
     */
    Map<String, Integer> selectFlag = new HashMap<>();

    @Override
    protected boolean isBlack() {
        return false;
    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return false;
    }

    /**
     * The loading dialog shown here is dismissed by initData when there is no network, or after
     * the request succeeds or fails. The views are bound here so they exist before onStart
     * triggers the first fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_details);
        LoadingDailog.show(this, "正在请求数据...", false);
        initTitle();
        initFindViewId();
    }

    /**
     * Runs on every return to this screen, for example after login or the order screen, so the
     * details are fetched and redrawn each time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Must come before initData, which chooses the agentId parameter from this flag.
        isLogin = UserManager.isLogin();
        initData();
    }

    private void initTitle() {
        TitleUtil title = new TitleUtil(this);
        title.tv_title.setText("商品详情");
        title.iv_left.setVisibility(View.VISIBLE);
        title.iv_left.setImageResource(R.drawable.arrow_left_white);
        title.iv_right.setVisibility(View.VISIBLE);
        title.iv_right.setImageResource(R.drawable.shara_white);
        title.iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The share dialog is created on first tap and reused afterwards.
        title.iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharaDailog == null) {
                    sharaDailog = new SharaDailog(GoodDetailsActivity.this);
                }
                showSharaDailog();
            }
        });
    }

    /**
     * Builds the share image from the detail's share logo and uses the shareUrl built in initData.
     * Only choices 0 and 1 pass a ShareActionListener, so only those can reset isShareing through
     * a callback.
     */
    private void showSharaDailog() {
        sharaDailog.show(new SharaDailog.OnItemClickListener() {
            @Override
            public void onItemClickListener(int postion, View v) {
                // Cleared on every tap, so an unmatched position leaves it false.
                isShareing = false;
                UMImage image = new UMImage(GoodDetailsActivity.this,detail.getShareLogo());
                switch (postion) {
                    case 0://微信好友
                        isShareing = true;
                        sharaDailog.showWeixin(GoodDetailsActivity.this, image, shareUrl,detail.getName(),detail.getShareTitle(), new ShareActionListener());
                        break;
                    case 1://微信朋友圈
                        isShareing = true;
                        sharaDailog.showWeixinCircle(GoodDetailsActivity.this, image, shareUrl,detail.getName(),detail.getShareTitle(), new ShareActionListener());
                        break;
                    case 2://复制链接
                        isShareing = true;
                        sharaDailog.copylink(GoodDetailsActivity.this, shareUrl);
                        break;
                    case 3:
                        isShareing = true;
                        break;
                }
            }
        }, false, "GoodDetailsActivity", "商品链接");
    }

    /**
     * Callback for the two social share choices. A successful result leaves isShareing as it is,
     * while an error or a cancel clears it.
     */
    class ShareActionListener implements UMShareListener {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            isShareing = false;
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            isShareing = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the share SDK, which needs it to finish a share and report back to
        // ShareActionListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds the views, sets up the intro web view and connects the comment adapter to the
     * evaluates list. The goods id is read last from the launching intent and stays null if the
     * extra is absent.
     */
    private void initFindViewId() {
        ll_lable1 = (LinearLayout) findViewById(R.id.ll_lable1);
        ll_lable2 = (LinearLayout) findViewById(R.id.ll_lable2);
        ll_lable3 = (LinearLayout) findViewById(R.id.ll_lable3);
        tags = (TagCloudView) findViewById(R.id.normalTag);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_good_price = (TextView) findViewById(R.id.tv_good_price);
        tv_good_buy = (TextView) findViewById(R.id.tv_good_buy);
        tv_re_purchase = (TextView) findViewById(R.id.tv_re_purchase);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_re_rate = (TextView) findViewById(R.id.tv_re_rate);
        tv_original_price = (TextView) findViewById(R.id.tv_original_price);
        tv_fee = (TextView) findViewById(R.id.tv_fee);
        banner = (MBanner) findViewById(R.id.imageBanner);
        tv_details = (TextView) findViewById(R.id.tv_details);
        tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        rl_goodTag = (RelativeLayout) findViewById(R.id.rl_goodTag);
        tv_goodTag1 = (TextView) findViewById(R.id.tv_goodTag1);
        tv_goodTag2 = (TextView) findViewById(R.id.tv_goodTag2);
        tv_goodTag3 = (TextView) findViewById(R.id.tv_goodTag3);
        tv_details.setOnClickListener(this);
        tv_evaluate.setOnClickListener(this);
        ll_bottom.setOnClickListener(this);
        wv_intro = (WebView) findViewById(R.id.wv_intro);
        // JavaScript and DOM storage let the intro HTML run scripts. Wide viewport with overview
        // mode and single-column layout fit the intro to the screen width.
        WebSettings settings = wv_intro.getSettings();
        settings.setJavaScriptEnabled(true);//可以运行JS脚本
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        wv_intro.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_intro.setWebChromeClient(new WebChromeClient());
        ll_common = (LinearLayout) findViewById(R.id.ll_common);
        lv_common = (MyListView) findViewById(R.id.lv_common);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        // The adapter keeps this same list instance, so resultCommon refills it in place instead
        // of replacing it.
        evaluates = new ArrayList<>();
        mCommonAdapter = new CommonAdapter(GoodDetailsActivity.this, evaluates);
        lv_common.setAdapter(mCommonAdapter);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        ll_more.setOnClickListener(this);
        v1 = findViewById(R.id.v1);
        v2 = findViewById(R.id.v2);
        if (getIntent() != null) {
            id = getIntent().getStringExtra("id");
        }
    }

    /**
     * Without a network it only shows a toast and dismisses the loading dialog. Otherwise it
     * requests the detail with goodsId, agentId (empty when logged out) and memberId. Only a
     * successful response changes any state, and the loading dialog is dismissed on success and on
     * failure.
     */
    private void initData() {
        if (!NetWorkUtils.isConnectInternet(this)) {
            ToastUtils.showShort(getResources().getString(R.string.network_not_connected));
            LoadingDailog.dismiss();
        } else {
            if (isLogin) {
                agentID = UserManager.getUserID();
            } else {
                agentID = "";
            }
            // Cleared first because FindProduct and getData leave keys such as productId or
            // pageIndex in the shared map.
            parameter.clear();
            parameter.put("goodsId", new String[]{id});
            parameter.put("agentId", new String[]{agentID});
            parameter.put("memberId", new String[]{UserManager.getUserID()});
            LogUtils.e("goodid",id);
            String url = Constant.NetworkRequest(UserManager.getMallType(), "FindGoodsDetails");
            BaseApi.api(Constant.getUrl(url, parameter), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseResponce responce = BaseResponce.getBaseResponse(responseInfo.result);
                    if (responce.getSuccess()) {
                        GoodsDetailsList list = GoodsDetailsList.getListBean(responce.getdata());
                        detail = GoodsDetail.getclazz1(list.getGoods());
                        String agentid;
                        // A user id of "0" gives an empty aid value in the share link.
                        if (UserManager.getUserID().equals("0")) {
                            agentid = "";
                        } else {
                            agentid = UserManager.getUserID();
                        }
                        // The share link is built from the mall type, the goods id and the agent
                        // id.
                        shareUrl = "https://mall.example/shop/" + UserManager.getMallType() + "/goods.jhtml?id=" + detail.getId() + "&aid=" + agentid;
                        images = GoodsImage.getclazz2(list.getGoodsImages());
                        productId = list.getProductId();
                        // Limits are stored before the page is drawn, so the dialog checks use
                        // this detail's values.
                        GoodsLimit(detail);
                        resultHanlder(detail, images);
                        // Spec rows are built only when the server named no single productId.
                        if (TextUtils.isEmpty(productId)) {
                            List<GoodsSpecBean> goodsSpecs = GoodsSpecBean.getclazz2(list.getGoodsSpec());
                            if (goodsSpecs != null && goodsSpecs.size() > 0) {
                                for (int i = 0; i < goodsSpecs.size(); i++) {
                                    // Entries are replaced by spec name. The map is never cleared,
                                    // so a refetch in onStart overwrites rows that have the same
                                    // name.
                                    GoodDetailsActivity.this.specs.put(goodsSpecs.get(i).getSpecName(),
                                            goodsSpecs.get(i).getGoodsSpecIndices());//规格设定
                                    dealWith(goodsSpecs.get(i).getSpecName());
                                }
                            }
                        }
                    }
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
     * Collapses a spec's values in place so each value id appears once, and joins the product ids
     * of all its duplicates. Example: A(p1), B(p2), A(p3) first gives the groups A to "p1,p3" and
     * B to "p2". The list then becomes A, B, and A's productId becomes "p1,p3".
     */
    private void dealWith(String specName) {
        List<ProductBean> tags = specs.get(specName);
        Map<String, String> result = new HashMap<String, String>();
        for (int k = 0; k < tags.size(); k++) {
            String key = tags.get(k).getSpecValueId();
            if (result.containsKey(key)) {
                String value = result.get(key);
                value += ",";
                value += tags.get(k).getProductId();
                result.put(key, value);
            } else {
                result.put(key, tags.get(k).getProductId());
            }
        }

        int i, j;
        // For each value, later entries with the same value id are removed. j runs from the end
        // down, so a removal only shifts entries that were already checked. The first occurrence
        // of each value is the one kept.
        for (i = 0; i < tags.size() - 1; i++) {
            String temp = tags.get(i).getSpecValueId();
            for (j = tags.size() - 1; j > i; j--) {
                if (temp.equals(tags.get(j).getSpecValueId())) {
                    tags.remove(tags.get(j));
                }
            }
        }
        // Every remaining value gets the comma-joined list of all its products.
        for (i = 0; i < tags.size(); i++) {
            if (result.containsKey(tags.get(i).getSpecValueId())) {
                String productIds = result.get(tags.get(i).getSpecValueId());
                tags.get(i).setProductId(productIds);
            }
        }
        specs.put(specName, tags);
    }


    /**
     * The intent has no extras. Callers must add the "id" extra that initFindViewId reads.
     */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, GoodDetailsActivity.class);
        return intent;
    }

    /**
     * Draws the price block, promotion and labels, title, origin, sales, shipping, banner, intro
     * and comment star tags from one detail.
     */
    private void resultHanlder(GoodsDetail detail, List<GoodsImage> images) {
        goodTags = detail.getTagList();
        // The rate is compared as the exact string "1". Any other text, such as "1.0", takes the
        // discounted branch.
        if (detail.getDiscountRate().equals("1")) {//折扣率等于1，现价等于原价
            tv_re_purchase.setText("¥" + detail.getPrice());
            tv_re_rate.setVisibility(View.GONE);
            tv_good_price.setVisibility(View.GONE);
            tv_original_price.setVisibility(View.GONE);
        } else {
            double price = Double.valueOf(detail.getPrice());
            // The discount is read in hundredths of the price unit. Example: price "10.00" with
            // discount "150" gives 10 - 1.5 = 8.5, shown as "¥8.50".
            double discount = 0.01 * Double.valueOf(detail.getDiscount());//折扣金额
            double discountedPrice = price - discount;
            tv_re_rate.setVisibility(View.VISIBLE);
            tv_good_price.setVisibility(View.VISIBLE);
            tv_original_price.setVisibility(View.VISIBLE);
            tv_re_purchase.setText("¥" + decimalFormat.format(discountedPrice));
            tv_good_price.setText("¥" + detail.getPrice());//市场价
            tv_good_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        }
        // The first tag that is enabled, not a system tag and of type "goods" becomes the
        // promotion line, with the struck-through market price. It is removed so it is not shown
        // again as a label. Example: tags S (system), G (goods), O leave S and O, and these fill
        // label slots one and two.
        if (goodTags != null && goodTags.size() > 0) {
            rl_goodTag.setVisibility(View.VISIBLE);
            for (int i = 0; i < goodTags.size(); i++) {
                if (goodTags.get(i).isDisabled()) {
                    continue;
                }
                if (goodTags.get(i).isSystem()) {
                    continue;
                }
                if (!goodTags.get(i).getType().equals("goods")) {
                    continue;
                }
                tv_re_rate.setText("限时促销");
                tv_good_price.setText("¥" + detail.getMktprice());
                tv_good_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                tv_good_price.setVisibility(View.VISIBLE);
                tv_re_rate.setVisibility(View.VISIBLE);
                // Breaking right after the removal means the shifted indices are never read in
                // this loop.
                goodTags.remove(i);
                break;
            }
            // At most the first three remaining tags are shown. Any more are ignored, and none may
            // remain.
            if (goodTags.size() > 2) {
                tv_goodTag1.setText("" + goodTags.get(0).getName());
                tv_goodTag2.setText("" + goodTags.get(1).getName());
                tv_goodTag3.setText("" + goodTags.get(2).getName());
                ll_lable1.setVisibility(View.VISIBLE);
                ll_lable2.setVisibility(View.VISIBLE);
                ll_lable3.setVisibility(View.VISIBLE);
            } else if (goodTags.size() > 1) {
                tv_goodTag1.setText("" + goodTags.get(0).getName());
                tv_goodTag2.setText("" + goodTags.get(1).getName());
                ll_lable1.setVisibility(View.VISIBLE);
                ll_lable2.setVisibility(View.VISIBLE);
            } else if (goodTags.size() > 0) {
                tv_goodTag1.setText("" + goodTags.get(0).getName());
                ll_lable1.setVisibility(View.VISIBLE);
            }
        } else {
            rl_goodTag.setVisibility(View.GONE);//限时促销标签
        }
        // The goods name is treated as HTML, and the dialog title does the same.
        tv_title.setText(Html.fromHtml(detail.getName()));
        tv_area.setText("产地：" + detail.getProductionPlace());
        // Shown sales add real and virtual buys. Example: 12 + 30 gives "销量:42件".
        int count = detail.getBuyCount() + detail.getVirtualBuyCount();
        tv_num.setText("销量:" + count + "件");
        if (detail.isGabalnara()) {
            tv_fee.setText("运费：包邮");
        } else {
            tv_fee.setText("运费：不包邮");
        }
        // Rebuilt on every fetch. Each image's big path is appended to a fixed image host.
        image = new ArrayList<>();
        for (int j = 0; j < images.size(); j++) {
            image.add("http://img.mall.example" + images.get(j).getBig());
        }
        banner.addViews(image, new MBanner.OnItemClickListenner() {
            @Override
            public void onClick(int i) {
                // The full-screen viewer gets the whole URL list and opens at the tapped index.
                Intent intent = new Intent(GoodDetailsActivity.this, ForLargeImageActivity.class);
                intent.putExtra("index", i);
                intent.putExtra("infoList", image);
                startActivity(intent);
            }
        });
        intro = detail.getIntro();
        busiId = detail.getId();
        if (TextUtils.equals(flag, "details")) {
            wv_intro.setVisibility(View.VISIBLE);
            ll_common.setVisibility(View.GONE);
        } else {
            wv_intro.setVisibility(View.GONE);
            ll_common.setVisibility(View.VISIBLE);
        }
        // Inserts width = "100%" before every "/>", so self-closing tags such as images fill the
        // page width. The base URL is null.
        wv_intro.loadDataWithBaseURL(null,intro.replace("/>", "width = \"100%\" />"), "text/html", "UTF-8", null);
        commentTags.clear();
        // Replaced rather than appended, so a refetch does not duplicate the star tags.
        commentTags.addAll(detail.getCommentStars());
        tags.setCommentTags(commentTags);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Needs a network and a login. When logged out it stores the "backGoodsDetail" key
            // before opening LoginActivity, and onStart reads the login state again on return. The
            // dialog shows spec rows only when the spec map has any.
            case R.id.ll_bottom:
                if (!NetWorkUtils.isConnectInternet(this)) {
                    ToastUtils.showShort(getResources().getString(R.string.network_not_connected));
                } else {
                    if (!isLogin) {
                        Intent mIntent = new Intent(this, LoginActivity.class);
                        SPUtils.putString("backGoodsDetail", "backGoodsDetail");
                        startActivity(mIntent);
                    } else {
                        if (detail != null) {
                            if (specs != null && specs.size() > 0) {
                                selectSpecifications(true);
                            } else {
                                selectSpecifications(false);
                            }
                        }
                    }
                }
                break;
            case R.id.tv_details:
                flag = "details";
                bindingControl(R.id.tv_details);
                wv_intro.setVisibility(View.VISIBLE);
                ll_common.setVisibility(View.GONE);
                ll_empty.setVisibility(View.GONE);
                break;
            // Comments are fetched only while evaluates is empty. After that the cached page is
            // reused on each switch to this tab. Example: 3 cached comments, fewer than pageSize
            // 5, show the list with ll_more hidden.
            case R.id.tv_evaluate:
                flag = "evaluate";
                bindingControl(R.id.tv_evaluate);
                wv_intro.setVisibility(View.GONE);
                if (commentTags.size() > 0) {
                    tags.setVisibility(View.VISIBLE);
                } else {
                    tags.setVisibility(View.GONE);
                }
                if (evaluates.size() > 0) {
                    // A page shorter than the page size hides the "more" entry, as in resultCommon.
                    if (evaluates.size() < pageSize) {
                        ll_common.setVisibility(View.VISIBLE);
                        ll_more.setVisibility(View.GONE);
                    } else {
                        ll_common.setVisibility(View.VISIBLE);
                        ll_more.setVisibility(View.VISIBLE);
                    }
                } else {
                    getData();
                }
                break;
            case R.id.ll_more:
                Intent evaIntent = new Intent(this, EvaluateListActivity.class);
                evaIntent.putExtra("goodId", id);
                // commentTags is created as an ArrayList, so the Serializable cast holds.
                evaIntent.putExtra("commentTags", (Serializable) commentTags);
                startActivity(evaIntent);
                break;
        }
    }

    /**
     * Builds a new dialog view on every call, and its parameter hides the tab field flag. With
     * flag set, each spec row is added in map order and wired to bindPositionView. The dialog then
     * opens with the current num as quantity.
     */
    private void selectSpecifications(boolean flag) {
        View view = LayoutInflater.from(this).inflate(R.layout.standard_dailog, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_photo);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        final TextView tv_dialog_price = (TextView) view.findViewById(R.id.tv_dialog_price);
        final TextView tv_buy_spec = (TextView) view.findViewById(R.id.tv_buy_spec);
        final TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
        final ImageView iv_minus = (ImageView) view.findViewById(R.id.iv_minus);
        final ImageView iv_add = (ImageView) view.findViewById(R.id.iv_add);
        LinearLayout ll_specs = (LinearLayout) view.findViewById(R.id.ll_specs);
        tv_num.setText("" + num);
        if (flag) {
            ll_specs.setVisibility(View.VISIBLE);
            // HashMap order decides the row order. Each row preselects its first value; once the
            // last row is built, its choice narrows productId to the product of all first values
            // and fetches that product.
            Iterator<Map.Entry<String, List<ProductBean>>> iter = specs.entrySet().iterator();
            while (iter.hasNext()) {
                View tagView = LayoutInflater.from(this).inflate(R.layout.ll_tag, null);
                TextView tv_specName = (TextView) tagView.findViewById(R.id.tv_name);
                final TagCloudView tag = (TagCloudView) tagView.findViewById(R.id.tag);
                final String specName = iter.next().getKey();
                // The map keeps the row of the newest dialog, which bindPositionView restyles.
                tagViews.put(specName, tag);
                tv_specName.setText(specName);
                tag.setProductTags(specs.get(specName));
                ll_specs.addView(tagView);
                if (specs.get(specName).size() > 0) {
                    // Overwritten by each row. Until bindPositionView runs, productId holds the
                    // first value of the row added last.
                    productId = specs.get(specName).get(0).getProductId();
                    tag.getChildAt(0).setBackgroundResource(R.drawable.pitch_on);
                    selectFlag.put(specName, 0);
                }

                if (!iter.hasNext()) {
                    bindPositionView(tv_buy_spec, tv_dialog_price, tag, specName, 0);
                }
                // Tapping any row reruns the narrowing with the position tapped in that row.
                tag.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
                    @Override
                    public void onTagClick(int position) {
                        bindPositionView(tv_buy_spec, tv_dialog_price, tag, specName, position);
                    }
                });
            }
        } else {
            ll_specs.setVisibility(View.GONE);
        }
        // The checks run in order: per-person remainder, daily remainder, then per order. The
        // first one that fails shows its toast and num stays as it is. Example: buyMaxLimit 5 with
        // 3 already bought stops the count at 2.
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_add.setSelected(true);
                iv_minus.setSelected(false);
                if (buyMaxLimit != 0 && num >= (buyMaxLimit - buyPurchaseNum)) {//限制购买并判断当前用购买商品量
                    ToastUtils.showLong("本商品限购" + buyMaxLimit + "件");
                } else if (daysMaxLimit != 0 && num >= (daysMaxLimit - daysPurchaseNum)) {//每天限购
                    ToastUtils.showLong("本商品当天限购" + daysMaxLimit + "件");
                } else if (onceMaxLimit != 0 && num >= onceMaxLimit) {//每笔订单限购
                    ToastUtils.showLong("本商品每笔限购" + onceMaxLimit + "件");
                } else {
                    num++;
                    tv_num.setText("" + num);
                    tv_buy_spec.setText("立即购买");
                }
            }
        });
        iv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_add.setSelected(false);
                iv_minus.setSelected(true);
                // num is lowered only from above 1, so it never falls below 1.
                if (num > 1) {
                    num--;
                }
                if (num < 0) {
                    num = 1;
                }
                tv_num.setText("" + num);
                tv_buy_spec.setText("立即购买");
            }
        });
        tv_title.setText(Html.fromHtml(detail.getName()));
        // Starting price is the detail price less the discount in hundredths. The first
        // FindProduct response replaces it.
        tv_dialog_price.setText("¥" + decimalFormat.format(detail.getPrice() - 0.01 * Double.valueOf(detail.getDiscount())));
        // Needs a productId. It passes productId, num, the first image and the detail, then resets
        // num to 1 and closes the dialog.
        tv_buy_spec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(productId)) {
                    ToastUtils.showShort("请选择规格");
                } else {
                    Intent intent = ConfirmOrderActivity.getIntent(GoodDetailsActivity.this);
                    intent.putExtra("productId", productId);
                    intent.putExtra("num", num);
                    intent.putExtra("photo", image.get(0));
                    intent.putExtra("goodsDetails", detail);
                    startActivity(intent);
                    num = 1;
                    specDialog.dismiss();
                }
            }
        });
        // Expects at least one banner image, because element 0 is read here and in the buy
        // handler.
        Glide.with(this).load(image.get(0))
                .fitCenter()
                .placeholder(R.drawable.pic1)
                .error(R.drawable.pic1)
                .into(iv_pic);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                specDialog.dismiss();
            }
        });
        // The dialog is full width and wraps its content. The window gets the menu animation and
        // the display height as its y offset.
        specDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        specDialog.setCancelable(false);
        specDialog.setContentView(view, new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        Window window = specDialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        specDialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        specDialog.setCanceledOnTouchOutside(true);
        specDialog.show();
    }

    /**
     * Marks the tapped value in its row, records it in selectFlag and takes that value's product
     * ids. When the ids exceed 32 characters they are split on commas, and every other row is
     * restyled. In those rows the selected value picks the one id it shares with the split list,
     * and that id becomes productId. FindProduct is then called with whatever productId holds.
     */
    private void bindPositionView(TextView tv_buy_spec, TextView tv_dialog_price, TagCloudView tag, String specName, int position) {
        for (int i = 0; i < specs.get(specName).size(); i++) {
            if (i == position) {
                selectFlag.put(specName,position);
                productId = specs.get(specName).get(i).getProductId();
                tag.getChildAt(i).setBackgroundResource(R.drawable.pitch_on);
                //排除选中部分
                if (productId.length() > 32) {
                    productIds = productId.split(",");
                    Iterator<Map.Entry<String, List<ProductBean>>> iter = specs.entrySet().iterator();
                    while (iter.hasNext()) {
                        final String key = iter.next().getKey();
                        TagCloudView t = tagViews.get(key);
                        if (!specName.equals(key)) {
                            List<ProductBean> lists = specs.get(key);
                            //循环属性个数等于另一个属性个数
                            if (productIds.length == lists.size()) {
                                for (int j = 0; j < lists.size(); j++) {
                                    if(selectFlag.containsKey(key) && selectFlag.get(key) == j) {
                                        t.getChildAt(j).setBackgroundResource(R.drawable.pitch_on);
                                        if(lists.get(j).getProductId().contains(productIds[j])) {
                                            productId = productIds[j];
                                        }
                                    } else {
                                        t.getChildAt(j).setBackgroundResource(R.drawable.edit_style_black1);
                                    }
                                }
                            } else {
                                // With different counts, each value is tested against every split
                                // id. A value containing none of them ends with the
                                // edit_style_blue background. A value that matches is marked
                                // selected or plain and, if selected, sets productId to the shared
                                // id.
                                for (int j = 0; j < lists.size(); j++) {
                                    for (int k = 0; k < productIds.length; k++) {
                                        if (lists.get(j).getProductId().contains(productIds[k])) {
                                            if(selectFlag.containsKey(key) && selectFlag.get(key) == j) {
                                                t.getChildAt(j).setBackgroundResource(R.drawable.pitch_on);
                                                if(lists.get(j).getProductId().contains(productIds[k])) {
                                                    productId = productIds[k];
                                                }
                                            } else {
                                                t.getChildAt(j).setBackgroundResource(R.drawable.edit_style_black1);
                                            }
                                            break;
                                        } else {
                                            t.getChildAt(j).setBackgroundResource(R.drawable.edit_style_blue);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    tag.getChildAt(i).setBackgroundResource(R.drawable.pitch_on);
                }
            } else {
                tag.getChildAt(i).setBackgroundResource(R.drawable.edit_style_black1);
            }
        }
        // Runs after every tap, so the price and stock always follow the latest productId.
        FindProduct(tv_buy_spec, tv_dialog_price, productId);
    }


    /**
     * Highlights the chosen tab with orange text and shows only its indicator view.
     */
    private void bindingControl(int id) {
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

    /**
     * Loads one product's price, less its discount, and stock into the dialog. A stock of 0
     * disables the buy button. Parse errors are swallowed and leave the previous text.
     */
    private void FindProduct(final TextView tv_buy_spec, final TextView tv_dialog_price, String productId) {
        if (!NetWorkUtils.isConnectInternet(this)) {
            ToastUtils.showShort(getResources().getString(R.string.network_not_connected));
            LoadingDailog.dismiss();
        } else {
            // Added to the shared map, so earlier keys such as goodsId and memberId are sent as
            // well.
            parameter.put("productId", new String[]{productId});
            parameter.put("agentId", new String[]{UserManager.getUserID()});
            String url = Constant.NetworkRequest(UserManager.getMallType(), "FindProduct");
            BaseApi.api(Constant.getUrl(url, parameter), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseResponce responce = BaseResponce.getBaseResponse(responseInfo.result);
                    if (responce.getSuccess()) {
                        try {
                            JSONObject object = new JSONObject(responce.getdata());
                            String product = object.optString("product");
                            productInfo = belvavia.com.qingchacui.order.ProductBean.getclazz1(product);
                            // Example: price "20" with discount "250" gives 20 - 2.5 = 17.5, shown
                            // as "¥17.50".
                            double price = Double.parseDouble(productInfo.getPrice()) - Double.parseDouble(productInfo.getDiscount()) / 100;
                            tv_dialog_price.setText("¥" + decimalFormat.format(price));
                            LogUtils.e("price", "" + productInfo.getPrice());
                            store_product = Integer.parseInt(productInfo.getStore());
                            if (store_product == 0) {
                                tv_buy_spec.setEnabled(false);
                                tv_buy_spec.setText("此商品库存不足");
                            } else {
                                tv_buy_spec.setEnabled(true);
                                tv_buy_spec.setText("立即购买");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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

    /**
     * Requests one page of comments for busiId with type "goods". A non-empty page goes to
     * resultCommon, while an empty one shows ll_empty and hides the list and ll_more. An
     * unsuccessful response changes nothing, and a failed request only shows a toast.
     */
    private void getData() {
        if (!NetWorkUtils.isConnectInternet(this)) {
            ToastUtils.showShort(getResources().getString(R.string.network_not_connected));
        } else {
            parameter.put("account", new String[]{UserManager.getMallType()});
            parameter.put("pageIndex", new String[]{"" + pageIndex});
            parameter.put("pageSize", new String[]{"" + pageSize});
            parameter.put("busiId", new String[]{busiId});//商品ID
            parameter.put("busiType", new String[]{"goods"});//类型：goods（商品）
            String url = Constant.NetworkRequest(UserManager.getMallType(), "PageCommentByBusiId");
            BaseApi.api(Constant.getUrl(url, parameter), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseResponce responce = BaseResponce.getBaseResponse(responseInfo.result);
                    if (responce.getSuccess()) {
                        ListBean bean = ListBean.getListBean(responce.getdata());
                        List<EvaluateBean> lists = EvaluateBean.getclazz2(bean.getList());
                        if (lists != null && lists.size() > 0) {
                            resultCommon(lists, pageIndex);
                        } else {
                            ll_more.setVisibility(View.GONE);
                            ll_empty.setVisibility(View.VISIBLE);
                            ll_common.setVisibility(View.GONE);
                        }
                    } else if (TextUtils.equals("" + responce.getCode(), "-1")) {
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtils.showShort(getResources().getString(R.string.request_failure));
                }
            });
        }
    }

    /**
     * Copies the limit and already-bought counts that the dialog's plus button checks.
     */
    private void GoodsLimit(GoodsDetail detail) {
        onceMaxLimit = detail.getOnceMaxLimit();
        daysMaxLimit = detail.getDaysMaxLimit();
        buyMaxLimit = detail.getBuyMaxLimit();
        daysPurchaseNum = detail.getDaysPurchaseNum();
        buyPurchaseNum = detail.getBuyPurchaseNum();
    }

    /**
     * Only the "more" entry and the empty view depend on the page size, and a full page of 5 shows
     * ll_more. Both branches end with the comment list visible and the intro hidden.
     */
    private void resultCommon(List<EvaluateBean> lists, int pageIndex) {
        if (lists.size() < pageSize) {
            ll_more.setVisibility(View.GONE);
            ll_empty.setVisibility(View.GONE);
            ll_common.setVisibility(View.VISIBLE);
        } else {
            ll_empty.setVisibility(View.GONE);
            ll_common.setVisibility(View.GONE);
            ll_more.setVisibility(View.VISIBLE);
        }
        // Refills the list the adapter holds before notifying it, so the adapter shows exactly
        // this page.
        evaluates.clear();
        evaluates.addAll(lists);
        mCommonAdapter.notifyDataSetChanged();
        wv_intro.setVisibility(View.GONE);
        ll_common.setVisibility(View.VISIBLE);
    }
}
