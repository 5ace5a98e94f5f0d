/*
 * Binds plain strings to a RecyclerView in one of two row layouts, chosen by a single type value
 * that applies to every item. getItemViewType reports that value for every position, and
 * onCreateViewHolder inflates the grid layout for 0 and the list layout for anything else, so a
 * type change gives newly created holders the new layout. setType only stores the value; the
 * caller is responsible for refreshing.
 */
package com.bridarel.app.mengniu.adapter.mall;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridarel.app.mengniu.R;

import java.util.List;

/**
 * Mall goods names as a list (type 1) or a two-column grid (type 0); MallFragment switches the
 * layout manager together with the type.
 */
public class MallRecAdapter extends RecyclerView.Adapter<MallRecAdapter.MyViewHolder> {

    private Context context;
    private List<String> been;
    /**
     * 1 list, 0 grid.
     */
    private int type = 1;

    public MallRecAdapter(Context context, List<String> been) {
        this.context = context;
        this.been = been;
    }

    public void setType(int type) {
        // Does not notify; rows already bound keep their old layout until the RecyclerView rebinds
        // them.
        this.type = type;
    }

    @Override
    public int getItemViewType(int position) {
        // Every item has the same view type, so RecyclerView keeps holders of the old layout apart
        // from the new one and never binds a list row in grid mode.
        return type;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only 0 selects the grid layout; any other value, including the default 1, gives the list
        // layout.
        int layout = viewType == 0 ? R.layout.item_mall_rec_grid : R.layout.item_mall_rec_list;
        return new MyViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Only the name is bound; both layouts must contain a tv_name view.
        holder.tv_name.setText(been.get(position));
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        public MyViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
        }
    }
}
