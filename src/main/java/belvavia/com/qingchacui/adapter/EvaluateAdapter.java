/*
 * Feeds a goods' comments to a RecyclerView. onCreateViewHolder inflates evaluate_item rows and
 * onBindViewHolder fills them through the static bind, which CommonAdapter also calls, so both
 * adapters show a comment the same way.
 */
package belvavia.com.qingchacui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import belvavia.com.qingchacui.R;
import belvavia.com.qingchacui.goods.EvaluateBean;

/**
 * The comments of a goods in a RecyclerView, one evaluate_item row each.
 */
public class EvaluateAdapter extends RecyclerView.Adapter<EvaluateAdapter.viewHolder> {
    private Context mContext;
    private List<EvaluateBean> evaluates;

    public EvaluateAdapter(Context mContext, List<EvaluateBean> evaluates) {
        this.mContext = mContext;
        this.evaluates = evaluates;
    }

    /**
     * Fills an evaluate_item row with a comment.
     */
    static void bind(View row, EvaluateBean evaluate) {
        ((TextView) row.findViewById(R.id.tv_name)).setText(evaluate.getMemberName());
        ((TextView) row.findViewById(R.id.tv_content)).setText(evaluate.getContent());
        ((TextView) row.findViewById(R.id.tv_time)).setText(evaluate.getCreateDate());
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false the row gets the parent's layout params but is not added to it;
        // RecyclerView adds it itself.
        return new viewHolder(LayoutInflater.from(mContext).inflate(R.layout.evaluate_item, parent, false));
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {
        bind(holder.itemView, evaluates.get(position));
    }

    @Override
    public int getItemCount() {
        return evaluates.size();
    }

    /**
     * Holds no view references, so bind looks up the three text views on every call.
     */
    static class viewHolder extends RecyclerView.ViewHolder {
        viewHolder(View itemView) {
            super(itemView);
        }
    }
}
