/*
 * Builds a product-specification picker from a JSON payload: spec groups become one
 * GoodsSpecItemView row each, followed by a quantity stepper, and the products with their spec
 * combinations go into proList. Selections reported through the shared CheckItemListener update
 * checkList and allowList. Those lists set which spec values stay enabled and which product id the
 * buy text view sends to ConfirmOrderActivity. The stepper keeps the quantity inside the purchase
 * limits copied from GoodsDetail and rewrites the buy text with the discount for the current
 * count. The view tree is built only by init, which runs from the json constructor or from
 * setJson.
 */
package belvavia.com.qingchacui.goodspec;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belvavia.com.qingchacui.R;
import belvavia.com.qingchacui.goods.ConfirmOrderActivity;
import belvavia.com.qingchacui.goods.GoodsDetail;
import belvavia.com.qingchacui.goods.GoodsSpecBean;
import belvavia.com.qingchacui.utils.ToastUtils;

public class GoodsSpecView extends LinearLayout {
    private ArrayList<GoodSpecDetail> list;
    private int headHeight;
    private Context mContext;
    private String json;
    private GoodsSpecItemView[] goodsSpecItemViews;
    private CheckItemListener[] listeners;
    private ArrayList<ArrayList<String>> getProList = new ArrayList<>();
    /**
     * One map per product, with "productId" holding the product key and "detail" holding a list of
     * {key: spec name, value: spec value} maps.
     */
    private ArrayList<HashMap<String, Object>> proList;
    /**
     * Holds at most one {key, value} map per spec name, because checkItem looks up an existing
     * entry by spec name before adding one.
     */
    private ArrayList<HashMap<String, Object>> checkList = new ArrayList<>();
    /**
     * Stays null until the first checkItem call. After that it holds the proList entries that
     * match every entry in checkList.
     */
    private ArrayList<HashMap<String, Object>> allowList;
    private TextView tv_buy_spec;
    String imageUrl, productId;
    /**
     * Quantity shown in the stepper. setJson overwrites it, although the stepper label itself
     * always starts at "1".
     */
    int num = 1;
    /**
     * A limit of 0 means "no limit", since every check in the add handler is skipped when its
     * limit is 0.
     */
    int onceMaxLimit, daysMaxLimit, buyMaxLimit, daysPurchaseNum, buyPurchaseNum;
    GoodsDetail detail;
    List<GoodsSpecBean> goodsSpecs;
    Dialog dialog;
    final DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.

    public GoodsSpecView(Context context) {
        super(context);
        this.mContext = context;
    }

    public GoodsSpecView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * Without setJson's button and goods, the view gets a buy text of its own and an empty goods.
     */
    public GoodsSpecView(Context context, String json) {
        super(context);
        this.json = json;
        this.mContext = context;
        this.tv_buy_spec = new TextView(context);
        this.detail = new GoodsDetail();
        // GoodsLimit is not called on this path, so all limits stay 0 and the add button has no
        // cap.
        init();
    }

