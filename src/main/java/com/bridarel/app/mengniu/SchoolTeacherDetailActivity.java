/*
 * Shows a teacher's profile as a list header above that teacher's courses, loaded from the server
 * by the id in the launching intent. findViewById inflates the header, wires its expand/collapse
 * toggle, attaches the adapter over the shared list been, and starts the first load.
 * Pull-to-refresh clears been and loads again. DataCallback fills the header fields and appends
 * the course entries to been. flag limits the truncation check on the description to one pass, and
 * flagDown records whether the description is collapsed.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.bridarel.app.mengniu.adapter.SchoolTeacherDetailLVAdapter;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.SchoolTeacherDetailBean;
import com.bridarel.app.mengniu.utils.DataTools;
import com.bridarel.app.mengniu.widget.GlideCircleTransform;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SchoolTeacherDetailActivity extends BaseActivity {


    @BindView(R.id.title_textview)
    TextView titleTextview;

    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.ref)
    SmartRefreshLayout ref;
    /**
     * Course entries shown by the adapter. findViewById hands this list object to the adapter, so
     * later changes must be made in place with add or clear, followed by notifyDataSetChanged.
     */
    private List<SchoolTeacherDetailBean.DataBean.ListBean> been = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private TextView tv_name;
    private TextView tv_desc;
    private TextView tv_hot;
    private TextView tv_content;
    private ImageView iv_head;
    private ImageView iv_level;
    private ImageView iv_down;
    private RelativeLayout rl_down;
    private SchoolTeacherDetailLVAdapter adapter;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_school_teacher_detail);
        ButterKnife.bind(this);
    }

    @Override
    public void findViewById() {
        titleTextview.setText("导师详情");
        View view = LayoutInflater.from(SchoolTeacherDetailActivity.this).inflate(R.layout.header_school_teacher_detail, null);

        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        tv_hot = (TextView) view.findViewById(R.id.tv_hot);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        iv_level = (ImageView) view.findViewById(R.id.iv_level);
        iv_down = (ImageView) view.findViewById(R.id.iv_down);
        rl_down = (RelativeLayout) view.findViewById(R.id.rl_down);

        rl_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flagDown true means the description is collapsed to 3 lines. A tap expands it to
                // at most 20 lines and shows the up arrow, and the next tap collapses it again.
                if (flagDown) {
                    flagDown = false;
                    tv_content.setMaxLines(20);
                    iv_down.setBackgroundResource(R.mipmap.img_up);
                } else {
                    flagDown = true;
                    tv_content.setMaxLines(3);
                    iv_down.setBackgroundResource(R.mipmap.img_down);

                }

            }
        });
        // Replaced before the adapter is built, so the adapter and the callbacks share this one
        // list.
        been = new ArrayList<>();
        adapter = new SchoolTeacherDetailLVAdapter(mContext, been);
        lv.setAdapter(adapter);
        lv.setDividerHeight(0);

        // The header is added as not selectable and takes list position 0, which shifts every
        // course position by one.
        lv.addHeaderView(view, null, false);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 turns a list position into an index in been because the header sits
                // at position 0. Tapping the first course gives position 1 and been.get(0).
                startActivity(new Intent(SchoolTeacherDetailActivity.this, SchoolSubjectDetailActivity.class)
                        .putExtra("id", been.get(position - 1).getId() + ""));
            }
        });

        ref.setRefreshHeader(new BezierCircleHeader(mContext));
        ref.setPrimaryColors(getResources().getColor(R.color.gold));
        ref.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing before reloading makes the response replace the old entries instead of
                // being appended after them.
                been.clear();
                adapter.notifyDataSetChanged();
                initData();
            }
        });
        initData();
    }

    @Override
    public void setListener() {

    }

    @Override
    public void Jump_intent(Class<?> mClass, Bundle mBundle) {
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    /**
     * True until the first pre-draw pass after a response checks the description's line count. It
     * is never set back to true, so later refreshes do not repeat the check.
     */
    private boolean flag = true;
    private boolean flagDown = true;

    private void initData() {
        String request_para = null;
        try {
            // The teacher id from the "id" extra is sent as the uid parameter.
            request_para = "/api/Shopschool/teacherdetil" +
                    "?uid=" + getIntent().getStringExtra("id");

            System.out.println("StartActivity_request_para" + request_para);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para)
                .build()
                .execute(new DataCallback());
    }

    public class DataCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            progress_Dialog.show();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            progress_Dialog.dismiss();
            // Also ends the pull-to-refresh animation started through onRefresh.
            ref.finishRefresh();
        }

        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|Exception" + e);
        }

        @Override
        public void onResponse(String response) {
            DataTools.showLog("share_response=", response);
            SchoolTeacherDetailBean bean = new Gson().fromJson(response, SchoolTeacherDetailBean.class);
            // Only a code of 1 fills the list and the header. Any other code shows the server
            // message and leaves both as they were.
            if (bean.getCode() == 1) {
                for (int i = 0; i < bean.getData().getList().size(); i++) {
                    been.add(bean.getData().getList().get(i));
                }
                adapter.notifyDataSetChanged();

                Glide.with(SchoolTeacherDetailActivity.this)
                        .load(bean.getData().getAvatar())
                        .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(SchoolTeacherDetailActivity.this)))
                        .into(iv_head);

                tv_name.setText(bean.getData().getName());
                tv_desc.setText(bean.getData().getTitle());

                // An is_v of "0" hides the level badge; any other value shows it.
                if (bean.getData().getIs_v().equals("0")) {
                    iv_level.setVisibility(View.GONE);
                } else {
                    iv_level.setVisibility(View.VISIBLE);
                }

                tv_hot.setText("热度: " + bean.getData().getHot());

                Drawable drawable_hot = getResources().getDrawable(R.mipmap.img_hot);
                tv_hot.setCompoundDrawablesWithIntrinsicBounds(drawable_hot, null, null, null);//设置到控件中
                // The padding is in pixels and sits between the hot icon and its text.
                tv_hot.setCompoundDrawablePadding(4);
                tv_content.setText(bean.getData().getContent());

                // The line count is known only after layout, so the check runs in a pre-draw
                // listener. Text longer than 3 lines is cut to 3 and the toggle is shown;
                // otherwise the toggle is hidden. For example, 5 lines become 3, with rl_down
                // visible. Returning true lets the draw go ahead.
                ViewTreeObserver vto = tv_content.getViewTreeObserver();
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (flag) {
                            flag = false;
                            if (tv_content.getLineCount() > 3) {
                                tv_content.setMaxLines(3);
                                rl_down.setVisibility(View.VISIBLE);
                            } else {
                                rl_down.setVisibility(View.GONE);
                            }
                        }
                        return true;
                    }
                });
            } else {
                showToast(bean.getMsg());
            }
        }

        @Override
        public void inProgress(float progress) {

        }

    }


    @OnClick(R.id.title_left_btn)
    public void onViewClicked() {
        finish();
    }

}
