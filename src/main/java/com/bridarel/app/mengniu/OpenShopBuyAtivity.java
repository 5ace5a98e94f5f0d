/*
 * Loads the pricing for one shop level, then walks the user through applying to open a shop:
 * filling in identity details, uploading photos and paying the deposit. The level and shop come
 * from the "level_id" and "shop_id" intent extras. findViewById starts initData, and
 * dataStringCallback fills in the price and deposit labels, sets baozheng and original, and
 * enables or disables tv_join. Tapping tv_join opens a bottom dialog whose photo slots set picType
 * and launch the picker; onActivityResult hands the chosen file to uploadImg, which records the
 * returned image URL for that slot. The pay button validates the form and calls initPostName;
 * NameStringCallback then either requests WeChat payment parameters through initWxPay and
 * WXPayStringCallback, or checks permissions and starts Alipay.
 */
package com.bridarel.app.mengniu;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bridarel.app.mengniu.alipay.AlipayActivity;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.OpenShopBuyBean;
import com.bridarel.app.mengniu.tool.LimitTextWatcher;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.utils.ApplicationClass;
import com.bridarel.app.mengniu.utils.IdCardUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import me.shaohui.bottomdialog.BottomDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenShopBuyAtivity extends BaseActivity {
    ImageButton title_left_btn;
    TextView title_textview, tv_money, tv_money_bottom, tv_join, tv_baozheng;
    /**
     * Amount the user still has to pay, as a decimal string. It stays "-1" until the info request
     * succeeds, and tv_join ignores taps while it holds that value. It is also the amount sent to
     * both payment paths.
     */
    private String baozheng = "-1";
    /**
     * Full bond amount from the server, shown in the dialog next to the amount due.
     */
    private String original = "";
    private ImageView iv_type, iv_desc, iv_font, iv_back, iv_dakuan, iv_zhizhao;
    private BottomDialog bottomDialog;
    String wap_url;
    String other;
    /**
     * Payment method, either "wx" or "alipay". Each time the dialog opens it is reset to "wx", and
     * the rl_wx and rl_alipay rows switch it afterwards.
     */
    private String payType = "wx";
    /**
     * Agreement checkbox state. It is kept outside the dialog so the tick survives closing and
     * reopening, and it is the value the pay button checks.
     */
    boolean rb_xieyi_status = false;
    /**
     * Each flag becomes "1" once the server accepts an upload for that slot. The pay button
     * requires front, back and dakuan; zhizhao is never checked.
     */
    private String typeFont = "", typeBack = "", typeDakuan = "", typeZhizhao = "";

    /**
     * Client used only by uploadImg for the multipart photo uploads. It is created in
     * findViewById, so it exists before any upload can start.
     */
    private OkHttpClient mOkHttpClient;

    private static String mPath = Environment.getExternalStorageDirectory().getPath() + "/000.jpg";
    private static String mPath2 = Environment.getExternalStorageDirectory().getPath() + "/001.jpg";

    /**
     * Photo slot the next picked image belongs to ("font", "back", "dakuan" or "zhizhao").
     * uploadImg reads it both to pick the endpoint and, when the response arrives, to decide which
     * field to update.
     */
    private String picType = "";
    /**
     * Server URLs of uploaded photos. showOpenDialog reloads them into a freshly created dialog so
     * earlier uploads stay visible.
     */
    private String pathFont = "", pathBack = "", pathDakuan = "", pathZhizhao = "";

    /**
     * Relative path of the agreement page, filled from the info response and appended to the base
     * URL when tv_xieyi is tapped.
     */
    String xieyiUrl = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the picker is handled, so a cancelled pick leaves every
        // slot unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // selectPic uses single selection with compression on, so the first entry is
                    // the only one and its compressed path is the file to upload.
                    Log.e("path",selectList.get(0).getCompressPath());
                    File file = new File(selectList.get(0).getCompressPath());
                    // The upload name is the current millisecond timestamp plus ".jpg", which
                    // keeps names distinct between picks.
                    String imgName = new Date().getTime() + ".jpg";
                    // The progress dialog shown here is dismissed in uploadImg's response or failure
                    // handler.
                    progress_Dialog.show();
                    uploadImg(imgName, file);
                    break;
            }
        }
    }

    /**
     * Ties the permission request made in requestPermission to the handling in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1002;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for other request codes are ignored, so only the Alipay permission request
        // continues from here.
        if (requestCode != PERMISSIONS_REQUEST_CODE) {
            return;
        }
        // An empty result array means the request was interrupted, and it is treated the same as a
        // denial.
        if (grantResults.length == 0) {
            showToast("无法获取所需的权限, 请到系统设置开启");
            return;
        }
        // Every requested permission must be granted; one denial stops the Alipay flow with a
        // toast.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                showToast("无法获取所需的权限, 请到系统设置开启");
                return;
            }
        }
        // Continues the payment that requestPermission could not start. Unlike the already-granted
        // path there, this path does not dismiss the bottom dialog.
        Alipay();
        showToast("所需的权限已获取");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_open_shop_buy);
    }

    @Override
    public void findViewById() {
        // Registers this activity with ApplicationClass under the key "shop_buy".
        ApplicationClass.addDestoryActivity(this, "shop_buy");
        title_left_btn = (ImageButton) findViewById(R.id.title_left_btn);
        title_textview = (TextView) findViewById(R.id.title_textview);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money_bottom = (TextView) findViewById(R.id.tv_money_bottom);
        tv_join = (TextView) findViewById(R.id.tv_join);
        tv_baozheng = (TextView) findViewById(R.id.tv_baozheng);
        iv_type = (ImageView) findViewById(R.id.iv_type);
        iv_desc = (ImageView) findViewById(R.id.iv_desc);

        // The upload client must exist before initData, because the dialog and uploads can only be
        // reached after the info response arrives.
        mOkHttpClient = new OkHttpClient();

        // The screen title comes straight from the "type" intent extra.
        title_textview.setText(getIntent().getStringExtra("type"));
        initData();
    }

    public void selectPic() {
        // Single-image gallery with a camera button and compression enabled. The result comes back
        // through onActivityResult with PictureConfig.CHOOSE_REQUEST, where only the compressed
        // path is used.
        PictureSelector.create(OpenShopBuyAtivity.this)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(false)// 是否可预览图片 true or false
                .isCamera(true)// 是否显示拍照按钮 ture or false
                .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀
                .isZoomAnim(true) // 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .openClickSound(true)// 是否开启点击声音 true or false
                .cropCompressQuality(50)// 裁剪压缩质量 int
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    @Override
    public void setListener() {
        title_left_btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });

        tv_join.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // "-1" is the value before the info request succeeds, so the dialog cannot open
                // before baozheng and original are known.
                if (!baozheng.equals("-1")) {
                    showOpenDialog();
                }

            }
        });
    }

    /**
     * Form values are kept here because each dialog opening builds new EditTexts. The text
     * watchers update these fields, and bindView writes them back into the new views.
     */
    String name = "", id_card = "", wx_num = "";

    private void showOpenDialog() {
        // A new BottomDialog is created on every call, and all views and listeners below are bound
        // again inside bindView.
        bottomDialog = BottomDialog.create(getSupportFragmentManager());
        bottomDialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                TextView tv_xieyi = (TextView) v.findViewById(R.id.tv_xieyi);
                TextView tv_money = (TextView) v.findViewById(R.id.tv_money);
                TextView tv_money1 = (TextView) v.findViewById(R.id.tv_money1);
                TextView tv_sure_pay = (TextView) v.findViewById(R.id.tv_sure_pay);
                final EditText et_name = (EditText) v.findViewById(R.id.et_name);
                final EditText et_id_card = (EditText) v.findViewById(R.id.et_id_card);
                final EditText et_wx = (EditText) v.findViewById(R.id.et_wx);
                final RadioButton rb_xieyi = (RadioButton) v.findViewById(R.id.rb_xieyi);
                final RadioButton rb_wx = (RadioButton) v.findViewById(R.id.rb_wx);
                // The radio buttons themselves cannot be tapped; selection goes through the rl_wx
                // and rl_alipay rows, which keep both radios and payType in step.
                rb_wx.setClickable(false);
                final RadioButton rb_alipay = (RadioButton) v.findViewById(R.id.rb_alipay);
                rb_alipay.setClickable(false);
                RelativeLayout rl_wx = (RelativeLayout) v.findViewById(R.id.rl_wx);
                RelativeLayout rl_alipay = (RelativeLayout) v.findViewById(R.id.rl_alipay);
                LinearLayout ll_pic = (LinearLayout) v.findViewById(R.id.ll_pic);
                LinearLayout ll_pic_bottom = (LinearLayout) v.findViewById(R.id.ll_pic_bottom);
                // The photo ImageView fields are reassigned to this dialog's views, so an upload
                // finishing later loads its image into the dialog currently shown.
                iv_font = (ImageView) v.findViewById(R.id.iv_font);
                iv_back = (ImageView) v.findViewById(R.id.iv_back);
                iv_dakuan = (ImageView) v.findViewById(R.id.iv_pingzheng);
                iv_zhizhao = (ImageView) v.findViewById(R.id.iv_zhizhao);
                tv_money.setText(original);
                tv_money1.setText(baozheng);
                ll_pic_bottom.setVisibility(View.VISIBLE);
                // Photos uploaded during an earlier opening are shown again from their stored
                // server URLs.
                if (pathFont != "") {
                    Glide.with(mContext).load(pathFont).into(iv_font);
                }
                if (pathBack != "") {
                    Glide.with(mContext).load(pathBack).into(iv_back);
                }
                if (pathDakuan != "") {
                    Glide.with(mContext).load(pathDakuan).into(iv_dakuan);
                }
                if (pathZhizhao != "") {
                    Glide.with(mContext).load(pathZhizhao).into(iv_zhizhao);
                }

                // picType is assigned after the picker is launched. This still works because the
                // picker's result only arrives later in onActivityResult, by which time the slot
                // name is set.
                iv_font.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectPic();
                        picType = "font";
                    }
                });
                iv_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectPic();
                        picType = "back";
                    }
                });
                iv_dakuan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectPic();
                        picType = "dakuan";
                    }
                });
                iv_zhizhao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectPic();
                        picType = "zhizhao";
                    }
                });


                // Values typed during an earlier opening are restored. They are set before the
                // watchers are added, so restoring does not trigger them.
                if (!TextUtils.isEmpty(name)) {
                    et_name.setText(name);
                }
                if (!TextUtils.isEmpty(id_card)) {
                    et_id_card.setText(id_card);
                }
                if (!TextUtils.isEmpty(wx_num)) {
                    et_wx.setText(wx_num);
                }
                // The watchers only copy the current text into the name, id_card and wx_num
                // fields, so they survive the dialog being closed.
                et_name.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        name = s.toString();
                    }
                });
                et_name.addTextChangedListener(new LimitTextWatcher(et_name.getText().toString(), et_name));
                et_id_card.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        id_card = s.toString();


                    }
                });
                et_wx.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        wx_num = s.toString();
                    }
                });


                // The agreement tick is restored from rb_xieyi_status, while the payment choice is
                // always reset to WeChat on each opening.
                rb_xieyi.setChecked(rb_xieyi_status);
                rb_wx.setChecked(true);
                rb_alipay.setChecked(false);
                payType = "wx";

                // A RadioButton cannot be unchecked by tapping it, so the agreement box is toggled
                // by hand through rb_xieyi_status.
                rb_xieyi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rb_xieyi_status = !rb_xieyi_status;
                        rb_xieyi.setChecked(rb_xieyi_status);

                    }
                });
                rl_wx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rb_wx.setChecked(true);
                        rb_alipay.setChecked(false);
                        payType = "wx";
                    }
                });
                rl_alipay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rb_wx.setChecked(false);
                        rb_alipay.setChecked(true);
                        payType = "alipay";
                    }
                });

                // Opens the agreement page in DefaultDetailWapActivity, using the base URL from
                // resources plus xieyiUrl from the info response.
                tv_xieyi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle.putString("wap_title", "经销商协议");
                        bundle.putString("wap_url", getResources().getString(R.string.new_url) + xieyiUrl);
                        Jump_intent(DefaultDetailWapActivity.class, bundle);
                    }
                });

                tv_sure_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks run in order, and the first one that fails shows its toast and
                        // stops. Example: with a valid name and ID but an empty WeChat field, only
                        // the WeChat message appears and nothing is sent.
                        if (TextUtils.isEmpty(et_name.getText().toString())) {
                            showToast("请填写真实姓名");
                            return;
                        }
                        // Per this check, IdCardUtil.isCorrect() returns 0 for a valid number; any
                        // other value rejects it.
                        IdCardUtil icu = new IdCardUtil(et_id_card.getText().toString());
                        if (icu.isCorrect() != 0) {
                            showToast("请填写正确的身份证号");
                            return;
                        }
                        if (TextUtils.isEmpty(et_wx.getText().toString())) {
                            showToast("请填写真实微信号");
                            return;
                        }
                        if (!rb_xieyi_status) {
                            showToast("请先阅读并同意《经销商协议》");
                            return;
                        }
                        // Uploads are required for the ID front, ID back and dakuan slots; the
                        // zhizhao slot is optional here.
                        if (typeFont.equals("")) {
                            showToast("请先上传身份正面照片");
                            return;
                        }
                        if (typeBack.equals("")) {
                            showToast("请先上传身份反面照片");
                            return;
                        }
                        if (typeDakuan.equals("")) {
                            showToast("请先上传打款证明照片");
                            return;
                        }
                        // Reads the current text from the EditTexts, not the cached fields, then
                        // sends the applicant details; payment only starts from that request's
                        // callback.
                        initPostName(et_name.getText().toString(), et_id_card.getText().toString(), et_wx.getText().toString());
                    }
                });
            }
        }).setLayoutRes(R.layout.dialog_open_shop_buy)
                .setDimAmount(0.15f)            // Dialog window dim amount, 灰色透明度0~1
                .setCancelOutside(true)         // click the external area whether is closed
                .setTag("BottomDialog")
                .show();
    }

    private void initTest() {
        String encode_str = null;
        try {
            encode_str = "/api/group/open1?userid=" + mSharedPreferences.getString("user_id", "0")
                    + "&id=" + getIntent().getStringExtra("level_id") + "&mid=" + getIntent().getStringExtra("shop_id");
            System.out.println("StartActivity_request_para" + encode_str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().mediaType(Constants.jsonReq).url(getResources().getString(R.string.new_url) + encode_str).content(encode_str).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                showToast("开店申请提交成功，请等待审核");
                bottomDialog.dismiss();
            }
        });
    }

    /**
     * Handles the reply to initPostName. Only code "1" moves on to payment, and the branch taken
     * follows payType as it was when the reply arrived. Any other code shows the server's msg, and
     * JSON errors are only printed.
     */
    public class NameStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
        }

        @Override
        public void onAfter() {
            super.onAfter();
        }

        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|Exception" + e);

        }

        @Override
        public void onResponse(String pay_response) {
            System.out.println("pay_response=" + pay_response);
            try {
                JSONObject job = new JSONObject(pay_response);
                if (job.getString("code").equals("1")) {
                    if (payType.equals("wx")) {
                        // Builds the WeChat order URL. The money is baozheng reformatted to two
                        // decimals (for example "300" becomes "300.00"), with type=wechat plus the
                        // level and shop ids from the intent.
                        wap_url = getResources().getString(R.string.new_url) + "/api/group/open?" + "userid=" + mSharedPreferences.getString("user_id", "0")
                                + "&money=" + String.format("%.2f", Float.valueOf(baozheng)) + "&type=wechat&new_pay=1&group_id=" + getIntent().getStringExtra("level_id")
                                + "&mid=" + getIntent().getStringExtra("shop_id");
                        System.out.println("uuuuuu" + wap_url);
                        initWxPay(wap_url);
                        bottomDialog.dismiss();

                    } else if (payType.equals("alipay")) {
                        // Alipay needs phone-state and storage permission first; requestPermission
                        // either pays at once or asks and continues in onRequestPermissionsResult.
                        requestPermission(bottomDialog);
                    }
                } else {
                    showToast(job.getString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void inProgress(float progress) {

        }
    }

    /**
     * Turns the order response into a WeChat Pay request. The reply must carry appid, partnerid,
     * prepayid, noncestr, timestamp and sign; a missing key throws JSONException, which is
     * printed, and no request is sent.
     */
    public class WXPayStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
        }

        @Override
        public void onAfter() {
            super.onAfter();
        }

        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|Exception" + e);

        }

        @Override
        public void onResponse(String pay_response) {
            System.out.println("pay_response=" + pay_response);
            try {
                JSONObject job = new JSONObject(pay_response);
                // "pay_loc" is stored as "shop" before any field is read, so it is already saved
                // even when parsing then fails.
                shared_editor.putString("pay_loc", "shop").commit();
                PayReq req = new PayReq();
                req.appId = job.getString("appid");
                req.partnerId = job.getString("partnerid");
                req.prepayId = job.getString("prepayid");
                // The package value is the fixed "Sign=WXPay" that the WeChat SDK's app payment
                // expects, not a value taken from the server.
                req.packageValue = "Sign=WXPay";
                req.nonceStr = job.getString("noncestr");
                req.timeStamp = job.getString("timestamp");
                req.sign = job.getString("sign");

                // Sends the request through the shared API instance held by ApplicationClass.
                ApplicationClass.msgApi.sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void inProgress(float progress) {

        }
    }

    /**
     * Submits the applicant's details. Name, ID number and WeChat ID are URL-encoded as UTF-8
     * because they are placed in the query string, while user_id and token come from shared
     * preferences and default to "0".
     */
    private void initPostName(String name, String id_card, String wx_num) {
        String encode_str = null;
        try {
            encode_str = "/api/open/open?" + "user_id=" + mSharedPreferences.getString("user_id", "0")
                    + "&token=" + mSharedPreferences.getString("token", "0") + "&real_name=" + URLEncoder.encode(name, "UTF-8")
                    + "&idcard=" + URLEncoder.encode(id_card, "UTF-8")
                    + "&wxnum=" + URLEncoder.encode(wx_num, "UTF-8") + "&group_id=" + getIntent().getStringExtra("level_id") + "&mid=" + getIntent().getStringExtra("shop_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same path-and-query string is used both in the URL and as the JSON-typed body.
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + encode_str)
                .content(encode_str)
                .build()
                .execute(new NameStringCallback());
    }


    /**
     * Handles the info response. It shows a progress dialog for the request's duration, fills in
     * the price, deposit and images, and decides whether tv_join can be used.
     */
    public class dataStringCallback extends StringCallback {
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
            System.out.println("paoma_response=" + response);
            try {
                OpenShopBuyBean openShopBuyBean = new Gson().fromJson(response, OpenShopBuyBean.class);
                // Adding "" turns the code into a string, so the check matches whatever type
                // getCode returns, as long as it prints as "1".
                if ("1".equals(openShopBuyBean.getCode() + "")) {
                    xieyiUrl = openShopBuyBean.getData().getRes_yh();
                    tv_money.setText(openShopBuyBean.getData().getPrice());
                    tv_money_bottom.setText(openShopBuyBean.getData().getPrice());

                    // A deposit counts as already paid only when it is present, not empty and not
                    // "0". Otherwise the full bond is due and baozheng equals the bond.
                    if (openShopBuyBean.getData().getDeposit() != null && !openShopBuyBean.getData().getDeposit().equals("")
                            && !openShopBuyBean.getData().getDeposit().equals("0")) {

                        // Example: bond "500" and deposit "200" give 300 > 0, so the label shows
                        // "您需要缴纳: ¥300.00". When the difference is not positive, the label shows
                        // ¥0.
                        if (Double.valueOf(openShopBuyBean.getData().getBond()) - Double.valueOf(openShopBuyBean.getData().getDeposit()) > 0) {
                            tv_baozheng.setText("保证金: ¥" + openShopBuyBean.getData().getBond() + "    您需要缴纳: ¥"
                                    + String.format("%.2f", Double.valueOf(Double.valueOf(openShopBuyBean.getData().getBond()) - Double.valueOf(openShopBuyBean.getData().getDeposit()))));
                        } else {
                            tv_baozheng.setText("保证金: ¥" + openShopBuyBean.getData().getBond() + "    您需要缴纳: ¥0");
                        }

                        // baozheng always takes the bond minus the deposit, formatted to two
                        // decimals, for example "300.00", while original keeps the bond as sent.
                        baozheng = String.format("%.2f", Double.valueOf(Double.valueOf(openShopBuyBean.getData().getBond()) - Double.valueOf(openShopBuyBean.getData().getDeposit())));
                        original = openShopBuyBean.getData().getBond();
                    } else {
                        tv_baozheng.setText("保证金: ¥" + openShopBuyBean.getData().getBond() + "    您需要缴纳: ¥" + openShopBuyBean.getData().getBond());
                        baozheng = openShopBuyBean.getData().getBond();
                        original = openShopBuyBean.getData().getBond();
                    }
                    Glide.with(mContext).load(openShopBuyBean.getData().getDetailed()).into(iv_desc);
                    Glide.with(mContext).load(openShopBuyBean.getData().getPic()).into(iv_type);
                    Log.e("group", "" + openShopBuyBean.getData().getGroup_id());

                    // Only is_open == 1 shows the apply button in its active style; any other
                    // value greys it out and marks it not clickable.
                    if (openShopBuyBean.getData().getIs_open() == 1) {
                        tv_join.setText("申请开店");
                        tv_join.setBackgroundResource(R.drawable.bg_gradient);
                        tv_join.setTextColor(getResources().getColor(R.color.white));
                        tv_join.setClickable(true);
                    } else {
                        tv_join.setText("无需开店");
                        tv_join.setBackgroundResource(R.color.yin);
                        tv_join.setTextColor(getResources().getColor(R.color.black));
                        tv_join.setClickable(false);
                    }
                } else {
                    showToast(openShopBuyBean.getMsg());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void inProgress(float progress) {

        }
    }

    /**
     * Requests the level info for the current user, level and shop; the reply is handled by
     * dataStringCallback.
     */
    private void initData() {
        String encode_str = null;
        try {
            encode_str = "/api/project/prj_info?uid=" + mSharedPreferences.getString("user_id", "0")
                    + "&group_id=" + getIntent().getStringExtra("level_id") + "&mid=" + getIntent().getStringExtra("shop_id");
            System.out.println("StartActivity_request_para" + encode_str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + encode_str)
                .content(encode_str)
                .build()
                .execute(new dataStringCallback());
    }

    /**
     * The whole order request is carried in url; the body is only the literal text "para".
     */
    private void initWxPay(String url) {
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(url)
                .content("para")
                .build()
                .execute(new WXPayStringCallback());

    }

    /**
     * Rounds the amount due to a whole number before handing it to AlipayActivity. For example,
     * "300.00" becomes "300" and "299.60" becomes "300".
     */
    private void Alipay() {
        new AlipayActivity(this, "shopBuy", getIntent().getStringExtra("level_id")).pay(this, "" + Math.round(Double.valueOf(baozheng)));
    }

    /**
     * Pays at once and closes the dialog only if both permissions are already granted. Otherwise
     * it asks for both, and the dialog stays open while onRequestPermissionsResult decides.
     */
    private void requestPermission(BottomDialog bottomDialog) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Alipay();
            bottomDialog.dismiss();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            }, PERMISSIONS_REQUEST_CODE);
        }
    }


    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    /**
     * The bundle is optional. Passing no transition animation to overridePendingTransition makes
     * the new screen appear without an animation.
     */
    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * 上传图片到服务器
     */
    public void uploadImg(String imgName, File file) {
        RequestBody.create(MediaType.parse("application/octet-stream"), file);

        // Multipart form with one "photo" part named imgName, whose body is the file sent as
        // image/jpeg.
        RequestBody requestBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart("photo", imgName, RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();

        // The endpoint depends on the slot. For example, picType "back" gives
        // "/api/open/update_idcard_back"; an empty picType leaves the path empty, so only the
        // query string follows the base URL.
        String mrl = "";
        if (picType.equals("font")) {
            mrl = "/api/open/update_idcard_front";
        } else if (picType.equals("back")) {
            mrl = "/api/open/update_idcard_back";
        } else if (picType.equals("dakuan")) {
            mrl = "/api/open/update_money";
        } else if (picType.equals("zhizhao")) {
            mrl = "/api/open/update_licence";
        }
        // token, userid and mid go in the query string, while the image itself travels in the
        // multipart body.
        String encode_str = mrl+"?"+"token=" + mSharedPreferences.getString("token", "0")
                + "&userid=" + mSharedPreferences.getString("user_id", "0")
                + "&mid=" + getIntent().getStringExtra("shop_id");

        Request mRequest = new Request.Builder()
                .url(getResources().getString(R.string.new_url) + encode_str)
                .post(requestBody)
                .build();

        // The call is asynchronous, and both callbacks run off the main thread, which is why every
        // UI change below goes through runOnUiThread.
        mOkHttpClient.newCall(mRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure only hides the progress dialog and shows a toast; no slot flag
                // or path changes.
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
                // The body is read here, on the callback thread, and only the resulting string is
                // passed to the UI thread.
                final String res = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.print("avatarResponse=" + res);
                        try {
                            JSONObject json = new JSONObject(res);
                            // On code "1", the slot named by picType gets its flag set to "1" and
                            // the returned "data" URL, which is shown in the dialog and kept for
                            // later openings. Any other code only shows the server message.
                            if ("1".equals(json.getString("code"))) {
                                showToast(json.getString("msg"));
                                if (picType.equals("font")) {
                                    typeFont = "1";
                                    Glide.with(mContext).load(json.getString("data")).into(iv_font);
                                    pathFont = json.getString("data");
                                } else if (picType.equals("back")) {
                                    typeBack = "1";
                                    Glide.with(mContext).load(json.getString("data")).into(iv_back);
                                    pathBack = json.getString("data");
                                } else if (picType.equals("dakuan")) {
                                    typeDakuan = "1";
                                    Glide.with(mContext).load(json.getString("data")).into(iv_dakuan);
                                    pathDakuan = json.getString("data");
                                } else if (picType.equals("zhizhao")) {
                                    typeZhizhao = "1";
                                    Glide.with(mContext).load(json.getString("data")).into(iv_zhizhao);
                                    pathZhizhao = json.getString("data");
                                }
                                Log.e("jjjjjjjsos",json.toString());
                            }else {
                                showToast(json.getString("msg"));
                                Log.e("jjjjjjjsos",json.toString());

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after both success and error, including JSON parse failures, so the
                        // progress dialog shown in onActivityResult is always dismissed once a
                        // response arrives.
                        progress_Dialog.dismiss();
                    }
                });
            }
        });
    }
}
