/*
 * Shows the records the server returns for one shop, whose id comes from the launching intent's
 * "shop_id" extra, in a pull-to-refresh list with an empty-state placeholder. findViewById wires
 * up the views and listeners. Both onResume and a pull-down call init, which posts the request,
 * and MyStringCallback parses the JSON with Gson and replaces the backing list "been" and its
 * adapter. Tapping a row reads that row back from "been" and opens ShopMessageSureActivity with
 * the row's fields as string extras. The extras chosen depend on the row's type.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bridarel.app.mengniu.adapter.ShopMessageLVAdapter;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.MessageModel;
import com.bridarel.app.mengniu.model.ShopMessageBean;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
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

public class ShopMessageActivity extends BaseActivity {
    ImageButton title_left_btn;
    TextView title_textview;
    private SmartRefreshLayout layout;
    private ListView lv;
    private RelativeLayout rl_default_empty;
    private List<MessageModel> ArticleList_data;
    /**
     * Rows behind the list view, in display order, so a tapped position indexes straight into it.
     * It stays null until a response with rows arrives, and no rows are shown before then, so any
     * tap finds it set.
     */
    private List<ShopMessageBean.DataBean> been;
    private ShopMessageLVAdapter adapter;
    /**
     * Position of the most recent tap, written at the start of each click before any row field is
     * read.
     */
    private int pos=0;
    /**
     * Filled from the intent in findViewById; init and the click handler read the "shop_id" extra
     * from the intent directly.
     */
    private String shop_id="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_shop_message);
    }

    @Override
    public void findViewById() {

        title_left_btn = (ImageButton) findViewById(R.id.title_left_btn);
        title_textview = (TextView) findViewById(R.id.title_textview);
        title_textview.setText("出货记录");
        // The back button in the title bar closes this screen.
        title_left_btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        // If the extra is absent this holds null, and init then sends "mid=null" in the request.
        shop_id=getIntent().getStringExtra("shop_id");
        layout = (SmartRefreshLayout) findViewById(R.id.ref);
        layout.setRefreshHeader(new BezierCircleHeader(mContext));
        layout.setPrimaryColors(
                getResources().getColor(R.color.gold));
        // A pull-down reruns the same request as onResume; onAfter calls finishRefresh so the
        // header animation stops whether the request succeeds or fails.
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
               init();
            }
        });
        rl_default_empty = (RelativeLayout) findViewById(R.id.rl_defaut_empty);
        lv = (ListView) findViewById(R.id.lv);
        // Zero divider height removes the separator lines between rows.
        lv.setDividerHeight(0);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pos = position;
                // Prefer the receiver's real name, fall back to the nickname
                String name;
                // An empty real name selects the nickname, e.g. real name "" and nickname "Tom"
                // give "Tom"; any other real name is used as is.
                if(been.get(pos).getReceiver().getReal_name().equals("")){
                    name=been.get(pos).getReceiver().getNickname();
                }else{
                    name=been.get(pos).getReceiver().getReal_name();
                }
                Log.e("namename",name);
                // Type 2 sends the common extras plus "pic" from the buy photo. Type 5 sends the
                // common set without "pic". Every other type also sends "order_num" and a combined
                // "address".
                if(been.get(pos).getType()==2){
                    // Each value is prefixed with "" so every extra is a String even for numeric
                    // fields, and a null field arrives as the text "null".
                    startActivity(new Intent(ShopMessageActivity.this, ShopMessageSureActivity.class)
                            .putExtra("id", "" + been.get(pos).getId() )
                            .putExtra("name", "" + been.get(pos).getGoods().getName() )
                            .putExtra("price", "" + been.get(pos).getGoods().getMoney() )
                            .putExtra("prices", "" + been.get(pos).getPrices() )
                            .putExtra("count", "" + been.get(pos).getNum() )
                            .putExtra("num", "" + been.get(pos).getReal_num() )
                            .putExtra("goods_id", "" + been.get(pos).getGoods_id() )
                            .putExtra("shenqing_name", name)
                            .putExtra("phone", "" + been.get(pos).getReceiver().getMobile() )
                            .putExtra("status", "" + been.get(pos).getStatus() )
                            .putExtra("date", "" + been.get(pos).getCreate_time() )
                            .putExtra("jibie", "" + been.get(pos).getReceiver().getGroup_name() )
                            .putExtra("iv", "" + been.get(pos).getGoods().getThumb() )
                            .putExtra("unit", "" + been.get(pos).getGoods().getUnit() )
                            .putExtra("type", "" + been.get(pos).getType() )
                            .putExtra("pic", ""+been.get(pos).getPhoto_buy() )
                            .putExtra("msg", ""+been.get(pos).getMsg() )
                            .putExtra("shop_id", getIntent().getStringExtra("shop_id") )
                    );

                }else if (been.get(pos).getType()==5){
                    startActivity(new Intent(ShopMessageActivity.this, ShopMessageSureActivity.class)
                            .putExtra("id", "" + been.get(pos).getId() )
                            .putExtra("name", "" + been.get(pos).getGoods().getName() )
                            .putExtra("price", "" + been.get(pos).getGoods().getMoney() )
                            .putExtra("prices", "" + been.get(pos).getPrices() )
                            .putExtra("count", "" + been.get(pos).getNum() )
                            .putExtra("num", "" + been.get(pos).getReal_num() )
                            .putExtra("goods_id", "" + been.get(pos).getGoods_id() )
                            .putExtra("shenqing_name", name)
                            .putExtra("phone", ""+been.get(pos).getReceiver().getMobile() )
                            .putExtra("status", ""+been.get(pos).getStatus() )
                            .putExtra("date", ""+been.get(pos).getCreate_time() )
                            .putExtra("jibie", "" + been.get(pos).getReceiver().getGroup_name() )
                            .putExtra("iv", "" + been.get(pos).getGoods().getThumb() )
                            .putExtra("unit", "" + been.get(pos).getGoods().getUnit() )
                            .putExtra("type", ""+been.get(pos).getType() )
                            .putExtra("msg", ""+been.get(pos).getMsg() )
                            .putExtra("shop_id", getIntent().getStringExtra("shop_id") )
                    );

                }else {
                    // For an entry with order or address data, the address is the five parts
                    // joined with no separator, e.g. country, region, city, county and street run
                    // together as one string.
                    try {
                        startActivity(new Intent(ShopMessageActivity.this, ShopMessageSureActivity.class)
                                .putExtra("id", "" + been.get(pos).getId() )
                                .putExtra("name", "" + been.get(pos).getGoods().getName() )
                                .putExtra("price", "" + been.get(pos).getGoods().getMoney() )
                                .putExtra("prices", "" + been.get(pos).getPrices() )
                                .putExtra("count", "" + been.get(pos).getNum() )
                                .putExtra("num", "" + been.get(pos).getReal_num() )
                                .putExtra("goods_id", "" + been.get(pos).getGoods_id() )
                                .putExtra("shenqing_name", name)
                                .putExtra("phone", ""+ been.get(pos).getReceiver().getMobile() )
                                .putExtra("status", ""+  been.get(pos).getStatus() )
                                .putExtra("date", ""+ been.get(pos).getCreate_time() )
                                .putExtra("order_num", ""+ been.get(pos).getOrder().getOrder_id())
                                .putExtra("jibie", ""+  been.get(pos).getReceiver().getGroup_name() )
                                .putExtra("iv", ""+ been.get(pos).getGoods().getThumb() )
                                .putExtra("unit", ""+  been.get(pos).getGoods().getUnit() )
                                .putExtra("type", ""+  been.get(pos).getType() )
                                .putExtra("address", been.get(pos).getAddress().getCountry()
                                        + been.get(pos).getAddress().getRegion()
                                        + been.get(pos).getAddress().getCity()
                                        + been.get(pos).getAddress().getXian()
                                        + been.get(pos).getAddress().getAddress())
                                .putExtra("msg", "" + been.get(pos).getMsg())
                                .putExtra("shop_id", getIntent().getStringExtra("shop_id") )

                        );
                    } catch (Exception ex) {
                        // Entries without order or address data are opened without those extras
                        startActivity(new Intent(ShopMessageActivity.this, ShopMessageSureActivity.class)
                                .putExtra("id", "" + been.get(pos).getId() )
                                .putExtra("name", "" + been.get(pos).getGoods().getName() )
                                .putExtra("price", "" + been.get(pos).getGoods().getMoney()  )
                                .putExtra("prices", "" + been.get(pos).getPrices() )
                                .putExtra("count", "" + been.get(pos).getNum()  )
                                .putExtra("num", "" + been.get(pos).getReal_num() )
                                .putExtra("goods_id", "" +been.get(pos).getGoods_id() )
                                .putExtra("shenqing_name", name)
                                .putExtra("phone", ""+ been.get(pos).getReceiver().getMobile() )
                                .putExtra("status", ""+ been.get(pos).getStatus() )
                                .putExtra("date", ""+ been.get(pos).getCreate_time()  )
                                .putExtra("jibie", ""+ been.get(pos).getReceiver().getGroup_name()  )
                                .putExtra("iv", ""+ been.get(pos).getGoods().getThumb() )
                                .putExtra("unit", ""+ been.get(pos).getGoods().getUnit() )
                                .putExtra("type", ""+ been.get(pos).getType() )
                                .putExtra("msg", "" + been.get(pos).getMsg())
                                .putExtra("shop_id", getIntent().getStringExtra("shop_id") )

                        );
                    }
                }

            }
        });

    }


    @Override
    protected void onResume(){
        super.onResume();
        // Runs on first display and again on every return to the foreground, e.g. after
        // ShopMessageSureActivity closes, so changes made there show in the list.
        init();
    }

    /**
     * Build the request and send it; the response and the list update are handled in
     * MyStringCallback.
     */
    private void init(){
        // A fresh list for every answer with rows (see onResponse) means a resume or
        // pull-to-refresh replaces the rows instead of appending. The adapter is rebuilt only when
        // data is non-empty.
        String request_para = null;
        try {
            // Token and user id come from shared preferences and default to "0" when not stored.
            // The shop id is appended as the "mid" parameter.
            request_para = "/api/user/auditing?token=" + mSharedPreferences.getString("token", "0")+
                    "&userid=" +
                    mSharedPreferences.getString("user_id", "0") +"&mid="+getIntent().getStringExtra("shop_id");
            System.out.println("StartActivity_request_para" + "&mid=" + getIntent().getStringExtra("shop_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same query string is used twice, appended to the base URL from resources and also
        // sent as the body with the JSON media type from Constants.
        OkHttpUtils
                .postString()
                .url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para).mediaType(Constants.jsonReq)
                .build().execute(new MyStringCallback());
    }


    /**
     * Request callbacks: onBefore and onAfter bracket each request with the progress dialog, and
     * onResponse decides between rows, a toast and the empty placeholder.
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            // Shown before each request, whether it came from onResume or from a pull-down.
            progress_Dialog.show();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // Hidden after the request ends, on success or error, along with the end of any
            // pull-to-refresh.
            progress_Dialog.hide();
            layout.finishRefresh();
        }

        @Override
        public void onError(Request request, Exception e) {
            // Errors are only printed; the list, "been" and the visibility of the placeholder stay
            // as they were.
            System.out.println("request"+"|Exception"+e);

        }

        @Override
        public void onResponse(String response) {
            System.out.println("message_fragment_response=" + response);
            Gson gson = new Gson();
            ShopMessageBean bean=gson.fromJson(response, ShopMessageBean.class);
            // The code is turned into a string before comparing, so a numeric 1 and a string "1"
            // both count as success.
            if ( "1".equals(""+bean.getCode())) {
                // A success with no rows only shows the server's message as a toast and keeps the
                // previous rows and visibility.
                if(bean.getData().size()>0){
                    rl_default_empty.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                    // Until here "been" stays the list the shown rows were built from, so a tap
                    // during a reload, or after one that failed or brought no rows, finds its row.
                    been=new ArrayList<>();
                    // Copies the rows one by one into the new list, in the order the server sent
                    // them.
                    for (int i=0;i<bean.getData().size();i++){
                        been.add(bean.getData().get(i));
                    }
                    // A new adapter over the new list is attached on every successful load, so
                    // rows from earlier loads do not remain.
                    adapter=new ShopMessageLVAdapter(mContext,been);
                    lv.setAdapter(adapter);
                }else {
                    showToast(bean.getMsg());
                }
            } else {
                // Any code other than "1" shows the empty placeholder and hides the refresh layout
                // with its list. The next success that has rows makes the layout visible again.
                rl_default_empty.setVisibility(View.VISIBLE);
                layout.setVisibility(View.GONE);
            }
        }

        @Override
        public void inProgress(float progress) {

        }
    }

    /**
     * Empty; this screen starts its detail activity directly from the click handler instead.
     */
    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {

    }

    /**
     * Empty; all listeners are set in findViewById.
     */
    @Override
    public void setListener() {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
}
