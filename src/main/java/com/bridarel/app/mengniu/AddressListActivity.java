package com.bridarel.app.mengniu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridarel.app.mengniu.img.StringUtil;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSize;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delivery addresses. With extra type "1" the screen is a picker: tapping a row finishes with result
 * code 0 and the extras address_id, name, phone and address, which is what every caller reads.
 * With type "0" (or none) it only manages the list: add, edit, delete.
 */
public class AddressListActivity extends BaseActivity {
    ImageButton title_left_btn;
    TextView title_textview;
    private SmartRefreshLayout layout;
    private ListView lv;
    private RelativeLayout rl_defaut_empty;
    private TextView tv_add_address;
    /** "1" = pick for an order, anything else = manage */
    private String type = "0";
    private List<JSONObject> addressList = new ArrayList<>();
    private AddressAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_address_list);
    }

    @Override
    public void findViewById() {
        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        }
        title_left_btn = (ImageButton) findViewById(R.id.title_left_btn);
        title_textview = (TextView) findViewById(R.id.title_textview);
        if ("1".equals(type)) {
            title_textview.setText("选择收货地址");
        } else {
            title_textview.setText("收货地址");
        }
        tv_add_address = (TextView) findViewById(R.id.tv_add_address);
        rl_defaut_empty = (RelativeLayout) findViewById(R.id.rl_defaut_empty);
        lv = (ListView) findViewById(R.id.lv);
        adapter = new AddressAdapter(mContext);
        lv.setAdapter(adapter);
        layout = (SmartRefreshLayout) findViewById(R.id.ref);
        layout.setRefreshHeader(new BezierCircleHeader(mContext));
        layout.setPrimaryColors(getResources().getColor(R.color.gold));
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                init();
            }
        });
        init();
    }

    @Override
    public void setListener() {
        title_left_btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        tv_add_address.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showEditDialog(null);
            }
        });
        rl_defaut_empty.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                init();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject item = addressList.get(position);
                if ("1".equals(type)) {
                    // The callers accept the pick only with result code 0 (RESULT_CANCELED) and
                    // a non-null Intent.
                    Intent intent = new Intent();
                    intent.putExtra("address_id", item.optString("id"));
                    intent.putExtra("name", item.optString("name"));
                    intent.putExtra("phone", item.optString("mobile"));
                    intent.putExtra("address", fullAddress(item));
                    setResult(0, intent);
                    finish();
                } else {
                    showEditDialog(item);
                }
            }
        });
    }

    /** Province + city + county + street, the form the order screens show. */
    private String fullAddress(JSONObject item) {
        return item.optString("region") + item.optString("city") + item.optString("xian") + item.optString("address");
    }

    /**
     * 地址列表
     */
    private void init() {
        String para = null;
        try {
            para = "/api/address/index?token=" + mSharedPreferences.getString("token", "0")
                    + "&userid=" + mSharedPreferences.getString("user_id", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + para)
                .content(para)
                .build()
                .execute(new ListStringCallback());
    }

    public class ListStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            progress_Dialog.show();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            progress_Dialog.dismiss();
            layout.finishRefresh();
        }

        @Override
        public void inProgress(float progress) {
        }

        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|Exception" + e);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("address_response=" + response);
            try {
                JSONObject json = new JSONObject(response);
                if ("1".equals(json.getString("code"))) {
                    addressList.clear();
                    // A null or missing data is an empty address book.
                    JSONArray data = json.optJSONArray("data");
                    if (data != null) {
                        for (int i = 0; i < data.length(); i++) {
                            addressList.add(data.getJSONObject(i));
                        }
                    }
                    adapter.notifyDataSetChanged();
                    if (addressList.size() > 0) {
                        layout.setVisibility(View.VISIBLE);
                        rl_defaut_empty.setVisibility(View.GONE);
                    } else {
                        layout.setVisibility(View.GONE);
                        rl_defaut_empty.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToast(json.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Add (item == null) or edit dialog. The positive button keeps the dialog open until the input
     * is complete.
     */
    private void showEditDialog(final JSONObject item) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_address_edit, null);
        final EditText et_name = (EditText) view.findViewById(R.id.et_name);
        final EditText et_phone = (EditText) view.findViewById(R.id.et_phone);
        final EditText et_region = (EditText) view.findViewById(R.id.et_region);
        final EditText et_city = (EditText) view.findViewById(R.id.et_city);
        final EditText et_xian = (EditText) view.findViewById(R.id.et_xian);
        final EditText et_address = (EditText) view.findViewById(R.id.et_address);
        final CheckBox cb_default = (CheckBox) view.findViewById(R.id.cb_default);
        if (item != null) {
            et_name.setText(item.optString("name"));
            et_phone.setText(item.optString("mobile"));
            et_region.setText(item.optString("region"));
            et_city.setText(item.optString("city"));
            et_xian.setText(item.optString("xian"));
            et_address.setText(item.optString("address"));
            cb_default.setChecked("1".equals(item.optString("is_default")));
        } else {
            // The first address becomes the default one.
            cb_default.setChecked(addressList.size() == 0);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(item == null ? "新增收货地址" : "编辑收货地址")
                .setView(view)
                .setPositiveButton("保存", null)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AutoSize.autoConvertDensity(AddressListActivity.this, 400, true);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String name = et_name.getText().toString().trim();
                String phone = et_phone.getText().toString().trim();
                String region = et_region.getText().toString().trim();
                String city = et_city.getText().toString().trim();
                String xian = et_xian.getText().toString().trim();
                String address = et_address.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入收货人");
                } else if (!StringUtil.isMobile(phone)) {
                    showToast("手机号格式不正确");
                } else if (TextUtils.isEmpty(region) || TextUtils.isEmpty(city)) {
                    showToast("请输入所在省市");
                } else if (TextUtils.isEmpty(address)) {
                    showToast("请输入详细地址");
                } else {
                    initSave(item == null ? null : item.optString("id"), name, phone, region, city, xian, address,
                            cb_default.isChecked() ? "1" : "0", dialog);
                }
            }
        });
    }

    /**
     * address_id null = /api/address/add, otherwise /api/address/edit. Text typed by the user is
     * URL-encoded.
     */
    private void initSave(String address_id, String name, String phone, String region, String city, String xian,
                          String address, String is_default, final AlertDialog dialog) {
        String para = null;
        try {
            para = (address_id == null ? "/api/address/add" : "/api/address/edit")
                    + "?token=" + mSharedPreferences.getString("token", "0")
                    + "&userid=" + mSharedPreferences.getString("user_id", "0")
                    + (address_id == null ? "" : "&address_id=" + address_id)
                    + "&name=" + URLEncoder.encode(name, "UTF-8")
                    + "&mobile=" + phone
                    + "&region=" + URLEncoder.encode(region, "UTF-8")
                    + "&city=" + URLEncoder.encode(city, "UTF-8")
                    + "&xian=" + URLEncoder.encode(xian, "UTF-8")
                    + "&address=" + URLEncoder.encode(address, "UTF-8")
                    + "&is_default=" + is_default;
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + para)
                .content(para)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        progress_Dialog.show();
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        progress_Dialog.dismiss();
                    }

                    @Override
                    public void inProgress(float progress) {
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        System.out.println("request" + request + "|Exception" + e);
                    }

                    @Override
                    public void onResponse(String response) {
                        System.out.println("address_save_response=" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            showToast(json.getString("msg"));
                            if ("1".equals(json.getString("code"))) {
                                dialog.dismiss();
                                init();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void showDelDialog(final JSONObject item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("请注意").setIcon(R.mipmap.logo_new).setMessage("确定删除该地址？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        initDel(item);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AutoSize.autoConvertDensity(AddressListActivity.this, 400, true);
        builder.create().show();
    }

    private void initDel(final JSONObject item) {
        String para = null;
        try {
            para = "/api/address/del?token=" + mSharedPreferences.getString("token", "0") + "&address_id=" + item.optString("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + para)
                .content(para)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                    @Override
                    public void inProgress(float progress) {
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        System.out.println("request" + request + "|Exception" + e);
                    }

                    @Override
                    public void onResponse(String response) {
                        System.out.println("address_del_response=" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            showToast(json.getString("msg"));
                            if ("1".equals(json.getString("code"))) {
                                // Reloaded rather than removed locally: the server may have moved
                                // the default flag to another address.
                                init();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private class AddressAdapter extends BaseAdapter {
        private Context context;

        AddressAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return addressList.size();
        }

        @Override
        public Object getItem(int position) {
            return addressList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_address_list, null);
            }
            final JSONObject item = addressList.get(position);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            TextView tv_default = (TextView) convertView.findViewById(R.id.tv_default);
            TextView tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            TextView tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
            TextView tv_del = (TextView) convertView.findViewById(R.id.tv_del);
            tv_name.setText(item.optString("name"));
            tv_phone.setText(item.optString("mobile"));
            tv_default.setVisibility("1".equals(item.optString("is_default")) ? View.VISIBLE : View.GONE);
            tv_address.setText(fullAddress(item));
            tv_edit.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    showEditDialog(item);
                }
            });
            tv_del.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    showDelDialog(item);
                }
            });
            return convertView;
        }
    }

    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
}