    /**
     * Appends spec rows and the quantity block without removing existing children, so it is meant
     * to run once per view. It depends on json and detail already being set.
     */
    private void init() {
        setBackgroundColor(Color.WHITE);
        getBean();

        headHeight = getResources().getDimensionPixelSize(R.dimen.head_height);

        // The item views are stored by the same index as list, because checkItem later pairs
        // goodsSpecItemViews[i] with list.get(i).
        goodsSpecItemViews = new GoodsSpecItemView[list.size()];
        listeners = new CheckItemListener[list.size()];
        for (int i = 0; i < list.size(); i++) {

            // Every row shares the single listener field. Instance field initializers run before
            // the constructor body, so it is already non-null here.
            final GoodsSpecItemView goodsSpecItemView = new GoodsSpecItemView(mContext, list.get(i), listener);

            // Row height allows four choices per line, with one padding per line plus one. For 6
            // values: 6/4 = 1, giving title + 1 choose height + 2 paddings. The remainder branch
            // below then adds one more line, giving title + 2 choose heights + 3 paddings.
            int height = getResources().getDimensionPixelSize(R.dimen.item_title_height) +
                    //行
                    list.get(i).getShowSpecIndices().size() / 4 * getResources().getDimensionPixelSize(R.dimen.item_choose_height) + ((list.get(i).getShowSpecIndices().size() / 4) + 1) * getResources().getDimensionPixelSize(R.dimen.pandding_middle);

            // A partial last line still needs a full row. Exact multiples of 4 skip this, so 4
            // values get one row and two paddings.
            if (list.get(i).getShowSpecIndices().size() % 4 > 0) {
                height += getResources().getDimensionPixelSize(R.dimen.item_choose_height);
                height += getResources().getDimensionPixelSize(R.dimen.pandding_middle);
            }

            final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            goodsSpecItemView.setLayoutParams(params);
            addView(goodsSpecItemView);
            goodsSpecItemViews[i] = goodsSpecItemView;
        }
        // Quantity block: a divider line, the "数量" label, then the horizontal minus / count / plus
        // row.
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView textView = new TextView(mContext);

        textView.setHeight(90);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(getResources().getDimensionPixelSize(R.dimen.pandding_left_right), 0, 5, 5);
        textView.setText("数量");

        textView.setTextColor(getResources().getColor(R.color.colorBlack));
        View view = new View(mContext);
        view.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        view.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        LinearLayout layoutH = new LinearLayout(mContext);
        layoutH.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80));
        layoutH.setOrientation(LinearLayout.HORIZONTAL);
        layoutH.setPadding(getResources().getDimensionPixelSize(R.dimen.pandding_left_right), 0, 0, 10);
        ImageView iv_minus = new ImageView(mContext);
        ImageView iv_add = new ImageView(mContext);
        final TextView tv_num = new TextView(mContext);
        tv_num.setGravity(Gravity.CENTER);
        tv_num.setText("1");
        tv_num.setTextColor(getResources().getColor(R.color.text_color_grey));
        iv_minus.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        iv_add.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tv_num.setLayoutParams(new ViewGroup.LayoutParams(120, LinearLayout.LayoutParams.MATCH_PARENT));
        iv_minus.setImageResource(R.drawable.less0);
        iv_add.setImageResource(R.drawable.add0);
        layoutH.addView(iv_minus);
        layoutH.addView(tv_num);
        layoutH.addView(iv_add);

        layout.addView(view);
        layout.addView(textView);
        layout.addView(layoutH);
        iv_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //总限购
                if (buyMaxLimit != 0 && num >= (buyMaxLimit - buyPurchaseNum)) {
                    ToastUtils.showLong("本商品限购" + buyMaxLimit + "件");
                }
                //单天限购
                else if (daysMaxLimit != 0 && num >= (daysMaxLimit - daysPurchaseNum)) {
                    ToastUtils.showLong("本商品当天限购" + daysMaxLimit + "件");
                }
                //每笔限购
                else if (onceMaxLimit != 0 && num >= onceMaxLimit) {
                    ToastUtils.showLong("本商品每笔限购" + onceMaxLimit + "件");
                } else {
                    // Incrementing happens only when no limit blocks it, so the label and the
                    // discount text change together with num.
                    num++;
                    tv_num.setText(num + "");
                    // An empty discount or "1" shows plain "立即购买". Any other value is parsed as a
                    // number, so a non-numeric discount string would throw here.
                    if (!TextUtils.isEmpty(detail.getDiscount()) && !TextUtils.equals(detail.getDiscount(), "1")){
                        // The saving is discount × 0.01 × num. For discount "150" and num 3: 1.5 ×
                        // 3 = 4.5, shown as "4.50".
                        Double dic = Double.parseDouble(detail.getDiscount()) * 0.01;
                        Double eprice = dic * num;

                        tv_buy_spec.setText("立即购买\n优惠¥" + decimalFormat.format(eprice));

                    }
                    else {
                        tv_buy_spec.setText("立即购买");

                    }
                }
            }
        });
        // Mirrors the add handler without the limit checks, recomputing the discount text for the
        // lowered count.
        iv_minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrements only above 1, so the count never goes below 1 through this button.
                if (num > 1)
                    num--;
                if (num < 0)
                    num = 1;
                tv_num.setText(num + "");
                if (!TextUtils.isEmpty(detail.getDiscount()) && !TextUtils.equals(detail.getDiscount(), "1")){
                    Double dic = Double.parseDouble(detail.getDiscount()) * 0.01;
                    Double eprice = dic * num;
                    tv_buy_spec.setText("立即购买\n优惠¥" + decimalFormat.format(eprice));

                }
                else {
                    tv_buy_spec.setText("立即购买");

                }
            }
        });

        // Starts the order only when the selection points to a single product. If every group is
        // chosen but zero or several products match, the click does nothing.
        tv_buy_spec.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkList is only filled inside checkItem, which also makes allowList non-null.
                // So this branch is reached only when list is empty (0 == 0), and it orders the
                // productId passed to setJson.
                if (allowList == null && checkList.size() == list.size()) {
                    Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                    intent.putExtra("productId", productId);
                    intent.putExtra("num", num);
                    intent.putExtra("photo", imageUrl);
                    intent.putExtra("goodsDetails", detail);
                    mContext.startActivity(intent);
                } else if (checkList.size() != list.size())
                    Toast.makeText(mContext, "请选择规格", Toast.LENGTH_SHORT).show();
                else if (allowList.size() == 1) {
                    // The id comes from the pdtDesc key stored under "productId" in the matching
                    // proList entry.
                    String proId = allowList.get(0).get("productId") + "";

                    Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                    intent.putExtra("productId", proId);
                    intent.putExtra("num", num);
                    intent.putExtra("photo", imageUrl);
                    intent.putExtra("goodsDetails", detail);
                    mContext.startActivity(intent);
                }
            }
        });

        // Added after the loop, so the quantity block always sits below the last spec row.
        addView(layout);
    }

    /**
     * Copies the five limit and purchased counts into fields that the add button reads on each
     * click.
     */
    private void GoodsLimit(GoodsDetail detail) {
        // 商品每笔限购
        onceMaxLimit = detail.getOnceMaxLimit();
        // 商品单天限购
        daysMaxLimit = detail.getDaysMaxLimit();
        // 商品总限购
        buyMaxLimit = detail.getBuyMaxLimit();
        // 单天已购
        daysPurchaseNum = detail.getDaysPurchaseNum();
        // 总已购
        buyPurchaseNum = detail.getBuyPurchaseNum();
    }

    /**
     * The TextView passed in becomes the buy button whose text the stepper rewrites. The limits
     * are loaded before init so they are in place when the handlers first run.
     */
    public void setJson(String json, List<GoodsSpecBean> goodsSpecs, String productId, GoodsDetail detail, int num, String imageUrl, Dialog dialog, TextView tv_buy_spec) {
        this.goodsSpecs = goodsSpecs;
        this.productId = productId;
        this.detail = detail;
        this.num = num;
        this.imageUrl = imageUrl;
        this.dialog = dialog;
        this.tv_buy_spec = tv_buy_spec;
        this.json = json;
        GoodsLimit(detail);
        init();
    }

    /**
     * Fills list from "goodsSpec" and proList from goods.pdtDesc. On the first JSONException
     * parsing stops: list keeps the groups read so far, and proList stays null if the failure came
     * before it was created.
     */
    private void getBean() {
        list = new ArrayList<>();
        JSONObject object;
        JSONArray goodsSpec;
        JSONArray goodsSpecIndices;
        try {
            object = new JSONObject(json);
            goodsSpec = object.getJSONArray("goodsSpec");
            int specLength = goodsSpec.length();
            for (int i = 0; i < specLength; i++) {
                JSONObject o = goodsSpec.getJSONObject(i);
                GoodSpecDetail goodSpecDetail = new GoodSpecDetail();
                goodSpecDetail.setAccount(o.getString("account"));
                goodSpecDetail.setCreateDate(o.getString("createDate"));
                goodSpecDetail.setCreateUser(o.getString("createUser"));
                goodSpecDetail.setDisabled(o.getBoolean("disabled"));
                // Each group's indices get the group's own specName copied in, which checkItem
                // later matches against pdtDesc keys.
                goodsSpecIndices = o.getJSONArray("goodsSpecIndices");
                ArrayList<GoodsSpecIndices> goodsSpecIndicesList = new ArrayList<>();
                ArrayList<GoodsSpecIndices> showSpecIndicesList = new ArrayList<>();
                int indicesLength = goodsSpecIndices.length();
                for (int j = 0; j < indicesLength; j++) {
                    JSONObject jsonObject = goodsSpecIndices.getJSONObject(j);
                    GoodsSpecIndices indices = new GoodsSpecIndices();
                    indices.setCreateDate(jsonObject.getString("createDate"));
                    indices.setGoodsId(jsonObject.getString("goodsId"));
                    indices.setId(jsonObject.getString("id"));
                    indices.setProductId(jsonObject.getString("productId"));
                    indices.setSpecId(jsonObject.getString("specId"));
                    indices.setSpecValue(jsonObject.getString("specValue"));
                    indices.setSpecValueId(jsonObject.getString("specValueId"));
                    indices.setSpecName(o.getString("specName"));
                    // Values are de-duplicated by specValueId. The first occurrence goes to
                    // showSpecIndicesList, and goodsSpecIndicesList keeps every entry, repeats
                    // included.
                    boolean isHave = false;
                    for (int k = 0; k < goodsSpecIndicesList.size(); k++) {
                        if (indices.getSpecValueId().equals(goodsSpecIndicesList.get(k).getSpecValueId())) {
                            isHave = true;
                        }
                    }
                    if (!isHave)
                        showSpecIndicesList.add(indices);
                    goodsSpecIndicesList.add(indices);
                }
                goodSpecDetail.setGoodsSpecIndices(goodsSpecIndicesList);
                goodSpecDetail.setShowSpecIndices(showSpecIndicesList);
                goodSpecDetail.setId(o.getString("id"));
                goodSpecDetail.setModifyDate(o.getString("modifyDate"));
                goodSpecDetail.setModifyUser(o.getString("modifyUser"));
                goodSpecDetail.setPriority(o.getString("priority"));
                goodSpecDetail.setSpecShowType(o.getString("specShowType"));
                goodSpecDetail.setSpecName(o.getString("specName"));
                goodSpecDetail.setSpecType(o.getString("specType"));
                list.add(goodSpecDetail);
            }

            JSONObject goods = object.getJSONObject("goods");
            // pdtDesc is read as a string and parsed as a second JSON object. Its keys are product
            // ids, and each value maps spec names to spec values.
            JSONObject pdtDesc = new JSONObject(goods.getString("pdtDesc"));
            proList = new ArrayList<>();
            Iterator<String> keys = pdtDesc.keys();
            while (keys.hasNext()) {
                String key = keys.next();

                // Each product becomes one map, and its spec pairs are flattened into {key, value}
                // maps for the matching loops in checkItem.
                HashMap<String, Object> map = new HashMap<>();
                map.put("productId", key);


                JSONObject values = pdtDesc.getJSONObject(key);
                ArrayList<HashMap<String, String>> detailsList = new ArrayList<>();
                Iterator<String> vKeys = values.keys();
                while (vKeys.hasNext()) {
                    String vKey = vKeys.next();
                    HashMap<String, String> detailMap = new HashMap<>();
                    detailMap.put("key", vKey);
                    detailMap.put("value", values.getString(vKey));
                    detailsList.add(detailMap);
                }
                map.put("detail", detailsList);
                proList.add(map);
            }
        } catch (JSONException e) {
            // The exception is only printed. The view is still built from whatever was parsed.
            e.printStackTrace();
        }
    }

    /**
     * Runs on each select or deselect in any row. It updates checkList, recomputes allowList and
     * every value's enabled flag, then pushes the groups back into the rows.
     */
    CheckItemListener listener = new CheckItemListener() {

        @Override
        public void checkItem(GoodsSpecIndices goodsSpecIndices, boolean isCheck) {
            // Rebuilt from scratch on every call, so it always reflects the current checkList.
            allowList = new ArrayList<>();
            String specName = goodsSpecIndices.getSpecName();
            String specValue = goodsSpecIndices.getSpecValue();
            // Finds the existing choice for this spec name, so picking another value in the same
            // group replaces it instead of adding a second entry.
            int position = -1;
            for (int i = 0; i < checkList.size(); i++) {
                HashMap<String, Object> map = checkList.get(i);
                if (map.containsKey("key") && specName.equals(map.get("key"))) {
                    position = i;
                    break;
                }
            }
            HashMap<String, Object> map;
            if (position == -1) {
                map = new HashMap<>();
                checkList.add(map);
            } else {
                map = checkList.get(position);
                // Deselecting drops the group's entry. With no entries left, every product matches
                // and every value that appears in any product is enabled again.
                if (!isCheck) {
                    checkList.remove(position);
                }
            }
            map.put("key", specName);
            map.put("value", specValue);

            // A product matches only if it has every checked name/value pair. With A {颜色:红, 尺码:L}
            // and B {颜色:蓝, 尺码:L}, checking 颜色=红 keeps only A.
            for (int i = 0; i < proList.size(); i++) {
                HashMap<String, Object> proMap = proList.get(i);
                ArrayList<HashMap<String, String>> detailList = (ArrayList<HashMap<String, String>>) proMap.get("detail");
                boolean isAllow = true;
                for (HashMap<String, Object> checkMap : checkList) {
                    boolean isHave = false;
                    for (HashMap<String, String> detailMap : detailList) {
                        if (checkMap.get("key").equals(detailMap.get("key")) && checkMap.get("value").equals(detailMap.get("value"))) {
                            isHave = true;
                            break;
                        }
                    }
                    if (!isHave)
                        isAllow = false;
                }
                if (isAllow)
                    allowList.add(proMap);
            }

            Log.v("...", Arrays.toString(allowList.toArray()));

            for (int j = 0; j < list.size(); j++) {
                ArrayList<GoodsSpecIndices> goodSpecDetail = list.get(j).getShowSpecIndices();

                for (int k = 0; k < goodSpecDetail.size(); k++) {
                    // A value is enabled if at least one matching product has that name and value.
                    // In the A/B example, 尺码 L stays enabled and 颜色 蓝 is disabled, even though it
                    // is in the same group as the current choice.
                    boolean isEnable = false;
                    for (int i = 0; i < allowList.size(); i++) {
                        boolean isCan = false;
                        HashMap<String, Object> allMap = allowList.get(i);
                        ArrayList<HashMap<String, String>> detailsList = (ArrayList<HashMap<String, String>>) allMap.get("detail");
                        for (HashMap<String, String> detailMap : detailsList) {
                            if (goodSpecDetail.get(k).getSpecName().equals(detailMap.get("key")) && detailMap.get("value").equals(goodSpecDetail.get(k).getSpecValue())) {
                                isCan = true;
                                break;
                            }
                        }
                        if (isCan)
                            isEnable = true;
                    }
                    // The flag is set on the shown (de-duplicated) indices, which are the ones
                    // handed to the rows below.
                    goodSpecDetail.get(k).setEnable(isEnable);
                }

            }


            // Relies on goodsSpecItemViews and list sharing indices, as set up in init.
            for (int i = 0; i < goodsSpecItemViews.length; i++) {
                goodsSpecItemViews[i].setGoodSpecDetail(list.get(i));
            }
        }
    };


}
