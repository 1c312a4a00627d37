/*
 * Feeds a goods' comments to a ListView, and fills each row with EvaluateAdapter.bind so rows look
 * the same as in the RecyclerView list. The list is held by reference, so changes to it show after
 * notifyDataSetChanged.
 */
package belvavia.com.qingchacui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import belvavia.com.qingchacui.R;
import belvavia.com.qingchacui.goods.EvaluateBean;

/**
 * The comments of a goods in a ListView, one evaluate_item row each.
 */
public class CommonAdapter extends BaseAdapter {
    private Context mContext;
    private List<EvaluateBean> evaluates;

    public CommonAdapter(Context mContext, List<EvaluateBean> evaluates) {
        this.mContext = mContext;
        this.evaluates = evaluates;
    }

    @Override
    public int getCount() {
        return evaluates.size();
    }

    @Override
    public Object getItem(int position) {
        return evaluates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled rather than inflated again; bind sets all three texts, so no
        // text from the row's earlier comment stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.evaluate_item, parent, false);
        }
        EvaluateAdapter.bind(convertView, evaluates.get(position));
        return convertView;
    }
}
