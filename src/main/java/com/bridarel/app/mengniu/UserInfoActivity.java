/*
 * Shows and edits the signed-in user's profile. During setup it posts two requests: one returns
 * the education list and the profession categories, which fill the option lists used by the
 * pickers; the other returns the stored profile, which fills the fields and locks a real name or
 * ID number already on record. The birthday, sex, education and profession pickers write their
 * choice into text views, and sex also sets the gender field. The location client writes province
 * and city into the address view once the coarse location permission is granted. The save button
 * checks four fields and posts every value as URL-encoded query parameters; a chosen avatar image
 * is uploaded separately as a multipart form through its own OkHttpClient.
 */
package com.bridarel.app.mengniu;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.EduBean;
import com.bridarel.app.mengniu.model.ProfessionBean;
import com.bridarel.app.mengniu.model.SexBean;
import com.bridarel.app.mengniu.tool.LimitTextWatcher;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.utils.IdCardUtil;
import com.bridarel.app.mengniu.widget.GlideCircleTransform;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.squareup.okhttp.Call;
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
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the BaseActivity hooks setContentView, findViewById and setListener; the two lookup
 * requests start from findViewById, while location starts from onCreate after the permission
 * check.
 */
public class UserInfoActivity extends BaseActivity {

    ImageButton title_left_btn;
    TextView title_textview;
    private Calendar calendarNow;// 当前时间
    /**
     * Together with calendarNow, this sets the birthday picker's range and its initial date; both
     * are assigned in findViewById.
     */
    private Calendar calendarStart; // 限制时间
    ImageView iv_head;
    /**
     * Clicking user_info_name_lay opens the avatar image picker; each other row opens the picker
     * or the location lookup for the value shown in its own text view.
     */
    RelativeLayout user_info_name_lay ,user_info_choose_date_lay , user_info_sex_lay ,user_info_work_lay , user_info_edu_lay;
    RelativeLayout user_info_addr_lay,rl_button;
    /**
     * init() reads these views' getText() at save time, so whatever a picker, the location
     * listener or LoadUserInfo has put here is what gets posted, and a hint alone posts an empty
     * string.
     */
    TextView user_info_date , user_info_sex,user_info_edu,user_info_addr,user_info_work;

    EditText user_info_nick,et_user_id_card,et_user_name,et_user_wx_num;//昵称，身份证号，用户姓名，微信号

