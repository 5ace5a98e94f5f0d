/*
 * Loads one good by goods_id, lets the user choose a quantity, a taste and an address, and then
 * submits a request to take that good. The steps run in a fixed order. findViewById calls
 * initData, whose MyStringCallback fills the screen and the fields. A valid tv_submit click calls
 * initPostage. Its success opens show_bottom_dialog. The dialog's confirm button calls initSubmit.
 * The three requests share the activity fields (count, buyMin, buyMax, tasteID, address_id,
 * postage), so later steps read what earlier steps stored. initSubmit's reply either finishes with
 * a success screen or an error toast, or carries payment parameters that are handed to
 * ApplicationClass.msgApi.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.OrderStatusBean;
import com.bridarel.app.mengniu.model.TihuoBean;
import com.bridarel.app.mengniu.tool.AntiShake;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.utils.ApplicationClass;
import com.bridarel.app.mengniu.utils.DataTools;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import me.shaohui.bottomdialog.BottomDialog;

import org.json.JSONException;
import org.json.JSONObject;

/*
申请商品提货*/
public class TihuoApplyActivity extends BaseActivity{


    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_guige)
    TextView tvGuige;
    @BindView(R.id.tv_kucun)
    TextView tvKucun;
    @BindView(R.id.rl_address)
    RelativeLayout rlAddress;

    @BindView(R.id.rl_taste)
    RelativeLayout rlTaste;
    @BindView(R.id.tv_tihuo_name)
    TextView tvTihuoName;
    @BindView(R.id.tv_tihuo_address)
    TextView tvTihuoAddress;
    @BindView(R.id.et_num)
    EditText etNum;
    @BindView(R.id.title_textview)
    TextView titleTextview;
    @BindView(R.id.tv_decrease)
    TextView tvDecrease;
    @BindView(R.id.tv_add)
    TextView tvAdd;

    @BindView(R.id.tv_kouwei)
    TextView tvKouwei;

    /**
     * Created anew each time show_bottom_dialog runs. The cancel button reads this field to
     * dismiss the current dialog.
     */
    private BottomDialog bottomDialog;

    /**
     * Assigned only inside the dialog's bindView. initSubmit's error paths make it clickable again
     * so the user can retry after a failed submit.
     */
    private TextView tv_sure;

    /**
     * The shouhuo_* strings come either from the default address in initData's reply or from
     * onActivityResult. They are only copied into the confirmation dialog. An empty address_id
     * blocks submission.
     */
    private String name,address_id="", shouhuo_name="",shouhuo_phone="",shouhuo_address="",guige="";
    /**
     * buyMin is both the lower bound and the step for tv_add and tv_decrease, and typed quantities
     * must be multiples of it. buyMax is the upper bound. Both keep the value 1 until initData's
     * reply replaces them.
     */
    private int stock,buyMax=1,buyMin=1;
    /**
     * unit only appears in toast texts and is replaced by the good's unit from the server. units
     * is not read by this code.
     */
    private String unit="件",units="盒";
    private String shop_id="",goods_id="";
    /**
     * The quantity that initSubmit sends as num. It is kept in step with etNum by the buttons and
     * by the TextWatcher added in MyStringCallback.
     */
    private int count = 1;


    /**
     * tasteID is the id sent as the taste parameter, and taste is its display name. Both start as
     * the first taste in the reply and change when the picker confirms a choice.
     */
    private String tasteID="";
    private String taste="";

    private String isTaste="0";//是否有口味0无 1有

    /**
     * Index of the last taste picked. showKind passes it to setSelectOptions so the picker reopens
     * on that choice.
     */
    private int pos=0;


    /**
     * Picker items built from the reply's taste list. The list is only ever appended to, so it
     * holds the tastes of the single initData call.
     */
    private  ArrayList<OrderStatusBean> options1tasteItems = new ArrayList<>();
    private String is_postage="0";

    private String postage;
    private  String th_count;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_tihuo_apply);

        ButterKnife.bind(this);

    }

    @Override
    public void findViewById() {
        titleTextview.setText("提货申请");

        // The same goods_id is sent by all three requests. shop_id is read here but not used
        // elsewhere in this class.
        shop_id = getIntent().getStringExtra("shop_id");
        goods_id = getIntent().getStringExtra("goods_id");

       initData();

    }

    @Override
    public void setListener() {

    }


    private void initData() {

        // Parameters go into the URL query, and the same string is also posted as the body. When
        // the token or user_id preference is missing, the literal "0" is sent.
        String request_para="/index/Goods/take?token="+mSharedPreferences.getString("token", "0")
        +"&userid="+mSharedPreferences.getString("user_id", "0")
                +"&goods_id="+goods_id;

        System.out.println("StartActivity_request_para"+request_para);
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url)+request_para)
                .content(request_para)
                .build()
                .execute(new MyStringCallback());
    }


    /**
     * Sends the chosen quantity, address, taste and the postage from the last initPostage reply.
     * With no tastes, tasteID stays empty and an empty taste parameter is sent.
     */
    private void initSubmit() {

        String request_para="/index/Goods/take_success?token="+mSharedPreferences.getString("token", "0")
                +"&userid="+mSharedPreferences.getString("user_id", "0")
                +"&num="+count
                +"&address_id="+address_id
                +"&goods_id="+goods_id
                +"&taste="+tasteID
                +"&postage="+postage;

        System.out.println("StartActivity_request_para"+request_para);
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url)+request_para)
                .content(request_para)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        System.out.println("request"+request+"|Exception"+e);
                        // The confirm button was clicked before this request. Making it clickable
                        // again lets the user retry after a network error.
                        tv_sure.setClickable(true);
                    }

                    @Override
                    public void onResponse(String response) {
                        DataTools.showLog("share_response=",response);

                        JSONObject jsonObject;
                        try {
                         jsonObject = new JSONObject(response);
                        // The reply decides the branch by whether it has a code key at all, not by
                        // the code's value.
                        if (jsonObject.has("code"))
                        {   //如果有code码，说明无需支付



                                if ("1".equals(jsonObject.getString("code")))
                                {  //跳转申请成功界面
                                    // A code of "1" opens ApplySuccessActivity with type "tihuo"
                                    // and finishes this screen, so Back does not return to a used
                                    // form.
                                    startActivity(new Intent(TihuoApplyActivity.this,
                                            ApplySuccessActivity.class).putExtra("type","tihuo"));
                                    finish();

                                }else
                                {   //出现错误提醒
                                    showToast(jsonObject.getString("msg"));
                                    tv_sure.setClickable(true);

                                }
                        }
                        else
                        {   //无code码时返回微信支付参数


                            // Registers this activity under the "tihuo" tag with ApplicationClass
                            // before the payment request goes out. pay_loc is committed
                            // synchronously, so it is already stored when sendReq hands off.
                            ApplicationClass.addDestoryActivity(TihuoApplyActivity.this,"tihuo");
                            shared_editor.putString("pay_loc", "mr_tihuo").commit();

                            PayReq req = new PayReq();
                            req.appId			= jsonObject.getString("appid");
                            req.partnerId		= jsonObject.getString("partnerid");
                            req.prepayId		= jsonObject.getString("prepayid");
                            // packageValue is a fixed string. Every other PayReq field is copied
                            // from the reply, and a missing key throws and lands in the catch
                            // below.
                            req.packageValue	= "Sign=WXPay";
                            req.nonceStr		= jsonObject.getString("noncestr");
                            req.timeStamp		= jsonObject.getString("timestamp");
                            req.sign			= jsonObject.getString("sign");
                            ApplicationClass.msgApi.sendReq(req);

                        }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any parse error, or a missing payment key, ends here. Only the
                            // confirm button is made clickable again, and no toast is shown.
                            tv_sure.setClickable(true);
                        }
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // The progress dialog is shown in onBefore and dismissed in onAfter,
                        // around this request.
                        progress_Dialog.show();
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        progress_Dialog.dismiss();
                    }
                });
    }


    /**
     * One handler for the back button, the taste and address rows, submit, and the two quantity
     * buttons.
     */
    @OnClick({ R.id.title_left_btn,R.id.rl_taste, R.id.rl_address,R.id.tv_submit,R.id.tv_decrease, R.id.tv_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.rl_address:
                // When AntiShake.check returns true for this view id, the click is dropped, which
                // keeps rapid taps from opening two address lists.
                if (AntiShake.check(view.getId())) {
                    return;
                }
                // Opens the address list with type "1" and request code 123. onActivityResult
                // reads the chosen address.
                startActivityForResult(new Intent(TihuoApplyActivity.this, AddressListActivity.class).
                        putExtra("type", "1"), 123);
                break;
            case R.id.rl_taste:
                showKind();
                break;
            case R.id.tv_add:

                // Adding stops once count reaches buyMax. For example, with buyMin 6 and buyMax
                // 24, count 18 becomes 24, and the next tap shows the toast.
                if (count >= buyMax) {

                    showToast("超过最大提货数");

                    return;
                }
                // Steps by buyMin, not by 1, so the value stays a multiple that the TextWatcher
                // accepts.
                count = count + buyMin;
                etNum.setText(count + "");

                break;
            case R.id.tv_decrease:
                Log.e("count",count+"");
                Log.e("buyMin",buyMin+"");

                // Subtracts buyMin only when the result stays at or above it. With buyMin 6, count
                // 12 becomes 6, and count 6 stays 6 with a toast.
                if (count > buyMin) {
                    count = count - buyMin;
                } else {
                    showToast("提货数量不能低于"+buyMin+unit);
                }
                // Runs in both branches, so the field is rewritten even when count did not change,
                // and the TextWatcher sees it again.
                etNum.setText(count + "");

                break;
            case R.id.tv_submit:
                if (AntiShake.check(view.getId())) {
                    return;
                }


                // The checks run in order: stock against buyMin, then count against buyMin, then
                // the address. Only when all three pass is the postage request sent. An empty
                // field (count 0) fails the second check.
                if (stock < buyMin) {

                    showToast("您的库存不足");
                    return;
                }

                if (count < buyMin) {
                    showToast("提货数量不能低于"+buyMin+unit);
                    return;
                }

                if (address_id.equals("")) {
                    showToast("请先选择收货地址");
                    return;
                }

                // Submitting does not send the order directly. It first asks the server for
                // postage, and the confirmation dialog opens only if that reply has code "1".
                initPostage();


                break;
        }
    }


    //是否配送
    private void initPostage() {



        // Unlike the other two requests, this one sends no token or user id, only the quantity and
        // goods_id.
        String request_para="/index/goods/is_postage?num="+count+"&goods_id="+goods_id;

        System.out.println("StartActivity_request_para"+request_para);
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url)+request_para)
                .content(request_para)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {

                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("1"))
                            {   //code为1说明请求成功


                                // postage and th_count are updated only when code is "1", and
                                // only then does the dialog open and read them.
                                postage = jsonObject.getJSONObject("data").getString("money");
                                th_count= jsonObject.getJSONObject("data").getString("unit");
                                // The dialog opens only after postage and th_count are set,
                                // because bindView reads both.
                                show_bottom_dialog();

                            }
                            else
                            {   //出现错误提醒
                                // A code other than "1" shows the server message, and no dialog
                                // opens. Network errors reach the empty onError, and nothing
                                // happens at all.
                                showToast(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    /**
     * Builds the confirmation sheet from dialog_tihuo_sure using the values already in the fields.
     * The taste row shows only when isTaste is "1", and the postage row shows only for a nonzero
     * postage string.
     */
    void show_bottom_dialog() {
        bottomDialog = BottomDialog.create(getSupportFragmentManager());

        bottomDialog.setViewListener(new BottomDialog.ViewListener() {

            @Override
            public void bindView(View v) {

                TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
                TextView tv_taste = (TextView) v.findViewById(R.id.tv_taste);//口味
                TableRow tr_taste = (TableRow) v.findViewById(R.id.tableRow_taste);//口味

                TableRow tr_postage = (TableRow) v.findViewById(R.id.tableRow_postage);//运费

                TextView tv_guige = (TextView) v.findViewById(R.id.tv_guige);//规格
                TextView tv_count = (TextView) v.findViewById(R.id.tv_count);//单位


                TextView tv_postage = (TextView) v.findViewById(R.id.tv_postage);//运费
                TextView tv_shouhuo_name = (TextView) v.findViewById(R.id.tv_shouhuo_name);//收货人
                TextView tv_shouhuo_phone = (TextView) v.findViewById(R.id.tv_shouhuo_phone);//手机
                TextView tv_shouhuo_address = (TextView) v.findViewById(R.id.tv_shouhuo_address);//地址


                TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
                // Stored in the field and not in a local, so initSubmit's callbacks can make this
                // same button clickable again.
                tv_sure = (TextView) v.findViewById(R.id.tv_sure);

                // isTaste is set in MyStringCallback from whether the reply listed any tastes.
                if (isTaste.equals("0"))
                {
                    tr_taste.setVisibility(View.GONE);
                }
                else
                {
                    tr_taste.setVisibility(View.VISIBLE);

                    tv_taste.setText(taste);

                }

                // Postage is compared as text. "0", "0.0" and "0.00" hide the row, while any other
                // string, for example "5.00", shows it as "￥5.00".
                if (postage.equals("0") || postage.equals("0.00") || postage.equals("0.0") )
                {
                    tr_postage.setVisibility(View.GONE);
                }
                else
                {
                    tr_postage.setVisibility(View.VISIBLE);

                    tv_postage.setText("￥"+postage);

                }


                tv_shouhuo_name.setText(shouhuo_name);
                tv_guige.setText(guige);
                tv_shouhuo_phone.setText(shouhuo_phone);
                tv_shouhuo_address.setText(shouhuo_address);
                tv_name.setText(name);

                // th_count is the unit text from the postage reply, not the number in count.
                tv_count.setText(th_count);

                // The confirm button submits the order. initSubmit is the only code that sends the
                // final request.
                tv_sure.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        initSubmit();

                    }
                });


                // Cancel only closes the sheet. The fields keep their values, so a later submit
                // can reopen it.
                tv_cancel.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        bottomDialog.dismiss();
                    }
                });



            }
        })
                .setLayoutRes(R.layout.dialog_tihuo_sure)
                .setDimAmount(0.15f)
                .setCancelOutside(true)
                .setTag("BottomDialog")
                .show();
    }



    /**
     * Opens a one-level picker over options1tasteItems. Confirming a choice updates pos, tasteID,
     * taste and the tvKouwei label together.
     */
    private void showKind()
    {
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                // pos is stored so that the next call to showKind preselects this item.
                pos=options1;

                // The id is read from OrderStatusBean, which MyStringCallback built from the
                // reply's taste id and name.
                tasteID = options1tasteItems.get(options1).getId()+"";

                taste = options1tasteItems.get(options1).getPickerViewText();

                tvKouwei.setText(options1tasteItems.get(options1).getPickerViewText());

            }
        })

                .setTitleText("选择口味")
                .setContentTextSize(18)
                .setSelectOptions(pos,1)
                .setTitleColor(getResources().getColor(R.color.white))
                .setSubmitColor(getResources().getColor(R.color.white))
                .setCancelColor(getResources().getColor(R.color.white))
                .setTitleBgColor(getResources().getColor(R.color.gold))

                .isRestoreItem(false)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setOutSideCancelable(true)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        // The string built here is not used anywhere.
                        String str = "options1: " + options1 + "\noptions2: " + options2 + "\noptions3: " + options3;

                    }
                })
                .build();


        // The list is filled only after initData's reply, so opening the picker earlier gives an
        // empty list.
        pvOptions.setPicker(options1tasteItems);//一级选择器

        pvOptions.show();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only resultCode 0 (the value of Activity.RESULT_CANCELED) with non-null data counts as
        // an address choice, and requestCode is not checked. Leaving the address list without data
        // keeps the previous address.
        if (resultCode == 0 && data != null) {

            shouhuo_name = data.getStringExtra("name");
            shouhuo_phone = data.getStringExtra("phone");
            shouhuo_address = data.getStringExtra("address");

            tvTihuoName.setText(data.getStringExtra("name") + "  " + data.getStringExtra("phone"));
            tvTihuoAddress.setText(data.getStringExtra("address"));
            // address_id is replaced only here and in MyStringCallback. Its value decides whether
            // tv_submit can get past the address check.
            address_id = data.getStringExtra("address_id");
        }
    }

    /**
     * Callback for initData. A reply with code "1" is parsed into TihuoBean and fills the views,
     * the limits, the tastes and the default address. It also attaches the quantity watcher, which
     * therefore exists only after a successful load.
     */
    public class MyStringCallback extends StringCallback {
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
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|Exception" + e);
        }


        @Override
        public void onResponse(String response) {
            DataTools.showLog("share_response=", response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Any other code shows msg. Malformed JSON or a missing field falls into the
                // catch, which leaves the rest of the setup undone.
                if ("1".equals(jsonObject.getString("code"))) {

                    Gson gson = new Gson();
                    TihuoBean bean = gson.fromJson(response, TihuoBean.class);

                    unit = bean.getData().getGoods().getUnit();

                    Glide
                            .with(mContext)
                            .load(bean.getData().getGoods().getThumb())
                            .into(ivHead);

                    tvName.setText(bean.getData().getGoods().getName());
                    name = bean.getData().getGoods().getName();

                    tvDesc.setText(bean.getData().getGoods().getSynopsis());
                    tvGuige.setText(bean.getData().getGoods().getSpec());

                    guige = bean.getData().getGoods().getSpec();

                    // The quantity starts at the minimum. Setting etNum here happens before the
                    // watcher is attached, so no check runs on it.
                    buyMin=bean.getData().getGoods().getTh_num_min();
                    etNum.setText(buyMin+"");
                    count = buyMin;


                        // The reply gives stock as a string. A value that is not an integer throws
                        // here and skips everything below.
                        stock=Integer.valueOf(bean.getData().getStock());
                    tvKucun.setText(bean.getData().getStock_message());


                    // A maximum of 0 from the server is treated as 999.
                    if(bean.getData().getGoods().getTh_num_max()==0){
                        buyMax=999;
                    }else {
                        buyMax=bean.getData().getGoods().getTh_num_max();
                    }

                    // When tastes exist, the first one is preselected, so a submit without opening
                    // the picker still sends a taste id.
                    if (bean.getData().getTaste().size()>0)
                    {
                        rlTaste.setVisibility(View.VISIBLE);
                        isTaste="1";
                        taste=bean.getData().getTaste().get(0).getName();
                        tasteID=bean.getData().getTaste().get(0).getId()+"";

                        tvKouwei.setText(taste);

                    }
                    else
                    {
                        rlTaste.setVisibility(View.GONE);
                        isTaste="0";
                    }
                    // Copies every taste into picker items in server order, so picker index
                    // options1 matches getTaste().get(options1).
                    for (int i=0;i<bean.getData().getTaste().size();i++)
                    {
                        options1tasteItems.add(new OrderStatusBean(bean.getData().getTaste().get(i).getId()+"",bean.getData().getTaste().get(i).getName()));
                    }

                    // Checks every change to etNum, including the setText calls the buttons make.
                    // The setText calls inside this watcher fire it again with the corrected
                    // value.
                    etNum.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // Keeps the cursor at the end after each change, including the
                            // rewrites this watcher makes.
                            etNum.setSelection(editable.length());
                            // An empty field sets count to 0, and submit then refuses it because
                            // of the count check against buyMin.
                            if (editable.toString().equals("")) {
                                count=0;
                                showToast("提货数量不能低于"+buyMin+unit);
                            } else {

                                // A value that is not a multiple is reset to buyMin. For example,
                                // with buyMin 6, typing 10 shows the toast, and the field becomes
                                // 6.
                                if(Integer.valueOf(editable.toString())% buyMin!=0){//提货数量须为最小提货数的倍数
                                    showToast("提货数量只能是"+buyMin+"的倍数");
                                    count=buyMin;
                                    etNum.setText(buyMin+"");

                                }else  if(Integer.valueOf(editable.toString())> buyMax){
                                    // A multiple above the limit is clamped to buyMax. With buyMin
                                    // 6 and buyMax 24, typing 30 gives 24, which passes on the
                                    // next pass of this watcher.
                                    showToast("提货数量不能高于"+buyMax+unit);
                                    etNum.setText(buyMax+"");
                                    count= buyMax;

                                }else
                                {
                                    // Only a value that passes both checks is copied into count
                                    // unchanged.
                                    count= Integer.valueOf(editable.toString());
                                }
                            }
                        }
                    });

                    // An empty address id means there is no default address. address_id then stays
                    // empty, and submit asks for one.
                    if(!bean.getData().getAddress().getId().equals("")) {
                        address_id = bean.getData().getAddress().getId() + "";

                        tvTihuoName.setText(bean.getData().getAddress().getName() + "  " + bean.getData().getAddress().getMobile());
                        tvTihuoAddress.setText(bean.getData().getAddress().getRegion()
                                + bean.getData().getAddress().getCity()
                                + bean.getData().getAddress().getXian()
                                + bean.getData().getAddress().getAddress());

                        shouhuo_name = bean.getData().getAddress().getName();
                        shouhuo_phone = bean.getData().getAddress().getMobile();
                        shouhuo_address =bean.getData().getAddress().getRegion()
                                + bean.getData().getAddress().getCity()
                                + bean.getData().getAddress().getXian()
                                + bean.getData().getAddress().getAddress();

                    }else {

                        // Placeholders only. The shouhuo_* fields stay empty until an address is
                        // picked.
                        tvTihuoName.setText("暂无收货人");
                        tvTihuoAddress.setText("暂无收货地址");
                    }



                } else {
                    showToast(jsonObject.getString("msg"));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void inProgress(float progress) {
        }
    }

    @Override
    public void Jump_intent(Class<?> nextclass, Bundle bundle) {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
}
