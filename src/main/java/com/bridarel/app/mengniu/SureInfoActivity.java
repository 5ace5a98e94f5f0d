/*
 * Collects identity texts and photos and saves them in two stages. Each photo tap sets picType and
 * opens the picker. onActivityResult uploads the compressed file, and the upload answer stores the
 * returned URL in the matching path field and shows it. Meanwhile LoadUserInfo fetches the stored
 * profile into userInfo so init can resend the untouched profile fields. Submit checks the texts
 * and paths first; then init posts the profile, and MyStringCallback moves on to MainActivity on
 * success.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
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
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善资料: an agent (group_id 4 and up) whose identity data is incomplete fills in real name, ID
 * card number and WeChat number and uploads the ID card photos (front, back), the payment voucher
 * (required from group_id 6 on) and the licence (optional). The extras hold what the server already
 * has. Photos go to /api/open/update_*, the texts to /api/user/profile; then the main screen opens.
 */
public class SureInfoActivity extends BaseActivity {
    public ImageButton leftBtn;
    public TextView title_tv;
    private EditText et_name, et_id_card, et_wx;
    private ImageView iv_font, iv_back, iv_dakuan, iv_zhizhao;
    private TextView tv_dakuan, tv_submit;

    /**
     * One client, created in findViewById, serves all photo uploads. The texts go through
     * OkHttpUtils instead.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Which photo slot the picker result belongs to: "font", "back", "dakuan" or "zhizhao".
     */
    private String picType = "";
    /**
     * Server URLs of the photos, from the extras or from the upload answers.
     */
    private String pathFont = "", pathBack = "", pathDakuan = "", pathZhizhao = "";
    /**
     * Parsed from the group_id extra. It stays 0 when the extra is absent or not a number, which
     * makes the voucher optional.
     */
    private int group_id = 0;
    /**
     * data of /api/info/get_user_info: the profile fields that /api/user/profile must send back
     * unchanged.
     */
    private JSONObject userInfo;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker gives no OK result, so nothing is uploaded.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Only the first item is used, and SINGLE selection mode in selectPic limits
                    // the list to one item.
                    Log.e("path", selectList.get(0).getCompressPath());
                    File file = new File(selectList.get(0).getCompressPath());
                    String imgName = new Date().getTime() + ".jpg";
                    // The dialog opened here is closed by the upload callback on both failure and
                    // answer.
                    progress_Dialog.show();
                    // uploadImg reads picType at this point, so it still names the slot tapped
                    // before the picker opened.
                    uploadImg(imgName, file);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_sure_info);
    }

    @Override
    public void findViewById() {
        leftBtn = (ImageButton) findViewById(R.id.title_left_btn);
        title_tv = (TextView) findViewById(R.id.title_textview);
        title_tv.setText("完善资料");
        et_name = (EditText) findViewById(R.id.et_name);
        et_id_card = (EditText) findViewById(R.id.et_id_card);
        et_wx = (EditText) findViewById(R.id.et_wx);
        iv_font = (ImageView) findViewById(R.id.iv_font);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_dakuan = (ImageView) findViewById(R.id.iv_pingzheng);
        iv_zhizhao = (ImageView) findViewById(R.id.iv_zhizhao);
        tv_dakuan = (TextView) findViewById(R.id.tv_dakuan);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        mOkHttpClient = new OkHttpClient();

        try {
            // Integer.valueOf throws on null or non-numeric text, and the catch keeps group_id at
            // 0.
            group_id = Integer.valueOf(getIntent().getStringExtra("group_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // From group_id 6 on the voucher is required, which matches the check in the submit
        // handler.
        tv_dakuan.setText(group_id >= 6 ? "打款凭证" : "打款凭证(选填)");

        // What the server already holds is shown; the missing parts are to be filled in.
        et_name.setText(extra("name"));
        et_id_card.setText(extra("id_card"));
        et_wx.setText(extra("wx_num"));
        pathFont = extra("font");
        pathBack = extra("back");
        pathDakuan = extra("dakuan");
        pathZhizhao = extra("zhizhao");
        // Only slots that already have a URL load a picture. Empty slots keep the image the layout
        // gives them.
        if (!pathFont.equals("")) {
            Glide.with(mContext).load(pathFont).into(iv_font);
        }
        if (!pathBack.equals("")) {
            Glide.with(mContext).load(pathBack).into(iv_back);
        }
        if (!pathDakuan.equals("")) {
            Glide.with(mContext).load(pathDakuan).into(iv_dakuan);
        }
        if (!pathZhizhao.equals("")) {
            Glide.with(mContext).load(pathZhizhao).into(iv_zhizhao);
        }
        // This request is started last and not awaited. A submit before its answer arrives makes
        // profile() fall back to the values saved at login.
        LoadUserInfo();
    }

    /**
     * An extra that is missing or the text "null" counts as empty.
     */
    private String extra(String key) {
        String value = getIntent().getStringExtra(key);
        // Same rule as in ShopMessageSureActivity: a caller's "" + null counts as missing.
        if (value == null || value.equals("null")) {
            return "";
        }
        return value;
    }

    @Override
    public void setListener() {
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picType = "font";
                selectPic();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picType = "back";
                selectPic();
            }
        });
        iv_dakuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picType = "dakuan";
                selectPic();
            }
        });
        iv_zhizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picType = "zhizhao";
                selectPic();
            }
        });
        tv_submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The checks run in screen order and stop at the first failure, so only one toast
                // shows per tap.
                if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    showToast("请填写真实姓名");
                    return;
                }
                // isCorrect returns 0 for a valid number, and any other value is treated as wrong.
                if (new IdCardUtil(et_id_card.getText().toString().trim()).isCorrect() != 0) {
                    showToast("请填写正确的身份证号");
                    return;
                }
                if (TextUtils.isEmpty(et_wx.getText().toString().trim())) {
                    showToast("请填写真实微信号");
                    return;
                }
                if (pathFont.equals("")) {
                    showToast("请先上传身份正面照片");
                    return;
                }
                if (pathBack.equals("")) {
                    showToast("请先上传身份反面照片");
                    return;
                }
                // The licence is never checked, so it is optional for every group.
                if (group_id >= 6 && pathDakuan.equals("")) {
                    showToast("请先上传打款证明照片");
                    return;
                }
                init();
            }
        });
    }

    /**
     * Opens the gallery for a single image. compress(true) must stay on, because onActivityResult
     * reads getCompressPath.
     */
    public void selectPic() {
        PictureSelector.create(SureInfoActivity.this)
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

    /**
     * 上传图片到服务器: each slot has its own path; the answer's data is the stored picture's URL.
     */
    public void uploadImg(String imgName, File file) {
        // The file is sent in a multipart form field named photo, under the generated name and
        // with type image/jpeg.
        RequestBody requestBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart("photo", imgName, RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        // An unknown picType leaves this empty, and the post then goes to the base URL with only
        // the query.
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
        // type is captured now, so a slot tap during the upload cannot send the answer to another
        // slot.
        final String type = picType;
        String encode_str = mrl + "?" + "token=" + mSharedPreferences.getString("token", "0")
                + "&userid=" + mSharedPreferences.getString("user_id", "0");
        Request mRequest = new Request.Builder()
                .url(getResources().getString(R.string.new_url) + encode_str)
                .post(requestBody)
                .build();
        mOkHttpClient.newCall(mRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // OkHttp callbacks run off the main thread, so UI work is posted back with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_Dialog.dismiss();
                        showToast("上传失败，请重试");
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read here, off the main thread, before switching threads, because it
                // can be read only once.
                final String res = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.print("uploadResponse=" + res);
                        try {
                            JSONObject json = new JSONObject(res);
                            // msg is shown for every answer, but only code "1" stores the URL.
                            showToast(json.getString("msg"));
                            if ("1".equals(json.getString("code"))) {
                                // data is the stored picture's URL. It replaces any earlier path
                                // for the same slot, and the submit checks test that path.
                                String url = json.getString("data");
                                if (type.equals("font")) {
                                    pathFont = url;
                                    Glide.with(mContext).load(url).into(iv_font);
                                } else if (type.equals("back")) {
                                    pathBack = url;
                                    Glide.with(mContext).load(url).into(iv_back);
                                } else if (type.equals("dakuan")) {
                                    pathDakuan = url;
                                    Glide.with(mContext).load(url).into(iv_dakuan);
                                } else if (type.equals("zhizhao")) {
                                    pathZhizhao = url;
                                    Glide.with(mContext).load(url).into(iv_zhizhao);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This runs after the try, so a malformed answer still closes the dialog.
                        progress_Dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * The stored profile, so that saving the identity data keeps nickname, gender, location,
     * education, profession and birthday as they are.
     */
    private void LoadUserInfo() {
        String request_para = null;
        try {
            // Only uid is sent, without a token. user_id defaults to "" here, not "0".
            request_para = "/api/info/get_user_info?uid=" + mSharedPreferences.getString("user_id", "");
            System.out.println("StartActivity_request_para" + request_para);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().mediaType(Constants.jsonReq).url(getResources().getString(R.string.new_url) + request_para).content(request_para).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("request" + request + "|Exception" + e);
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Only a code "1" answer sets userInfo. Otherwise it stays null and profile()
                    // uses the login values.
                    if (json.getString("code").equals("1")) {
                        userInfo = json.getJSONObject("data");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A profile field from get_user_info, else from the values saved at login.
     */
    private String profile(String key) {
        String value = null;
        // has() chooses the source. A key that holds JSON null comes back as the text "null",
        // which the check below turns into "".
        if (userInfo != null && userInfo.has(key)) {
            value = userInfo.optString(key);
        } else {
            value = mSharedPreferences.getString(key, "");
        }
        if (value == null || value.equals("null")) {
            return "";
        }
        return value;
    }

    /**
     * Saves real name, ID card number and WeChat number with the rest of the profile unchanged.
     */
    private void init() {
        String gender = profile("gender");
        // Any gender other than "0", including "", is sent as "1"; for example, "2" becomes "1".
        if (!gender.equals("0")) {
            gender = "1";
        }
        String request_para = null;
        try {
            // Every stored profile field is resent next to the three edited texts, so the server
            // keeps them as they were. The same string is also posted as the body.
            request_para = "/api/user/profile?token=" + mSharedPreferences.getString("token", "0") + "&userid="
                    + mSharedPreferences.getString("user_id", "0") + "&gender=" + gender
                    + "&nickname=" + profile("nickname") + "&location=" + profile("location")
                    + "&education=" + profile("education") + "&profession=" + profile("profession")
                    + "&birthday=" + profile("birthday") + "&real_name=" + et_name.getText().toString().trim()
                    + "&idcard=" + et_id_card.getText().toString().trim() + "&wxnum=" + et_wx.getText().toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para)
                .build()
                .execute(new MyStringCallback());
    }

    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            // The dialog is shown in onBefore and dismissed in onAfter, around the whole request.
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
            showToast("网络连接失败，请检查。");
        }

        @Override
        public void onResponse(String response) {
            System.out.println("profile_response=" + response);
            try {
                JSONObject json = new JSONObject(response);
                showToast(json.getString("msg"));
                // Only code "1" saves real_name and id_card locally and leaves the form. Other
                // codes stay on the form after showing the server's msg.
                if ("1".equals(json.getString("code"))) {
                    shared_editor.putString("real_name", et_name.getText().toString().trim()).commit();
                    shared_editor.putString("id_card", et_id_card.getText().toString().trim()).commit();
                    // The data is complete: go on to the main screen as the login would have.
                    Jump_intent(MainActivity.class, null);
                    finish();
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
    public void Jump_intent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // Passing 0 for both animations switches screens without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
}
