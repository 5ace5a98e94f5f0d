/*
 * Drives the school home list: position 0 is a banner header whose ViewPager shows banner pictures
 * and advances itself every 2 seconds. Every later position is a section, offset by one for the
 * header, whose name, "more" link and nested RecyclerView are bound from the section list. Each
 * section builds a SchoolItemRecyAdapter from its items, type and is_author, laid out horizontally
 * for type "0" and vertically otherwise. The auto-advance state (handler, runnable, ViewPager and
 * banner adapter) lives in this adapter's fields: binding the header creates it, and the header
 * view's attach and detach callbacks stop and restart the runnable.
 */
package com.bridarel.app.mengniu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridarel.app.mengniu.R;
import com.bridarel.app.mengniu.SchoolSubjectListActivity;
import com.bridarel.app.mengniu.SchoolTeacherListActivity;
import com.bridarel.app.mengniu.model.SchoolBean;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.widget.CardTransformer;

import java.util.ArrayList;
import java.util.List;

public class SchoolRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned only for position 0; other rows get the default type 0 from super, so the two
     * values never clash.
     */
    public static final int TYPE_HEADER_VIEW = 0x2;
    /**
     * Message code the handler checks before it moves the pager.
     */
    private static final int SET_VIEWPAGER_ITEM = 9527;
    private Context context;
    private SchoolBean bean;
    /**
     * Banner adapter, rebuilt on every header bind; the handler reads its page count.
     */
    ViewPagerAdapter adapter;

    public SchoolRecyAdapter(Context context, SchoolBean bean) {
        this.context = context;
        this.bean = bean;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER_VIEW) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.header_school_recy, parent, false);
            return new HeadViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_school_recy, parent, false);
            return new MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            // position 0 is the header, so list entries are offset by one
            ((MyViewHolder) holder).tv_name.setText((bean.getData().getList().get(position - 1)).getName());
            // Section type "0" lays its items out horizontally; any other type lays them out
            // vertically.
            if ((bean.getData().getList().get(position - 1)).getType().equals("0")) {
                // 横向
                ((MyViewHolder) holder).tv_more.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        // Author sections open the teacher list with no extras; any other section
                        // opens the subject list with its id and name as the title.
                        if ((bean.getData().getList().get(position - 1)).getIs_author().equals("1")) {
                            context.startActivity(new Intent(context, SchoolTeacherListActivity.class));
                        } else {
                            context.startActivity(new Intent(context, SchoolSubjectListActivity.class).putExtra("id", "" + (bean.getData().getList().get(position - 1)).getId()).putExtra("title", (bean.getData().getList().get(position - 1)).getName()));
                        }
                    }
                });
                LinearLayoutManager manager = new LinearLayoutManager(context);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                ((MyViewHolder) holder).recyclerView.setLayoutManager(manager);
                Log.e("aaaaaaaaa",(bean.getData().getList().get(position - 1)).getIs_author());
                // The section type is passed on as the item adapter's type; "0" is not "1", so
                // this branch always gets horizontal cards.
                SchoolItemRecyAdapter adapter = new SchoolItemRecyAdapter(context, (bean.getData().getList().get(position - 1)).getItem_list(), (bean.getData().getList().get(position - 1)).getType(),(bean.getData().getList().get(position - 1)).getIs_author());
                ((MyViewHolder) holder).recyclerView.setAdapter(adapter);
            } else {
                // 竖向
                ((MyViewHolder) holder).tv_more.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        context.startActivity(new Intent(context, SchoolSubjectListActivity.class).putExtra("id", "" + (bean.getData().getList().get(position - 1)).getId()).putExtra("title", (bean.getData().getList().get(position - 1)).getName()));
                    }
                });
                LinearLayoutManager manager = new LinearLayoutManager(context);
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                ((MyViewHolder) holder).recyclerView.setLayoutManager(manager);
                // Here the type is anything but "0"; "1" yields vertical cards, while another
                // value would still give horizontal cards stacked vertically.
                SchoolItemRecyAdapter adapter = new SchoolItemRecyAdapter(context, (bean.getData().getList().get(position - 1)).getItem_list(), (bean.getData().getList().get(position - 1)).getType(),(bean.getData().getList().get(position - 1)).getIs_author());
                ((MyViewHolder) holder).recyclerView.setAdapter(adapter);
            }

        } else if (holder instanceof HeadViewHolder) {
            List<Integer> ids = new ArrayList<>();
            List<String> imageUrls = new ArrayList<>();
            // Banner ids are parsed with Integer.valueOf, so a non-numeric id throws
            // NumberFormatException.
            for (int i = 0; i < bean.getData().getBanner().size(); i++) {
                ids.add(Integer.valueOf(bean.getData().getBanner().get(i).getId()));
                imageUrls.add(bean.getData().getBanner().get(i).getMedia_pic());
            }
            adapter = new ViewPagerAdapter(ids, context, imageUrls, "school");
            vp.setAdapter(adapter);
            // Keeps up to three pages on each side of the current page built.
            vp.setOffscreenPageLimit(3);
            vp.setPageTransformer(true, new CardTransformer());
            // With three or more pictures the pager starts on the second page (index 1); with two
            // or fewer it stays on the first.
            if (imageUrls.size() > 2) {
                vp.setCurrentItem(1);//默认选中第二项
            }

            // Called after vp and adapter are set, because the handler reads both on every tick.
            setAutoChangeViewPager();
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header; an empty section list still gives one row.
        return bean.getData().getList().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER_VIEW;
        }
        return super.getItemViewType(position);
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {

        public HeadViewHolder(View view) {
            super(view);
            // Stored in the adapter field, so the handler drives the ViewPager of the most
            // recently created header.
            vp = (ViewPager) view.findViewById(R.id.vp);
            // The auto-advance stops while the header is off the window (scrolled away, replaced
            // by a refresh, or its screen closed) and starts again when the header comes back.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Before the first header bind the handler is still null, so attaching does
                    // nothing; the first cycle starts from setAutoChangeViewPager.
                    if (mHandler != null) {
                        // Removing first leaves at most one pending post of the runnable before
                        // the new 2-second delay.
                        mHandler.removeCallbacks(mRunnable);
                        mHandler.postDelayed(mRunnable, 2000);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (mHandler != null) {
                        // Detaching drops the pending post, which stops the cycle until the header
                        // is attached again.
                        mHandler.removeCallbacks(mRunnable);
                    }
                }
            });
        }
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_more;
        RecyclerView recyclerView;

        public MyViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_more = view.findViewById(R.id.tv_more);
            recyclerView = view.findViewById(R.id.recy);
        }
    }

    private Handler mHandler;
    private Runnable mRunnable;
    ViewPager vp;

    @SuppressLint("HandlerLeak")
    private void setAutoChangeViewPager() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The page is moved only when the message is this adapter's code and both the
                // pager and its adapter exist.
                if (msg.what == SET_VIEWPAGER_ITEM && vp != null && adapter != null) {
                    int current = vp.getCurrentItem();
                    int pageCount = adapter.getCount();
                    // Advances with animation and wraps without it: with 4 pages it goes 0, 1, 2,
                    // 3, then jumps straight back to 0.
                    if (current + 1 < pageCount) {
                        vp.setCurrentItem(current + 1, true);
                    } else {
                        vp.setCurrentItem(0, false);
                    }
                }
            }
        };
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Each run sends one advance message, then reschedules itself 2 seconds later.
                Message message = mHandler.obtainMessage();
                message.what = SET_VIEWPAGER_ITEM;
                mHandler.sendMessage(message);
                // Clears any pending copy of the runnable so that only one cycle is queued.
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(this, 2000);//循环当前任务
            }
        };
        //第一次启动轮播图
        mHandler.postDelayed(mRunnable, 2000);
    }
}
