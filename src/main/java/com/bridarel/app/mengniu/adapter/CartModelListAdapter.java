/*
 * Renders cart lines in a ListView and turns taps into callbacks without changing any data itself.
 * getView binds a CartModel to a cached ViewHolder, then shows either the counter (llCount) or the
 * ×N text depending on isShow. It also attaches fresh click listeners that carry the row position.
 * The check box reports its new state to CheckInterface, and the +/- buttons report to
 * ModifyCountInterface, passing the row's tvNum and the box's current state. Both interfaces are
 * optional: a tap with no interface set does nothing.
 */
package com.bridarel.app.mengniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bridarel.app.mengniu.R;
import com.bridarel.app.mengniu.model.CartModel;
import com.bridarel.app.mengniu.widget.GlideRoundTransform;

import java.util.List;

/**
 * Cart lines with a check box and a quantity counter. The adapter changes no data itself: check
 * and +/- taps are reported to the two interfaces (CartListActivity), which update the list and
 * call notifyDataSetChanged.
 */
public class CartModelListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list itself, read and trimmed by CartListActivity.
     */
    public List<CartModel> shoppingCartBeanList;
    /**
     * Either may be null; every click handler checks before calling.
     */
    private CheckInterface checkInterface;
    private ModifyCountInterface modifyCountInterface;
    /**
     * true in the "管理" (edit) mode: the counter is hidden and the quantity is shown as text.
     */
    private boolean isShow = false;

    public CartModelListAdapter(Context mContext, List<CartModel> shoppingCartBeanList) {
        this.mContext = mContext;
        this.shoppingCartBeanList = shoppingCartBeanList;
    }

    /**
     * Switches all rows between the counter and the ×N text and redraws at once, unlike the two
     * setters below.
     */
    public void isShow(boolean flag) {
        isShow = flag;
        notifyDataSetChanged();
    }

    /**
     * The handlers read this field at click time, so setting it later still reaches rows that are
     * already drawn.
     */
    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    @Override
    public int getCount() {
        return shoppingCartBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return shoppingCartBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id; ids are not stable.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // A null parent drops the row root's XML layout params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cart_model_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CartModel cartModel = shoppingCartBeanList.get(position);

        // setChecked does not fire the OnClickListener set below, so rebinding a reused row never
        // reports a spurious check.
        holder.ckChoose.setChecked(cartModel.isChoosed());
        Glide.with(mContext).load(cartModel.getThumb()).apply(RequestOptions.bitmapTransform(new GlideRoundTransform(mContext, 10))).into(holder.ivThumb);
        holder.tvName.setText(cartModel.getName());
        holder.tvSpec.setText(cartModel.getSpec());
        holder.tvPrice.setText("¥" + cartModel.getMoney());
        // The quantity is written twice, only one of them visible: goods_num 3 gives "3" in the
        // counter and "×3" for edit mode.
        holder.tvNum.setText(cartModel.getGoods_num() + "");
        holder.tvShowNum.setText("×" + cartModel.getGoods_num());

        // Both branches set both visibilities, because a reused row may come from the other mode.
        if (isShow) {
            holder.llCount.setVisibility(View.GONE);
            holder.tvShowNum.setVisibility(View.VISIBLE);
        } else {
            holder.llCount.setVisibility(View.VISIBLE);
            holder.tvShowNum.setVisibility(View.GONE);
        }

        // The listeners are set on every bind so that they carry this row's position.
        holder.ckChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInterface != null) {
                    // The box has already toggled when onClick runs, so isChecked() is the new
                    // state for the caller to store.
                    checkInterface.checkGroup(position, ((CheckBox) v).isChecked());
                }
            }
        });
        holder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modifyCountInterface != null) {
                    // tvNum is passed so the callback can update the shown count directly; the
                    // check state is read from the box at tap time.
                    modifyCountInterface.doIncrease(position, holder.tvNum, holder.ckChoose.isChecked());
                }
            }
        });
        holder.tvReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modifyCountInterface != null) {
                    // The adapter applies no lower limit, so what happens at a quantity of 1 or 0
                    // is decided by the callback.
                    modifyCountInterface.doDecrease(position, holder.tvNum, holder.ckChoose.isChecked());
                }
            }
        });
        return convertView;
    }

    /**
     * 复选框接口
     */
    public interface CheckInterface {
        /**
         * @param position  元素位置
         * @param isChecked 元素选中与否
         */
        void checkGroup(int position, boolean isChecked);
    }

    /**
     * 改变数量的接口
     */
    public interface ModifyCountInterface {
        /**
         * Each method receives the row position, that row's tvNum and the check box state at tap
         * time.
         */
        void doIncrease(int position, View showCountView, boolean isChecked);

        void doDecrease(int position, View showCountView, boolean isChecked);

        void doSetcrease(int position, View showCountView, boolean isChecked);

        void childDelete(int position);
    }

    /**
     * The final holder captured by the listeners belongs to the view being bound, so a callback
     * always receives that row's tvNum and check box.
     */
    class ViewHolder {
        CheckBox ckChoose;
        ImageView ivThumb;
        TextView tvName;
        TextView tvSpec;
        TextView tvPrice;
        LinearLayout llCount;
        TextView tvReduce;
        TextView tvNum;
        TextView tvAdd;
        TextView tvShowNum;

        public ViewHolder(View v) {
            ckChoose = (CheckBox) v.findViewById(R.id.ck_choose);
            ivThumb = (ImageView) v.findViewById(R.id.iv_thumb);
            tvName = (TextView) v.findViewById(R.id.tv_name);
            tvSpec = (TextView) v.findViewById(R.id.tv_spec);
            tvPrice = (TextView) v.findViewById(R.id.tv_price);
            llCount = (LinearLayout) v.findViewById(R.id.ll_count);
            tvReduce = (TextView) v.findViewById(R.id.tv_reduce);
            tvNum = (TextView) v.findViewById(R.id.tv_num);
            tvAdd = (TextView) v.findViewById(R.id.tv_add);
            tvShowNum = (TextView) v.findViewById(R.id.tv_show_num);
        }
    }
}
