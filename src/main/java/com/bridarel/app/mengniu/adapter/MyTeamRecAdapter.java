/*
 * Shows the direct members of a team in a RecyclerView, one item_my_team card per SonsBean, with
 * name, level, code, phone, stock, member count and verification badge. The setters supply shop
 * id, shop name and the is_fir flag after construction, and onBindViewHolder reads is_fir on every
 * bind, so setIs_fir must be called before the first bind. When is_fir is "1" each card shows a
 * forward arrow and a tap opens MyTeamActivity for that member, passing is_fir as "0".
 */
package com.bridarel.app.mengniu.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bridarel.app.mengniu.MyTeamActivity;
import com.bridarel.app.mengniu.R;
import com.bridarel.app.mengniu.model.MyTeamBean;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.widget.GlideCircleTransform;

import java.util.List;

public class MyTeamRecAdapter extends RecyclerView.Adapter<MyTeamRecAdapter.MyViewHolder> {
    private Context context;
    /**
     * Held by reference; its size is the item count and its order the card order.
     */
    private List<MyTeamBean.DataBean.SonsBean> been;
    private String shop_id;
    private String shop_name;
    /**
     * Compared with "1" on each bind; any other value, such as "0", hides the arrow and sets no
     * tap listener.
     */
    private String is_fir;

    public MyTeamRecAdapter(Context context, List<MyTeamBean.DataBean.SonsBean> been) {
        this.context = context;
        this.been = been;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public void setIs_fir(String is_fir) {
        this.is_fir = is_fir;
    }

    @NonNull
    @Override
    public MyTeamRecAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the card the RecyclerView's
        // layout params while leaving attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_team, parent, false);
        return new MyTeamRecAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyTeamRecAdapter.MyViewHolder holder, final int position) {
        // is_fir must be non-null here, because equals is called on it.
        if (is_fir.equals("1")){
            holder.ivGo.setVisibility(View.VISIBLE);
        }else {
            holder.ivGo.setVisibility(View.GONE);
        }
        // The avatar is loaded asynchronously and cropped to a circle by GlideCircleTransform.
        Glide.with(context)
                .load(been.get(position).getAvatar())
                .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(context)))
                .into(holder.ivHead);
        holder.tvName.setText(been.get(position).getReal_name());
        holder.tvLevel.setText(been.get(position).getGroup_name());
        holder.tvShouquan.setText("授权码: "+been.get(position).getMnid());
        holder.tvPhone.setText("电话: "+been.get(position).getMobile());
        holder.tvStock.setText("库存: "+been.get(position).getStock());
        // Each count is prefixed with its label, e.g. a team_num of 8 gives "成员: 8".
        holder.tvCount.setText("成员: "+been.get(position).getTeam_num());

        // getReal is a string here and must not be null; exactly "0" selects the grey unverified
        // badge and any other value the gold one, and both branches reset text and background for
        // reused cards.
        if(been.get(position).getReal().equals("0")){
            holder.tvStatus.setText("未实名");
            holder.tvStatus.setBackgroundResource(R.drawable.bg_grey_corner);
        }else {
            holder.tvStatus.setText("已实名");
            holder.tvStatus.setBackgroundResource(R.drawable.bg_gold_corner);
        }

        if (is_fir.equals("1")){
            // The listener reads shop_id and shop_name when tapped, not when bound, so setter
            // calls made after binding still reach the launched screen.
            holder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // The member's numeric id becomes a string for user_id, and is_fir is fixed to
                    // "0" so the launched screen receives "0" rather than this adapter's "1".
                    context.startActivity(new Intent(context,MyTeamActivity.class)
                            .putExtra("shop_id",shop_id)
                            .putExtra("user_id",been.get(position).getId()+"")
                            .putExtra("shop_name",shop_name)
                            .putExtra("is_fir","0"));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    /**
     * Looks up the nine card views once per created holder so binding only sets values.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        ImageView ivGo;
        TextView tvName;
        TextView tvLevel;
        TextView tvShouquan;
        TextView tvPhone;
        TextView tvStatus;
        TextView tvStock;
        TextView tvCount;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_head);
            ivGo = itemView.findViewById(R.id.iv_go);
            tvName = itemView.findViewById(R.id.tv_name);
            tvLevel = itemView.findViewById(R.id.tv_level);
            tvShouquan = itemView.findViewById(R.id.tv_shouquan);
            tvPhone = itemView.findViewById(R.id.tv_phone);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvStock = itemView.findViewById(R.id.tv_stock);
            tvCount = itemView.findViewById(R.id.tv_count);
        }
    }
}
