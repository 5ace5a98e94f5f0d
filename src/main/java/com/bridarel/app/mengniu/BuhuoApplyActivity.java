/*
 * Loads one goods item's restock details from the server, lets the user pick a quantity between a
 * server-given minimum and maximum, and submits a restock request with an uploaded payment-proof
 * image. findViewById starts the detail request, and MyStringCallback fills the views and sets
 * buyMin, buyMax, money, unit and the sender fields. The etNum watcher keeps count and the shown
 * price in step with the text. Submitting opens a bottom dialog where the user first uploads an
 * image through selectedPic, onActivityResult and uploadImg, which store the returned URL in
 * imgPath. Only then does the confirm button call initSubmit, whose SubmitCallback opens the
 * success screen or re-enables the button.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.BuhuoBean;
import com.bridarel.app.mengniu.tool.AntiShake;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.utils.DataTools;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import me.shaohui.bottomdialog.BottomDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class BuhuoApplyActivity extends BaseActivity {

    @BindView(R.id.title_textview)
    TextView titleTextview;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_decrease)
    TextView tvDecrease;
    @BindView(R.id.et_num)
    EditText etNum;

    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_kucun)
    TextView tvKucun;
    @BindView(R.id.tv_fangxiang)
    TextView tvFangxiang;
    @BindView(R.id.tv_guige)
    TextView tvGuige;
    /**
     * Quantity to request; changed by the watcher, the +/- buttons and the detail response, and
     * sent as num by initSubmit.
     */
    private int count = 1;
    private int kucun = 0;
    /**
     * Placeholder bounds used until the detail response replaces them.
     */
    private int buyMax = 2;
    private int buyMin = 1;
    /**
     * Per-unit group price from the detail response; the shown price is count times this, e.g. 3 ×
     * 40 = 120.
     */
    private int money;
    private OkHttpClient mOkHttpClient;
    /**
     * URL returned by the upload call; it stays empty until an upload succeeds, and the dialog's
     * confirm button refuses to submit while it is empty.
     */
    private String imgPath = "";
    private String name = "";
    /**
     * Sender details kept only to be passed on to the success screen.
     */
    private String senderJibie = "";
    private String senderName = "";
    private String senderPhone = "";

    private ImageView iv_pingzheng;
    /**
     * Confirm button of the dialog shown last; disabled while a submission is in flight and
     * re-enabled by SubmitCallback on every failure path.
     */
    private TextView tv_sure;
    private BottomDialog bottomDialog;
    /**
     * Sender id sent as the sender parameter of the submission.
     */
    private String senderId = "";
    /**
     * Unit word appended to quantity messages and the dialog's count; replaced by the goods unit
     * from the response.
     */
    private String unit = "件";
    private String units = "盒";
    private String shop_id = "";
    private String goods_id = "";
    private String guige = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_buhuo_apply);
        ButterKnife.bind(this);
    }

    @Override
    public void findViewById() {
        titleTextview.setText("补货申请");
        shop_id = getIntent().getStringExtra("shop_id");
        goods_id = getIntent().getStringExtra("goods_id");
        // Separate client used only for the multipart upload; the two JSON requests go through
        // OkHttpUtils.
        mOkHttpClient = new OkHttpClient();
        // Only starts the detail request; its result is handled later in MyStringCallback.
        initData();
        // Keeps count and tvPrice in step with every change of the text, including the setText
        // calls made by the buttons and the response handler.
        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end, also after programmatic setText.
                etNum.setSelection(s.length());
                // Empty text sets count to 0 and leaves the price as it was; the submit check
                // count < buyMin then blocks submission.
                if (s.toString().equals("")) {
                    BuhuoApplyActivity.this.count = 0;
                    showToast("补货数量不能低于"+buyMin+unit);
                } else {
                    int num = Integer.valueOf(s.toString());
                    // Too large a value is replaced by buyMax; the nested setText re-enters this
                    // method with the capped text, which takes the else branch and updates the
                    // price. For buyMax 5 and input 7: toast, text "5", count 5, price 5 × money.
                    if(num > buyMax){
                        showToast("补货数量不能高于"+buyMax+unit);
                        etNum.setText(buyMax+"");
                        BuhuoApplyActivity.this.count = buyMax;
                    }else{
                        BuhuoApplyActivity.this.count = Integer.valueOf(s.toString());
                        tvPrice.setText((Integer.valueOf(s.toString()) * money)+"");
                    }
                }
            }
        });
    }
    /**
     * Handles the goods-detail response started by initData, showing the progress dialog for the
     * request's lifetime.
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
            // A network failure is only logged; the views keep their initial contents.
            System.out.println("request" + request + "|Exception" + e);

        }

        @Override
        public void onResponse(String response) {
            DataTools.showLog("share_response=", response);
            try {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code "1" is parsed into BuhuoBean; any other code shows the server's
                    // msg.
                    if ("1".equals(jsonObject.getString("code"))) {
                        BuhuoBean bean = new Gson().fromJson(response,BuhuoBean.class);
                        unit = bean.getData().getGoods().getUnit();
                        units = bean.getData().getGoods().getUnits();
                        Glide.with(mContext).load(bean.getData().getGoods().getThumb()).into(ivHead);
                        tvName.setText(bean.getData().getGoods().getName());
                        name = bean.getData().getGoods().getName();
                        tvGuige.setText(bean.getData().getGoods().getSpec());
                        guige = bean.getData().getGoods().getSpec();
                        tvDesc.setText(bean.getData().getGoods().getSynopsis());
                        // A maximum of 0 is replaced by 999, e.g. bh_num_max 0 gives 999 and 20
                        // gives 20.
                        buyMax = bean.getData().getGoods().getBh_num_max() == 0 ? 999 : bean.getData().getGoods().getBh_num_max();
                        buyMin = bean.getData().getGoods().getBh_num_min();
                        money = bean.getData().getGroup_money();
                        // count is set before setText, and the watcher fired by setText sets count
                        // and the price (buyMin × group_money) from the same text.
                        count = buyMin;
                        etNum.setText(buyMin+"");
                        tvMoney.setText(bean.getData().getGroup_money()+"");
                        tvKucun.setText(bean.getData().getStock_message());
                        tvFangxiang.setText(bean.getData().getSender().getReal_name()+"-"+bean.getData().getSender().getMobile());
                        senderId = bean.getData().getSender().getId()+"";
                        senderJibie = bean.getData().getSender().getGroup_name()+"";
                        senderName = bean.getData().getSender().getReal_name()+"";
                        senderPhone = bean.getData().getSender().getMobile()+"";

                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
            }
        }

        @Override
        public void inProgress(float progress) {

        }
    }
    /**
     * Requests the goods details; token and user_id fall back to "0" when absent from preferences,
     * and the same query string is sent both in the URL and as the body.
     */
    private void initData() {
        String request_para = "/index/Goods/get_goods?token=" + mSharedPreferences.getString("token", "0") + "&userid=" + mSharedPreferences.getString("user_id", "0") + "&goods_id=" + goods_id;
        System.out.println("StartActivity_request_para" + request_para);
        OkHttpUtils.postString().mediaType(Constants.jsonReq).url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para).build().execute(new MyStringCallback());
    }
    /**
     * Submits the restock request with the current count, sender id, uploaded image URL and goods
     * id; called only from the dialog's confirm button once imgPath is set.
     */
    private void initSubmit() {
        String request_para = "/index/Goods/get_success?token=" + mSharedPreferences.getString("token", "0") + "&userid=" + mSharedPreferences.getString("user_id", "0") + "&num="+count+"&sender="+senderId+"&image="+imgPath+"&goods_id=" + goods_id;
        System.out.println("StartActivity_request_para" + request_para);
        OkHttpUtils.postString().mediaType(Constants.jsonReq).url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para).build().execute(new SubmitCallback());
    }
    /**
     * Handles the submission result; every non-success path re-enables tv_sure, which the confirm
     * handler disabled before calling initSubmit.
     */
    public class SubmitCallback extends StringCallback {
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
            tv_sure.setClickable(true);
        }

        @Override
        public void onResponse(String response) {
            DataTools.showLog("share_response=", response);
            try {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("1".equals(jsonObject.getString("code"))) {
                        // Success opens the success screen with the sender details and finishes,
                        // so back does not return to this form.
                        startActivity(new Intent(BuhuoApplyActivity.this,ApplySuccessActivity.class).putExtra("type","buhuo").putExtra("jibie",senderJibie).putExtra("name",senderName).putExtra("phone",senderPhone));
                        finish();
                    } else {
                        showToast(jsonObject.getString("msg"));
                        tv_sure.setClickable(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tv_sure.setClickable(true);
                }
            } finally {
            }
        }

        @Override
        public void inProgress(float progress) {

        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public void Jump_intent(Class<?> clazz, Bundle bundle) {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    /**
     * Click handler wired by the generated binding for the back button, the +/- buttons and
     * submit.
     */
    @OnClick({R.id.title_left_btn, R.id.tv_decrease, R.id.tv_add, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.tv_decrease:
                // At the minimum the count stays and a toast shows; setText runs in both cases so
                // the watcher refreshes the price. For buyMin 2 and count 2 the text stays "2".
                if (count > buyMin)
                    count--;
                else
                    showToast("补货数量不能低于" + buyMin + unit);
                etNum.setText(count + "");
                break;
            case R.id.tv_add:
                // At the maximum it returns before setText, so the text and price are left
                // unchanged.
                if (count >= buyMax) {
                    showToast("超过最大补货数");
                    return;
                } else {
                    count++;
                }
                etNum.setText(count + "");
                break;
            case R.id.tv_submit:
                // When AntiShake.check reports a repeated click for this id, the handler ends
                // here.
                if (AntiShake.check(view.getId())) { //判断是否多次点击
                    return;
                }
                // Also catches the count of 0 left by emptied text.
                if (count < buyMin) {
                    showToast("补货数量不能低于" + buyMin + unit);
                    return;
                } else {
                    show_bottom_dialog();
                }
                break;
        }
    }

    //弹出支付框
    void show_bottom_dialog() {
        // A new dialog is built on every submit click; bindView stores its image view and confirm
        // button in fields so the upload and submission callbacks update the dialog currently
        // shown.
        bottomDialog = BottomDialog.create(getSupportFragmentManager());
        bottomDialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                iv_pingzheng = (ImageView) v.findViewById(R.id.iv_pingzheng);
                TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
                TextView tv_guige = (TextView) v.findViewById(R.id.tv_guige);
                TextView tv_count = (TextView) v.findViewById(R.id.tv_count);
                TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
                tv_sure = (TextView) v.findViewById(R.id.tv_sure);
                tv_name.setText(name);
                tv_guige.setText(guige);
                // Reopening the dialog shows the image already uploaded, so the user need not
                // upload again.
                if(!imgPath.equals("")){
                    Glide.with(mContext).load(imgPath).into(iv_pingzheng);
                }
                iv_pingzheng.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        selectedPic();
                    }
                });
                tv_count.setText(count + unit);

                tv_sure.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        // Submission requires a successful upload first.
                        if(imgPath.equals("")){
                            showToast("请先上传支付凭证");
                            return;
                        }
                        // Disabled before the request to block a second submission; SubmitCallback
                        // re-enables it on failure.
                        tv_sure.setClickable(false);
                        initSubmit();
                    }
                });
                tv_cancel.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        bottomDialog.dismiss();
                    }
                });
            }
        })
                .setLayoutRes(R.layout.dialog_buhuo_aply)//dialog布局文件
                .setDimAmount(0.15f)   //可设置灰色背景
                .setCancelOutside(true)        //外部是否可关闭
                .setTag("BottomDialog")
                .show();
    }
    /**
     * Opens the gallery for a single image, with a camera button and compression; the choice comes
     * back through onActivityResult with CHOOSE_REQUEST.
     */
    private void selectedPic() {
        //打开图片选择器
        PictureSelector.create(BuhuoApplyActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(4) //每行显示个数	int
                .selectionMode(PictureConfig.SINGLE)    //多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(false)	//是否可预览图片	true or false
                .isCamera(true) //是否显示拍照按钮	true or false
                .imageFormat(".png")    //拍照保存图片格式后缀
                .isZoomAnim(true) //图片列表点击 缩放效果
                .sizeMultiplier(0.5f)
                .setOutputCameraPath("/CustomPath")    //自定义拍照保存路径
                .enableCrop(false)    		//是否裁剪	true or false
                .compress(true) //是否压缩	true or false
                .cropCompressQuality(50)    //裁剪压缩质量	int
                .minimumCompressSize(100)   //小于100kb的图片不压缩
                .synOrAsy(true) //同步or异步压缩 true or false
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, with a result other than OK, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Uses the compressed path, which is filled because selectedPic turns
                    // compression on; only the first item is read since single selection is set.
                    Log.e("path",selectList.get(0).getCompressPath());
                    File file = new File(selectList.get(0).getCompressPath());
                    //  上传支付凭证
                    String fileName = new Date().getTime() + ".jpg";
                    // Dismissed when the upload answers or fails.
                    progress_Dialog.show();
                    uploadImg(fileName, file);
                    break;
            }
        }
    }
    /**
     * Posts the file as multipart part "image" typed image/jpeg to get_success_img, using
     * mOkHttpClient directly rather than OkHttpUtils.
     */
    public void uploadImg(String fileName, File file) {
        //MediaType.parse() 里面是上传的文件类型。
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        RequestBody requestBody = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("image", fileName, RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        String request_para = "/index/goods/get_success_img?token=" + mSharedPreferences.getString("token", "0") + "&userid=" + mSharedPreferences.getString("user_id", "0");
        Request request = new Request
                .Builder()
                .url(getResources().getString(R.string.new_url) + request_para)
                .post(requestBody)
                .build();
        // OkHttp runs these callbacks off the main thread, so both branches switch to the UI
        // thread before touching views or the progress dialog.
        mOkHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_Dialog.dismiss();
                        showToast("网络连接失败，请检查。");
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read here on the background thread, before switching threads.
                final String res = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.print("avatarResponse=" + res);
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            // On success the returned URL is shown in the dialog and kept in
                            // imgPath, which unlocks the confirm button.
                            if ("1".equals(jsonObject.getString("code"))) {
                                showToast(jsonObject.getString("msg"));
                                Glide.with(mContext).load(jsonObject.getJSONObject("data").getString("image")).into(iv_pingzheng);
                                imgPath = jsonObject.getJSONObject("data").getString("image");
                            } else {
                                showToast(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Dismissed after the try so that a failed parse also closes the progress
                        // dialog.
                        progress_Dialog.dismiss();
                    }
                });
            }
        });
    }
}