    /**
     * Holds two fixed entries added in findViewById: index 0 has id 1 and label 男, index 1 has id
     * 0 and label 女. The sex picker turns the chosen index into the id stored in gender.
     */
    private ArrayList<SexBean> options1sexItems = new ArrayList<>();
    /**
     * Empty until the profession/education response arrives; MyPEStringCallback then appends one
     * EduBean per array element, using the element's index as its id.
     */
    private ArrayList<EduBean> options1eduItems = new ArrayList<>();
    /**
     * Parallel to options2Items: entry i here is a profession category, and options2Items.get(i)
     * holds that category's sub-items. The work picker indexes both lists with the same position,
     * so they must be filled in the same order.
     */
    private ArrayList<ProfessionBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    /**
     * The default is "1". LoadUserInfo sets it to the stored "0" or "1"; any other stored value
     * leaves the default, which is sent if the user never opens the sex picker.
     */
    String gender = "1";
    /**
     * 头像
     */
    private OkHttpClient mOkHttpClient;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_user_info);
    }

    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    /**
     * Binds the views, creates the upload client, sets up the date range and the sex items, then
     * starts the two lookup requests. Both requests run asynchronously, so their responses can
     * arrive in either order; one only appends to the option lists and the other only writes to
     * views, so neither depends on the other.
     */
    @Override
    public void findViewById() {
        // uploadImg sends through this client, so it has to exist before an avatar can be chosen;
        // the other requests go through OkHttpUtils instead.
        mOkHttpClient=new OkHttpClient();
        title_left_btn = (ImageButton) findViewById(R.id.title_left_btn);
        title_textview = (TextView) findViewById(R.id.title_textview);
        title_textview.setText("我的资料");
        // Read once here, so the birthday picker's upper bound and initial date are the moment the
        // activity was set up, not the moment the picker opens.
        calendarNow = Calendar.getInstance();
        calendarStart = Calendar.getInstance();
        calendarStart.set(1919, 12, 1);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        user_info_name_lay = (RelativeLayout) findViewById(R.id.user_info_name_lay);
        user_info_choose_date_lay = (RelativeLayout) findViewById(R.id.user_info_choose_date_lay);
        user_info_sex_lay = (RelativeLayout) findViewById(R.id.user_info_sex_lay);
        user_info_date = (TextView) findViewById(R.id.user_info_date);
        user_info_sex = (TextView) findViewById(R.id.user_info_sex);
        user_info_work_lay = (RelativeLayout) findViewById(R.id.user_info_work_lay);
        user_info_edu_lay =  (RelativeLayout) findViewById(R.id.user_info_edu_lay);

        // The order matters: the sex picker passes back an index into this list and reads getId()
        // from it, so index 0 yields gender "1" and index 1 yields gender "0".
        options1sexItems.add(new SexBean(1L,"男", "描述部分", "其他数据"));
        options1sexItems.add(new SexBean(0L,"女", "描述部分", "其他数据"));
        user_info_nick = (EditText)findViewById(R.id.user_info_nick);
        user_info_edu = (TextView)findViewById(R.id.user_info_edu);
        user_info_addr = (TextView)findViewById(R.id.user_info_addr);
        user_info_addr_lay = (RelativeLayout)findViewById(R.id.user_info_addr_lay);
        user_info_work = (TextView)findViewById(R.id.user_info_work);
        rl_button = (RelativeLayout)findViewById(R.id.rl_button);
        et_user_id_card = (EditText) findViewById(R.id.et_user_id_card);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_user_wx_num = (EditText) findViewById(R.id.et_user_wx_num);

        // The watcher receives the field's text as it is now, before LoadUserInfo's response can
        // fill the field.
        et_user_name.addTextChangedListener(new LimitTextWatcher(et_user_name.getText().toString(),et_user_name));//限制姓名输入

        // The option lists stay empty until this request answers, so opening the education or
        // profession picker before that shows no choices.
        init_profession_edu();
        LoadUserInfo();

    }

    @Override
    public void setListener() {
        // Leaves without saving; nothing edited on this screen is sent unless the save button is
        // used.
        title_left_btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        user_info_name_lay.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Single image selection with compression on; the result comes back through
                // onActivityResult under PictureConfig.CHOOSE_REQUEST, which reads the compressed
                // path, so compression has to stay enabled.
                PictureSelector.create(UserInfoActivity.this)
                        .openGallery(PictureMimeType.ofImage())//只选图片
                        .imageSpanCount(4)// 每行显示个数
                        .selectionMode(PictureConfig.SINGLE)// 单选
                        .previewImage(false)// 是否可预览图片
                        .isCamera(true)// 是否显示拍照按钮
                        .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                        .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                        .enableCrop(false)// 是否裁剪
                        .compress(true)// 是否压缩
                        .openClickSound(true)// 是否开启点击声音
                        .cropCompressQuality(50)// 裁剪压缩质量
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .synOrAsy(true)//同步true或异步false 压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
            }
        });
        user_info_choose_date_lay.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Closes any soft keyboard left open by one of the edit fields before the picker
                // appears; the sex, profession, education and location handlers do the same.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // The picked date goes through getTime, so the view holds a yyyy-MM-dd string, and
                // init() sends that string as the birthday.
                TimePickerView pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        user_info_date.setText(getTime(date));
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setCancelText("取消")
                        .setSubmitText("确定")
                        .setContentTextSize(18)
                        .setTitleSize(18)
                        .setTitleText("出生日期")
                        .setOutSideCancelable(false)
                        .isCyclic(false)
                        .setTitleColor(getResources().getColor(R.color.white))
                        .setSubmitColor(getResources().getColor(R.color.white))
                        .setCancelColor(getResources().getColor(R.color.white))
                        .setTitleBgColor(getResources().getColor(R.color.gold))
                        .setDate(calendarNow)
                        .setRangDate(calendarStart, calendarNow)
                        .setLabel("年", "月", "日", "时", "分", "秒")
                        .isCenterLabel(false)
                        .isDialog(false)
                        .build();
                pvTime.show();
            }
        });
        user_info_sex_lay.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // options1 indexes options1sexItems. The label goes to the view and the id goes to
                // gender as a string; picking index 1 (女), for example, gives id 0L, so gender
                // becomes "0". Cancelling leaves both unchanged.
                OptionsPickerView pvOptions = new OptionsPickerBuilder(UserInfoActivity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String tx = options1sexItems.get(options1).getPickerViewText();
                        user_info_sex.setText(tx);
                        gender = options1sexItems.get(options1).getId()+"";
                    }
                })
                        .setTitleText("性别")
                        .setContentTextSize(18)
                        .setSelectOptions(0, 1)
                        .setTitleColor(getResources().getColor(R.color.white))
                        .setSubmitColor(getResources().getColor(R.color.white))
                        .setCancelColor(getResources().getColor(R.color.white))
                        .setTitleBgColor(getResources().getColor(R.color.gold))
                        .isRestoreItem(false)
                        .isCenterLabel(false)
                        .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                            @Override
                            public void onOptionsSelectChanged(int options1, int options2, int options3) {
                                String tx = "options1: " + options1 + "\noptions2: " + options2 + "\noptions3: " + options3;
                            }
                        })
                        .build();

                // Sex is a one-level picker built on the fixed two-item list, so it works even if
                // the lookup requests have failed.
                pvOptions.setPicker(options1sexItems);//一级选择器
                pvOptions.show();
            }
        });
        user_info_work_lay.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                OptionsPickerView pvOptions = new OptionsPickerBuilder(UserInfoActivity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String tx = options1Items.get(options1).getPickerViewText()
                                + options2Items.get(options1).get(option2) ;
                        // The category label and the sub-item are joined with no separator, so
                        // category 金融 with a sub-item X shows and posts as 金融X. LoadUserInfo later
                        // displays the server's stored string as it is.
                        user_info_work.setText(tx);
                    }
                })
                        .setTitleText("从事职业")
                        .setContentTextSize(18)
                        .setSelectOptions(0, 1)
                        .setTitleColor(getResources().getColor(R.color.white))
                        .setSubmitColor(getResources().getColor(R.color.white))
                        .setCancelColor(getResources().getColor(R.color.white))
                        .setTitleBgColor(getResources().getColor(R.color.gold))
                        .isRestoreItem(true)
                        .isCenterLabel(false)
                        .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                            @Override
                            public void onOptionsSelectChanged(int options1, int options2, int options3) {
                                String tx = "options1: " + options1 + "\noptions2: " + options2 + "\noptions3: " + options3;
                            }
                        })
                        .build();

                // The two-level picker expects options2Items.get(i) to exist for each category i;
                // both lists are empty until MyPEStringCallback has filled them.
                pvOptions.setPicker(options1Items, options2Items);//二级选择器
                pvOptions.show();
            }
        });
        user_info_edu_lay.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                OptionsPickerView pvOptions = new OptionsPickerBuilder(UserInfoActivity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String tx = options1eduItems.get(options1).getPickerViewText();
                        // Only the label is kept; the EduBean id (its array index) is not sent
                        // anywhere.
                        user_info_edu.setText(tx);
                    }
                })
                        .setTitleText("教育背景")
                        .setContentTextSize(18)
                        .setSelectOptions(0, 1)
                        .setTitleColor(getResources().getColor(R.color.white))
                        .setSubmitColor(getResources().getColor(R.color.white))
                        .setCancelColor(getResources().getColor(R.color.white))
                        .setTitleBgColor(getResources().getColor(R.color.gold))
                        .isRestoreItem(true)
                        .isCenterLabel(false)
                        .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                            @Override
                            public void onOptionsSelectChanged(int options1, int options2, int options3) {
                                String tx = "options1: " + options1 + "\noptions2: " + options2 + "\noptions3: " + options3;
                            }
                        })
                        .build();

                // Education is a one-level picker whose items come entirely from the server
                // response.
                pvOptions.setPicker(options1eduItems);//一级选择器
                pvOptions.show();
            }
        });
        user_info_addr_lay.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // This relies on initLocation having run. locationClient is still null if the
                // location permission was never granted, so it is asked for again; a grant runs
                // initLocation, which locates.
                if (locationClient == null) {
                    // Request code 111 is the one onRequestPermissionsResult checks, the same as
                    // the request made in onCreate.
                    ActivityCompat.requestPermissions(UserInfoActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 111);
                } else {
                    // Each call asks the existing client for a new fix, whose result reaches
                    // locationListener and replaces the address text.
                    startLocation();
                }
            }
        });
        rl_button.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Checks run in order and only the first failure shows a toast: nickname, real
                // name and ID number must be non-empty, then IdCardUtil must return 0 for the ID
                // number. Birthday, sex, education, profession, address and WeChat number are not
                // checked before sending.
                if (TextUtils.isEmpty(user_info_nick.getText().toString())){
                    showToast("请输入昵称");
                }else if (TextUtils.isEmpty(et_user_name.getText().toString())){
                    showToast("请输入真实姓名");
                }else if (TextUtils.isEmpty(et_user_id_card.getText().toString())){
                    showToast("请输入身份证号");
                }else if (new IdCardUtil(et_user_id_card.getText().toString()).isCorrect() != 0){
                    showToast("请输入正确的身份证号");
                }else {
                    // Reached only after all four checks pass.
                    init();
                }
            }
        });
    }

    /**
     * Fetches the stored profile for the saved user id and copies each field into its view. Only a
     * response whose code is "1" changes anything; any other code, or an error, leaves the views
     * as the layout defined them.
     */
    private void LoadUserInfo() {
        String request_para = null;
        try {
            // With no stored user_id the default "" is used, giving the query uid= with an empty
            // value.
            request_para = "/api/info/get_user_info?uid=" + mSharedPreferences.getString("user_id","");
            System.out.println("StartActivity_request_para" + request_para);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same path string is both the suffix of the base URL from R.string.new_url and the
        // request body.
        OkHttpUtils.postString().mediaType(Constants.jsonReq).url(getResources().getString(R.string.new_url) + request_para).content(request_para).build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // The progress dialog covers the request from start to finish, since onAfter
                // dismisses it.
                progress_Dialog.show();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                progress_Dialog.dismiss();
            }

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    // A parse failure, or a missing "code" or "data", throws JSONException; the
                    // catch stops the remaining steps, and fields already set keep their new
                    // values.
                    JSONObject json = new JSONObject(response);
                    if (json.getString("code").equals("1")) {
                        // optString gives "" for a missing avatar; Glide shows the circle-cropped
                        // image, or logo_circle_new if loading fails.
                        Glide.with(UserInfoActivity.this).load(json.getJSONObject("data").optString("avatar"))
                                .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(UserInfoActivity.this)))
                                .apply(RequestOptions.errorOf(R.mipmap.logo_circle_new))
                                .into(iv_head);
                        user_info_nick.setText(json.getJSONObject("data").optString("nickname"));
                        // An empty value sets only the hint, so the view's text stays empty and a
                        // later save posts an empty education instead of the word 未设置. Profession,
                        // birthday, ID number, real name and WeChat number follow the same
                        // pattern.
                        if (json.getJSONObject("data").optString("education").equals("")){
                            user_info_edu.setHint("未设置");
                        }else {
                            user_info_edu.setText(json.getJSONObject("data").optString("education"));
                        }
                        if (json.getJSONObject("data").optString("profession").equals("")){
                            user_info_work.setHint("未设置");
                        }else {
                            user_info_work.setText(json.getJSONObject("data").optString("profession"));
                        }
                        if (json.getJSONObject("data").optString("birthday").equals("")){
                            user_info_date.setHint("未设置");
                        }else {
                            user_info_date.setText(json.getJSONObject("data").optString("birthday"));
                        }
                        // Only "0" and "1" map to a label; "0" also sets the gender field, whose
                        // default is "1". Any other value is shown as the literal text 未设置 rather
                        // than as a hint, and the gender field keeps its default.
                        if (json.getJSONObject("data").optString("gender").equals("0")){
                            user_info_sex.setText("女");
                            gender = "0";
                        }else if (json.getJSONObject("data").optString("gender").equals("1")){
                            user_info_sex.setText("男");
                        }else {
                            user_info_sex.setText("未设置");
                        }

                        // Once an ID number is on record, the field is greyed and can take no
                        // focus, so the user cannot edit it, yet init() still validates it and
                        // sends it again on every save.
                        if (json.getJSONObject("data").optString("idcard").equals("")){
                            et_user_id_card.setHint("未设置");
                        }else {
                            et_user_id_card.setText(json.getJSONObject("data").optString("idcard"));
                            et_user_id_card.setTextColor(getResources().getColor(R.color.light_gray));
                            et_user_id_card.setFocusable(false);//不可获取焦点
                            et_user_id_card.setFocusableInTouchMode(false);//不可通过触摸获取焦点
                        }
                        // A stored real name is locked the same way as the ID number: shown grey,
                        // with focus disabled both by key and by touch.
                        if (json.getJSONObject("data").optString("real_name").equals("")){
                            et_user_name.setHint("未设置");
                        }else {
                            et_user_name.setText(json.getJSONObject("data").optString("real_name"));
                            et_user_name.setTextColor(getResources().getColor(R.color.light_gray));
                            et_user_name.setFocusable(false);//不可获取焦点
                            et_user_name.setFocusableInTouchMode(false);//不可通过触摸获取焦点
                        }
                        // Besides the empty string, the literal text "null" also counts as unset,
                        // so neither is ever shown as a WeChat number.
                        if (json.getJSONObject("data").optString("wxnum").equals("") || json.getJSONObject("data").optString("wxnum").equals("null")){
                            et_user_wx_num.setHint("未设置");
                        }else {
                            et_user_wx_num.setText(json.getJSONObject("data").optString("wxnum"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Handles the lookup response. Education becomes one EduBean per array element. Profession
     * becomes eleven fixed category labels plus, for each label, the array stored under that same
     * key in the response's profession object. Both lists are appended to and never cleared.
     */
    public class MyPEStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            // Shows the same progress dialog that LoadUserInfo's callback uses; onAfter dismisses
            // it.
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
        public void onResponse(String result) {
            System.out.println("response="+result);
            try {
                JSONObject json = new JSONObject(result);
                // Any code other than "1" shows the server's msg and adds nothing to the option
                // lists.
                if ("1".equals(json.getString("code"))) {
                    JSONObject dataJsonObject = json.getJSONObject("data");
                    JSONArray educates = dataJsonObject.getJSONArray("education");
                    for (int i=0;i<educates.length();i++){
                        // The id is the element's position, so the first education entry has id 0,
                        // the second id 1, and so on.
                        options1eduItems.add(new EduBean(i,educates.get(i).toString(), "描述部分", "其他数据"));
                    }
                    JSONObject professionJsonObject = dataJsonObject.getJSONObject("profession");
                    // These labels double as the keys read from the profession object below, so
                    // each label must match a key in the response exactly. The order of these adds
                    // sets the category index the work picker uses.
                    options1Items.add(new ProfessionBean(0L,"通用岗位", "描述部分", "其他数据"));
                    options1Items.add(new ProfessionBean(0L,"IT互联网", "描述部分", "其他数据"));
                    options1Items.add(new ProfessionBean(0L,"文化传媒", "描述部分", "其他数据"));
                    options1Items.add(new ProfessionBean(0L,"金融", "描述部分", "其他数据"));
                    options1Items.add(new ProfessionBean(0L,"教育培训", "描述部分", "其他数据"));
                    options1Items.add(new ProfessionBean(0L,"医疗生物", "描述部分", "其他数据"));
                    options1Items.add(new ProfessionBean(0L,"政府组织", "描述部分", "其他数据"));
                    options1Items.add(new ProfessionBean(0L,"工业制造", "描述部分", "其他数据"));
                    options1Items.add(new ProfessionBean(0L,"餐饮出行", "描述部分", "其他数据"));
                    options1Items.add(new ProfessionBean(0L,"服务业", "描述部分", "其他数据"));
                    options1Items.add(new ProfessionBean(0L,"其他", "描述部分", "其他数据"));

                    ArrayList<String> TYGW = new ArrayList<>();
                    // getJSONArray throws if the key is missing or not an array. The sub-lists are
                    // only added to options2Items after all eleven have been read, so one missing
                    // key adds none of them, while options1Items already holds every category.
                    JSONArray TYGWjsonArray = professionJsonObject.getJSONArray("通用岗位");
                    for (int i=0;i<TYGWjsonArray.length();i++){
                        TYGW.add(TYGWjsonArray.get(i).toString());
                    }
                    ArrayList<String> ITLW = new ArrayList<>();
                    JSONArray ITLWjsonArray = professionJsonObject.getJSONArray("IT互联网");
                    for (int i=0;i<ITLWjsonArray.length();i++){
                        ITLW.add(ITLWjsonArray.get(i).toString());
                    }
                    ArrayList<String> WHCM = new ArrayList<>();
                    JSONArray WHCMjsonArray = professionJsonObject.getJSONArray("文化传媒");
                    for (int i=0;i<WHCMjsonArray.length();i++){
                        WHCM.add(WHCMjsonArray.get(i).toString());
                    }
                    ArrayList<String> JR = new ArrayList<>();
                    JSONArray JRjsonArray = professionJsonObject.getJSONArray("金融");
                    for (int i=0;i<JRjsonArray.length();i++){
                        JR.add(JRjsonArray.get(i).toString());
                    }
                    ArrayList<String> JYPX = new ArrayList<>();
                    JSONArray JYPXjsonArray = professionJsonObject.getJSONArray("教育培训");
                    for (int i=0;i<JYPXjsonArray.length();i++){
                        JYPX.add(JYPXjsonArray.get(i).toString());
                    }
                    ArrayList<String> YLSW = new ArrayList<>();
                    JSONArray YLSWjsonArray = professionJsonObject.getJSONArray("医疗生物");
                    for (int i=0;i<YLSWjsonArray.length();i++){
                        YLSW.add(YLSWjsonArray.get(i).toString());
                    }
                    ArrayList<String> ZFZZ = new ArrayList<>();
                    JSONArray ZFZZjsonArray = professionJsonObject.getJSONArray("政府组织");
                    for (int i=0;i<ZFZZjsonArray.length();i++){
                        ZFZZ.add(ZFZZjsonArray.get(i).toString());
                    }
                    ArrayList<String> GYZZ = new ArrayList<>();
                    JSONArray GYZZjsonArray = professionJsonObject.getJSONArray("工业制造");
                    for (int i=0;i<GYZZjsonArray.length();i++){
                        GYZZ.add(GYZZjsonArray.get(i).toString());
                    }
                    ArrayList<String> CYCX = new ArrayList<>();
                    JSONArray CYCXjsonArray = professionJsonObject.getJSONArray("餐饮出行");
                    for (int i=0;i<CYCXjsonArray.length();i++){
                        CYCX.add(CYCXjsonArray.get(i).toString());
                    }
                    ArrayList<String> FWY = new ArrayList<>();
                    JSONArray FWYjsonArray = professionJsonObject.getJSONArray("服务业");
                    for (int i=0;i<FWYjsonArray.length();i++){
                        FWY.add(FWYjsonArray.get(i).toString());
                    }
                    ArrayList<String> QT = new ArrayList<>();
                    JSONArray QTjsonArray = professionJsonObject.getJSONArray("其他");
                    for (int i=0;i<QTjsonArray.length();i++){
                        QT.add(QTjsonArray.get(i).toString());
                    }
                    // Added in the same order as the category labels above, so
                    // options2Items.get(i) is the sub-list for options1Items.get(i).
                    options2Items.add(TYGW);
                    options2Items.add(ITLW);
                    options2Items.add(WHCM);
                    options2Items.add(JR);
                    options2Items.add(JYPX);
                    options2Items.add(YLSW);
                    options2Items.add(ZFZZ);
                    options2Items.add(GYZZ);
                    options2Items.add(CYCX);
                    options2Items.add(FWY);
                    options2Items.add(QT);
                } else
                    showToast(json.getString("msg"));
            } catch (Exception e) {
                // A failure here is only printed; the lists keep whatever was added before the
                // exception.
                e.printStackTrace();
            }
        }
        @Override
        public void inProgress(float progress) {
        }
    }
    /**
     * The token is read from preferences with a default of "0". The path is sent both as the URL
     * suffix and as the body, and MyPEStringCallback fills the option lists from the response.
     */
    private void init_profession_edu() {
        String request_para = null;
        try {
            request_para="/api/user/profession_edu?token="+mSharedPreferences.getString("token","0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url)+request_para)
                .content(request_para)
                .build()
                .execute(new MyPEStringCallback());
    }

    /**
     * Handles the save response. Code "1" stores isLogin as 1, shows the server's msg and closes
     * the screen; any other code shows msg, stores isLogin as 0 and keeps the screen open. Unlike
     * the other callbacks it shows no progress dialog.
     */
    public class MyStringCallback extends StringCallback {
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
        public void onResponse(String result) {
            System.out.println("response="+result);
            try {
                JSONObject json = new JSONObject(result);
                if ("1".equals(json.getString("code"))) {
                    // commit() writes the flag synchronously, so it is stored before finish()
                    // runs.
                    shared_editor.putInt("isLogin", 1).commit();
                    showToast(json.getString("msg"));
                    // The screen closes only on success, so a failed save leaves every edited
                    // value in place for another try.
                    finish();
                } else {
                    showToast(json.getString("msg"));
                    shared_editor.putInt("isLogin", 0).commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void inProgress(float progress) {
        }
    }

    private void init() {
        String request_para = null;
        // URLEncoder.encode declares a checked UnsupportedEncodingException, which is why the
        // building sits in a try. For example, a nickname "a b&c" goes out as a+b%26c. The gender
        // value is added without encoding; it is only ever "0" or "1".
        try {
            // The fields are appended in a fixed order. The text views contribute whatever they
            // display: the birthday in yyyy-MM-dd, the location as province plus city, and the
            // profession as the joined pair. Each of them is URL-encoded, so that "&", "=", "#"
            // or a space in what the user typed stays inside its own value.
            request_para="/api/user/profile?token="+mSharedPreferences.getString("token","0")+"&userid="
                    + mSharedPreferences.getString("user_id","0") + "&gender=" + gender
                    + "&nickname=" + URLEncoder.encode(user_info_nick.getText().toString(), "UTF-8")
                    + "&location=" + URLEncoder.encode(user_info_addr.getText().toString(), "UTF-8")
                    + "&education=" + URLEncoder.encode(user_info_edu.getText().toString(), "UTF-8")
                    + "&profession=" + URLEncoder.encode(user_info_work.getText().toString(), "UTF-8")
                    + "&birthday=" + URLEncoder.encode(user_info_date.getText().toString(), "UTF-8")
                    + "&real_name=" + URLEncoder.encode(et_user_name.getText().toString(), "UTF-8")
                    + "&idcard=" + URLEncoder.encode(et_user_id_card.getText().toString(), "UTF-8")
                    + "&wxnum=" + URLEncoder.encode(et_user_wx_num.getText().toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // As with the lookups, the query string is both the URL suffix and the request body, and
        // MyStringCallback handles the reply.
        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url)+request_para)
                .content(request_para)
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * 处理时间数据
     *
     * @param date 时间
     * @return
     */
    private String getTime(Date date) {
        // Logs the picked time in epoch milliseconds, then formats it in the default time zone; a
        // date picked as year 1990, month 5, day 3 becomes "1990-05-03". A new formatter is built
        // on each call.
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a non-OK result, and nothing is uploaded.
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case PictureConfig.CHOOSE_REQUEST:
                    // Selection mode is single, so only the first item is read; its compressed
                    // path exists because the picker was opened with compression on.
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    Log.e("path",list.get(0).getCompressPath());
                    File file = new File(list.get(0).getCompressPath());
                    // The upload name is the current epoch milliseconds followed by ".jpg",
                    // whatever format the file actually has.
                    uploadImg(new Date().getTime()+".jpg",file);

                    break;
            }
        }

    }

    /**
     * Posts the image as a multipart form with one part named "photo", carrying the given file
     * name and an image/jpeg body, to the avatar path with token and userid in the query. The call
     * is asynchronous on mOkHttpClient, and the reply is handled on the UI thread.
     */
    public void uploadImg(String imgName,File file) {
        MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("application/octet-stream");
        RequestBody fileBody = RequestBody.create(MEDIA_TYPE_MARKDOWN, file);
        RequestBody requestBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart("photo", imgName, RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();

        String request_para = "/api/user/avatar?token="+mSharedPreferences.getString("token","0")+"&userid="
                + mSharedPreferences.getString("user_id","0");

        String url = getResources().getString(R.string.new_url)+request_para;
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        // enqueue runs the call on OkHttp's own thread; a network failure goes to onFailure, which
        // does nothing, so the user sees no message in that case.
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }
            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read here, on the callback thread, because string() does I/O and a
                // body can be read only once; the resulting text is then passed to the UI thread.
                final String res = response.body().string();
                // Toasts, Glide and iv_head must be touched on the main thread, hence
                // runOnUiThread.
                UserInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.print("avatarResponse="+res);
                        JSONObject object;
                        try {
                            object = new JSONObject(res);
                            if ("1".equals(object.getString("code"))){
                                Toast.makeText(mContext,object.getString("msg"),Toast.LENGTH_LONG).show();
                                // On success the returned avatar URL is stored under "avatar" and
                                // loaded circle-cropped into iv_head. Any other code shows the
                                // whole response JSON as a toast.
                                shared_editor.putString("avatar",object.getJSONObject("data").getString("avatar")).commit();
                                Glide.with(mContext).load(object.getJSONObject("data").getString("avatar"))
                                        .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(mContext)))
                                        .into(iv_head);
                            }
                            else{
                                Toast.makeText(mContext,object.toString(),Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Placed after the try, so it runs whether parsing succeeds or fails.
                        progress_Dialog.dismiss();
                    }
                });

            }
        });
    }
    /**
     * Both permission requests use code 111 and ask for a single permission, so only
     * grantResults[0] is checked. A grant creates the client and locates; a denial shows a toast
     * and leaves locationClient null, so the next address click asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode==111){
            if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                initLocation();
            }else{
                showToast("请允许相应权限，才能定位您的位置");
            }
        }
    }

    /**
     * Builds a diagnostic report that is only written to the log under "poi". The address view
     * gets province plus city for every non-null result, whether or not the error code is 0; for
     * example, province A and city B show as AB. Only a null result shows 定位失败.
     */
    AMapLocationListener locationListener = new AMapLocationListener(){
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                //解析定位结果
                StringBuffer sb = new StringBuffer();
                //errCode等于0代表定位成功，其他的为定位失败
                if(loc.getErrorCode() == 0){
                    sb.append("定位成功" + "\n");
                    sb.append("定位类型: " + loc.getLocationType() + "\n");
                    sb.append("经    度    : " + loc.getLongitude() + "\n");
                    sb.append("纬    度    : " + loc.getLatitude() + "\n");
                    sb.append("精    度    : " + loc.getAccuracy() + "米" + "\n");
                    sb.append("提供者    : " + loc.getProvider() + "\n");

                    sb.append("速    度    : " + loc.getSpeed() + "米/秒" + "\n");
                    sb.append("角    度    : " + loc.getBearing() + "\n");
                    // 获取当前提供定位服务的卫星个数
                    sb.append("星    数    : " + loc.getSatellites() + "\n");
                    sb.append("国    家    : " + loc.getCountry() + "\n");
                    sb.append("省            : " + loc.getProvince() + "\n");
                    sb.append("市            : " + loc.getCity() + "\n");
                    sb.append("城市编码 : " + loc.getCityCode() + "\n");
                    sb.append("区            : " + loc.getDistrict() + "\n");
                    sb.append("区域 码   : " + loc.getAdCode() + "\n");
                    sb.append("地    址    : " + loc.getAddress() + "\n");
                    sb.append("兴趣点    : " + loc.getPoiName() + "\n");
                } else {
                    //定位失败
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + loc.getErrorCode() + "\n");
                    sb.append("错误信息:" + loc.getErrorInfo() + "\n");
                    sb.append("错误描述:" + loc.getLocationDetail() + "\n");
                }

                sb.append("***定位质量报告***").append("\n");
                // The quality report is read for successful and failed results alike.
                sb.append("* WIFI开关：").append(loc.getLocationQualityReport().isWifiAble() ? "开启":"关闭").append("\n");
                sb.append("* GPS星数：").append(loc.getLocationQualityReport().getGPSSatellites()).append("\n");
                sb.append("* 网络类型：" + loc.getLocationQualityReport().getNetworkType()).append("\n");
                sb.append("* 网络耗时：" + loc.getLocationQualityReport().getNetUseTime()).append("\n");
                sb.append("****************").append("\n");

                String result = sb.toString();
                Log.e("poi",result);
                user_info_addr.setText(loc.getProvince()+loc.getCity());
            } else {
                user_info_addr.setText("定位失败");
            }
        }
    };
    /**
     * Releases the location client when the screen is destroyed; destroyLocation's null check
     * covers the case where permission was never granted.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyLocation();
    }

    /**
     * If coarse location is already granted, locating starts right away, so the address can fill
     * in without a click; otherwise the permission is requested with code 111 and the result
     * arrives in onRequestPermissionsResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int result = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
        if(result!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},111);
        }else{
            initLocation();
        }
    }

    /**
     * Stays null until initLocation runs after a grant, and is null again after destroyLocation;
     * the address click and destroyLocation both use null to mean there is no client.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * The options and the listener are set before startLocation, so the first fix already uses
     * these settings and reaches locationListener.
     */
    private void initLocation(){
        // 初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        startLocation();
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption(){
        // Builds the options for a single fix with reverse geocoding on; the address lookup is
        // what gives locationListener the province and city it displays.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);//设置定位模式为低功耗
        mOption.setGpsFirst(true);//设置是否gps优先
        // 30000 ms, a 30-second timeout on the network lookup.
        mOption.setHttpTimeOut(30000L);//设置网络请求超时时间
        // 200000 ms, that is 200 seconds between fixes.
        mOption.setInterval(200000L);//设置定位间隔
        mOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        mOption.setOnceLocation(true);//设置是否单次定位
        mOption.setOnceLocationLatest(false);//设置是否等待wifi刷新
        // This setter is static, so it applies to the option class as a whole rather than to
        // mOption alone.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
        mOption.setSensorEnable(false);//设置是否使用传感器
        mOption.setWifiScan(true); //设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置是否使用缓存定位
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);//设置逆地理信息的语言
        return mOption;
    }

    /**
     * 开始定位
     *
     */
    private void startLocation(){
        // Requires initLocation to have run; locationClient is null before that, which is why the
        // address click checks for null before calling this.
        locationClient.startLocation();
    }

    /**
     * 停止定位
     *
     */
    private void stopLocation(){
        // 停止定位
        locationClient.stopLocation();
    }

    /**
     * 销毁定位
     */
    private void destroyLocation(){
        // Setting both fields to null afterwards makes a second call do nothing.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * 重新设置定位参数
     *
     */
    private void resetOption() {
        // 设置是否需要显示地址信息
        locationOption.setNeedAddress(true);
        // 设置是否优先返回GPS定位结果
        locationOption.setGpsFirst(false);
        // 设置是否开启缓存
        locationOption.setLocationCacheEnable(false);
        // 设置是否单次定位
        locationOption.setOnceLocation(true);
        //设置是否等待设备wifi刷新
        locationOption.setOnceLocationLatest(true);
        // 设置是否使用设备传感器
        locationOption.setSensorEnable(true);
    }

}
