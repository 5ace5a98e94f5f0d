/*
 * Lets the user rate an ordered item, write a review and attach up to three photos, then submits
 * everything in two stages. Pressing post sends the text, star count, user id and goods id to the
 * comment endpoint, which returns a comment id in data when the code is 1. If photos were picked,
 * upLoadImg then posts them one at a time as multipart requests tagged with that id, counting
 * successes in len. A handler message closes the screen once every file has been sent. The files
 * list and the views list of close buttons are kept in step with the thumbnails in ll_img, whose
 * first child is the add-photo tile.
 */
package com.bridarel.app.mengniu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.baseadapter.BGAOnNoDoubleClickListener;

import com.bumptech.glide.Glide;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.widget.RatingBar;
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
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价  界面
 */
public class OrderPostEvaluateActivity extends BaseActivity {

    public TextView title_tv;
    public ImageButton leftBtn;

    private ImageView iv_pic;
    private ImageView iv_close;
    private TextView tv_post;
    private EditText et_evaluate;
    private RatingBar ratingBar;
    /**
     * Holds the rating as a whole-number string; it starts at five, so a post without touching the
     * bar sends star=5.
     */
    private String star_count = "5";
    private LinearLayout ll_img;
    /**
     * Close buttons of the thumbnails, index-aligned with files: entry i belongs to the picture in
     * ll_img child i+1.
     */
    private List<ImageView> views = new ArrayList<>();
    private String comment_id;
    private List<File> files = new ArrayList<>();
    /**
     * Number of photos uploaded successfully for the current comment; it picks the next file to
     * send and decides when the chain is done.
     */
    private int len = 0;
    private OkHttpClient mOkHttpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_order_evaluate_post);
    }

    @Override
    public void findViewById() {
        leftBtn = (ImageButton) findViewById(R.id.title_left_btn);
        title_tv = (TextView) findViewById(R.id.title_textview);
        title_tv.setText("发表评价");
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mOkHttpClient = new OkHttpClient();

        iv_pic = (ImageView) findViewById(R.id.iv_pic);

        tv_post = (TextView) findViewById(R.id.tv_post);
        et_evaluate = (EditText) findViewById(R.id.et_evaluate);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar_all);

        ll_img = (LinearLayout) findViewById(R.id.ll_img);

        ll_img.removeAllViews();

        ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                // Math.round maps the bar's float to the nearest whole star, with halves rounding
                // up: 3.5 becomes "4" and 3.4 becomes "3".
                star_count = "" + Math.round(ratingCount);
            }
        });

        Glide.with(this).load(getIntent().getStringExtra("img")).into(iv_pic);

        GradientDrawable gd = new GradientDrawable();
        // The button colour comes from the stored "color" preference and defaults to white; the
        // same colour fills and strokes the pill-shaped background.
        int color = Color.parseColor(mSharedPreferences.getString("color","#ffffff"));

        gd.setStroke(3, color);
        gd.setCornerRadius(100f);
        gd.setColor(color);
        tv_post.setBackground(gd);

        tv_post.setOnClickListener(new BGAOnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Empty or whitespace-only text blocks posting, so a rating is never sent on its
                // own.
                if (TextUtils.isEmpty(et_evaluate.getText().toString().trim())) {
                    showToast("请先填写您的评价");
                    return;
                }
                initPost();
            }
        });

        View inflate = LayoutInflater.from(this).inflate(R.layout.ll_img_add, null);
        RelativeLayout rl_camera = (RelativeLayout) inflate.findViewById(R.id.rl_camera);
        rl_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps the total at three photos: with one already attached, the picker allows two
                // more, and with three it does not open.
                if (files.size() >= 3){
                    showToast("最多上传三张评论照片");
                    return;
                }
                PictureSelector.create(OrderPostEvaluateActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(3-files.size())
                        .imageSpanCount(4)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .previewImage(false)
                        .isCamera(true)
                        .imageFormat(PictureMimeType.PNG)
                        .isZoomAnim(true)
                        .sizeMultiplier(0.5f)
                        .setOutputCameraPath("/CustomPath")
                        .enableCrop(false)
                        .compress(true)
                        .openClickSound(true)
                        .cropCompressQuality(50)
                        .minimumCompressSize(100)
                        .synOrAsy(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });

        // The add tile is added before any thumbnail, so it stays child 0 and thumbnails start at
        // index 1.
        ll_img.addView(inflate);


    }

    private void initPost() {
        String systemPara = "";
        try {
            //封装需要发送的请求数据
            String interfaceName = "/api/goods/comment?order_id=" + getIntent().getStringExtra("order_id") +
                    "&comment=" + URLEncoder.encode(et_evaluate.getText().toString().trim(), "UTF-8") +
                    "&star=" + star_count + "&userid=" + mSharedPreferences.getString("user_id", "0")
                    + "&goods_id=" + getIntent().getStringExtra("goods_id");
            systemPara = interfaceName;
            System.out.println("send_request_para" + interfaceName);

        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()

                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + systemPara)
                .content(systemPara)
                .build()
                .execute(new PostCallback());
    }


    public class PostCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            progress_Dialog.show();
        }

        @Override
        public void onAfter() {
            // The dialog is not dismissed here. onResponse and onError close it on their own
            // paths, and when photos follow, it stays up until the first upload reply.
            super.onAfter();
        }

        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|Exception" + e);
            progress_Dialog.dismiss();
            showToast("网络连接失败，请检查。");
        }

        @Override
        public void onResponse(String response) {
            System.out.println("send_response=" + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The code is compared as a string, so both a numeric 1 and a quoted "1" in the
                // JSON match.
                if ("1".equals(jsonObject.getString("code"))) {
                    // data carries the new comment's id, which every photo upload attaches to its
                    // URL.
                    comment_id = jsonObject.getString("data");
                    if (files.size() > 0) {
                        // Uploads always start from the first file; the rest follow one at a time
                        // from the upload callback.
                        upLoadImg(files.get(0));
                    } else {
                        showToast(jsonObject.getString("msg"));
                        progress_Dialog.dismiss();
                        finish();
                    }
                } else {
                    showToast(jsonObject.getString("msg"));
                    progress_Dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void inProgress(float progress) {

        }
    }

    private void upLoadImg(File file) {
        // The part's file name is the current time in milliseconds plus .jpg, whatever format the
        // file actually has.
        String imgName = new Date().getTime() + ".jpg";
        MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_STREAM, file);
        RequestBody multipartBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart("photo", imgName, RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        String systemPara = "/api/goods/comment_pic?comment_id=" + comment_id;
        Request request = new Request.Builder()
                .url(getResources().getString(R.string.new_url) + systemPara)
                .post(multipartBody)
                .build();
        // The call runs on OkHttp's own thread, so both callbacks switch to the UI thread before
        // touching the dialog or the views.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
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
                final String res = response.body().string();
                Log.e("resres", res);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.print("avatarResponse=" + res);
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            if ("1".equals(jsonObject.getString("code"))) {
                                // Trace with two files: the first success makes len 1, which is
                                // below 2, so files.get(1) is sent; the second success makes len
                                // 2, equal to the size, so the finish message is posted.
                                len++;
                                if (len == files.size()){
                                    handler.sendEmptyMessage(0);
                                }else {
                                    upLoadImg(files.get(len));
                                }

                            } else {
                                // A code other than 1 ends the chain: the raw JSON is shown and
                                // the remaining files are not sent.
                                Toast.makeText(mContext, jsonObject.toString(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Closes the dialog after every reply, including the ones that start the
                        // next upload.
                        progress_Dialog.dismiss();
                    }
                });

            }
        });
    }

    /**
     * Message 0 is posted only after the last photo's upload succeeds; it shows the success toast
     * and closes the screen.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showToast("商品评价成功");
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图片选择结果回调
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            Log.e("path", selectList.get(0).getCompressPath());
            for (int i = 0; i < selectList.size(); i++) {
                View inflate = LayoutInflater.from(OrderPostEvaluateActivity.this).inflate(R.layout.ll_img_evaluate, null);
                ImageView iv = (ImageView) inflate.findViewById(R.id.iv_evaluate);
                iv_close = (ImageView) inflate.findViewById(R.id.iv_close);
                // Thumbnails and uploads use the compressed copy the picker produced, since
                // compression was requested when opening it.
                File file = new File(selectList.get(i).getCompressPath());
                Glide.with(OrderPostEvaluateActivity.this).load(file).into(iv);
                ll_img.addView(inflate);
                // Each new close button is appended at the same index as its file, which keeps
                // views and files aligned.
                views.add(iv_close);
                files.add(file);
            }
            // Listeners are set again on every close button, earlier ones included; each click
            // searches for its own button at click time, so indices shifted by earlier removals
            // still match.
            for (int i = 0; i < views.size(); i++) {
                views.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int j = 0; j < views.size(); j++) {
                            if (v == views.get(j)) {
                                // The +1 skips the add tile at child 0: removing the second photo
                                // (j = 1) removes child 2.
                                ll_img.removeViewAt(j + 1);
                                views.remove(j);
                                files.remove(j);
                            }
                        }
                    }

                });
            }
        }
    }

    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    public void setListener() {

    }
}
