/*
 * Lists the lessons of a subject, one numbered row each, and highlights exactly one selected row
 * in gold. The been1 list supplies the title, media type and play count. mSelect decides which row
 * is coloured. changeSelected moves the highlight and triggers a redraw only when the index
 * actually changes. Rows are recycled through a ViewHolder kept in each view's tag, so getView
 * rewrites every coloured view on each call.
 */
package com.bridarel.app.mengniu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bridarel.app.mengniu.R;
import com.bridarel.app.mengniu.model.SchoolSubjectDetailBean;

import java.util.List;

public class SchoolSubjectDetailLVAdapter extends BaseAdapter {


    private Context context;
    /**
     * Must be set through setBeen1 before the list queries the adapter, because getCount calls
     * size on it directly.
     */
    public List<SchoolSubjectDetailBean.DataBean.ListBean> been1;
    public SharedPreferences.Editor shared_editor;
    public SharedPreferences mSharedPreferences;
    private Toast toast;
    /**
     * Starts at 0, so the first row is highlighted before changeSelected is ever called.
     */
    private int mSelect = 0;

    public SchoolSubjectDetailLVAdapter(Context context) {
        this.context = context;

        mSharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        shared_editor = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
    }

    /**
     * Passing the current index does nothing. Any other index repaints all visible rows so the old
     * highlight turns black.
     */
    public void changeSelected(int position) {
        if (position != mSelect) {
            mSelect = position;
            notifyDataSetChanged();
        }
    }
    public void setBeen1(List<SchoolSubjectDetailBean.DataBean.ListBean> been1) {
        this.been1 = been1;
    }

    @Override
    public int getCount() {
        return been1.size();
    }

    @Override
    public Object getItem(int position) {
        return been1.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_subject_detail_learn_lv, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // One-digit numbers get a leading zero. Position 0 shows "01", position 8 shows "09", and
        // position 9 shows "10".
        if(String.valueOf(position+1).length()>1){
            holder.tvPos.setText(position+1+"");
        }else{
            holder.tvPos.setText("0"+(position+1)+"");
        }

        holder.tvTitle.setText(been1.get(position).getName());
        // Only type "1" gets the audio label, and every other value gets the video label. A null
        // type would throw on equals.
        if(been1.get(position).getType().equals("1")){
            holder.tvType.setText("音频");
        }else{
            holder.tvType.setText("视频");
        }
        holder.tvCount.setText(been1.get(position).getPlay());

        // Both branches set the same six views. A recycled row that was gold is therefore always
        // repainted black.
        if (mSelect == position) {
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.gold));
            holder.tvPos.setTextColor(context.getResources().getColor(R.color.gold));
            holder.tvType.setTextColor(context.getResources().getColor(R.color.gold));
            holder.tv.setTextColor(context.getResources().getColor(R.color.gold));
            holder.tvCount.setTextColor(context.getResources().getColor(R.color.gold));
            holder.v.setBackgroundColor(context.getResources().getColor(R.color.gold));
        } else {
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.black));
            holder.tvPos.setTextColor(context.getResources().getColor(R.color.black));
            holder.tvType.setTextColor(context.getResources().getColor(R.color.black));
            holder.tv.setTextColor(context.getResources().getColor(R.color.black));
            holder.tvCount.setTextColor(context.getResources().getColor(R.color.black));


            holder.v.setBackgroundColor(context.getResources().getColor(R.color.black));
        }


        return convertView;
    }

    class SecHolder {
        TextView tv_pos;
        TextView tv_title;
        TextView tv_type;
        View v;
        TextView tv;
        TextView tv_count;
    }

    static class ViewHolder {
        @BindView(R.id.tv_pos)
        TextView tvPos;
        @BindView(R.id.tv_learn)
        TextView tvLearn;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.v)
        View v;
        @BindView(R.id.tv)
        TextView tv;
        @BindView(R.id.tv_count)
        TextView tvCount;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * One Toast is reused, and later messages replace the text of the current one.
     */
    @SuppressLint("ShowToast")
    public void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
