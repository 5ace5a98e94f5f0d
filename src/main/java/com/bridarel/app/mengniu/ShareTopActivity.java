/*
 * Builds shareable posters and lets the user save one or send it to WeChat chat or Moments. Once
 * write-storage permission is held, a poster request is posted, and its callback clears the
 * PosterXQImgCache list and hands the returned entries to a background thread. That thread draws
 * each poster with the user's avatar and a registration QR code and stores the result in the
 * cache. When composing finishes, or stops on an exception, a message to the main-thread handler
 * sends the same request again. That second callback builds one selectable item per poster from
 * the cache and reveals the share button, so the progress dialog spans both requests.
 */
package com.bridarel.app.mengniu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.utils.BitmapUtil;
import com.bridarel.app.mengniu.utils.ImgFileUtils;
import com.bridarel.app.mengniu.utils.PermissionHelper;
import com.bridarel.app.mengniu.utils.PosterXQImgCache;
import com.bridarel.app.mengniu.utils.QRCode;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;

import me.shaohui.bottomdialog.BottomDialog;
import me.shihao.library.XRadioGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareTopActivity extends BaseActivity {

    public ImageButton leftBtn;
    public TextView title_tv, tv_share;
    LinearLayout ll_share;
    XRadioGroup rg_1;
    private static final String WRITE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final int WRITE_RESULT_CODE = 12;

    private PermissionHelper mPermissionHelper;

    /**
     * Created on the main thread, so the composer thread reaches the UI through it. Any message,
     * whatever its what value, starts the second poster request via init_real.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            init_real();
        }
    };
    /**
     * bitmap0 holds the avatar (or the logo) and bitmap2 the QR code; both are built on the first
     * poster and reused for the rest. bitmap3_share is the composed poster that the save and share
     * actions use, and it is replaced whenever another item is checked.
     */
    Bitmap bitmap0, bitmap2, bitmap3_share;
    /**
     * Ends up pointing at the image view of the last poster item built.
     */
    ImageView iv_1_temp;
    HashMap<String, Boolean> states = new HashMap<>();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_share_top);
    }

    @Override
    public void findViewById() {
        leftBtn = (ImageButton) findViewById(R.id.title_left_btn);
        title_tv = (TextView) findViewById(R.id.title_textview);
        title_tv.setText("海报分享");
        tv_share = (TextView) findViewById(R.id.tv_share);
        // Hidden until the second poster request completes, so the share sheet is not offered
        // before the cache holds composed posters.
        tv_share.setVisibility(View.GONE);
        rg_1 = (XRadioGroup) findViewById(R.id.rg_1);
        rg_1.setOnCheckedChangeListener(new XRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(XRadioGroup group, int checkedId) {
                // Each radio button's id was set to its poster's index when the items were built,
                // so the checked id doubles as a cache index. For example, checking the third item
                // (id 2) selects the third composed poster.
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                Log.d("TAG", checkedId + "is checked" + rb.getId());
                bitmap3_share = PosterXQImgCache.getInstance().getBitmap3_share_list().get(rb.getId());
            }
        });
        tv_share.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Bottom sheet with save and share targets; each handler acts on whatever poster
                // bitmap3_share holds at the moment of the click.
                BottomDialog bottomDialog = BottomDialog.create(getSupportFragmentManager());
                bottomDialog.setViewListener(new BottomDialog.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        RelativeLayout rl_bendi = (RelativeLayout) v.findViewById(R.id.rl_bendi);
                        RelativeLayout rl_wx = (RelativeLayout) v.findViewById(R.id.rl_wx);
                        RelativeLayout rl_wx_circle = (RelativeLayout) v.findViewById(R.id.rl_wx_circle);
                        RelativeLayout rl_qq = (RelativeLayout) v.findViewById(R.id.rl_qq);
                        TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
                        rl_bendi.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            protected void onNoDoubleClick(View v) {
                                // With no poster selected, a tap does nothing and the sheet stays
                                // open. Otherwise the current time in milliseconds is passed as
                                // the string argument, so repeated saves pass differing values.
                                if (bitmap3_share != null) {
                                    ImgFileUtils.downloadBitmap(mContext, bitmap3_share, System.currentTimeMillis() + "");
                                    Toast.makeText(mContext, "图片下载完成", Toast.LENGTH_LONG).show();
                                    bottomDialog.dismiss();
                                }
                            }
                        });
                        rl_wx.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            protected void onNoDoubleClick(View v) {
                                // Shares the selected poster to WeChat chat; the outcome comes
                                // back through umShareListener.
                                UMImage image = new UMImage(ShareTopActivity.this, bitmap3_share);
                                new ShareAction(ShareTopActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).
                                        withText("南客觅品").withMedia(image).setCallback(umShareListener)
                                        .share();
                            }
                        });
                        rl_wx_circle.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            protected void onNoDoubleClick(View v) {
                                // Same as the chat share, but targets WeChat Moments.
                                UMImage image = new UMImage(ShareTopActivity.this, bitmap3_share);
                                new ShareAction(ShareTopActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).
                                        withText("南客觅品").withMedia(image).setCallback(umShareListener)
                                        .share();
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
                        .setLayoutRes(R.layout.dialog_share_code_bottom)
                        .setDimAmount(0.15f)
                        .setCancelOutside(true)
                        .setTag("BottomDialog")
                        .show();

            }
        });
    }

    @Override
    public void setListener() {
        leftBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission comes first because every composed poster is also written to external
        // storage. If it is already held, the first request starts at once; otherwise the request
        // waits for onRequestPermissionsResult with request code 111.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ShareTopActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    111);
        } else {
            init();

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the share API, which uses it to report the outcome of shares
        // started here through umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @param requestCode  请求码(和我们传入申请时设置的一致)
     * @param permissions  该次申请的权限(可能多个权限一起申请)
     * @param grantResults 申请权限的结果(和上面的permissions对应)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the code used in onCreate is handled. A denial shows a toast and leaves the screen
        // without posters, since no request is sent in that case.
        if (requestCode == 111) {
            //requestCode即我们自定义的REQUEST_PERMISSION_CODE
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                init();
            } else {//授权失败时提示用户
                showToast("打开权限才能分享哦~");
            }
        }
    }

    /**
     * First of the two identical poster requests. The token falls back to "0" when none is stored,
     * and the same path-plus-query string is used both as the URL suffix and as the posted body.
     * Its callback starts composition.
     */
    private void init() {
        String para = null;
        try {
            para = "/api/share/poster?" + "token=" +
                    mSharedPreferences.getString("token", "0");
            System.out.println("StartActivity_request_para" + "/api/share/poster");
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + para)
                .content(para)
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * Repeats the request made by init, but only from the handler once composition has ended. Its
     * callback lays out the posters already in the cache instead of composing them again.
     */
    private void init_real() {
        String para = null;
        try {
            para = "/api/share/poster?" + "token=" +
                    mSharedPreferences.getString("token", "0");
            System.out.println("StartActivity_request_para" + "/api/share/poster");
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + para)
                .content(para)
                .build()
                .execute(new MyRealStringCallback());
    }

    private void shareF(Bitmap bitmap) {
        UMImage image = new UMImage(this, bitmap);
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).
                withText("南客觅品").withMedia(image).setCallback(umShareListener)
                .share();
    }

    private void shareC(Bitmap bitmap) {
        UMImage image = new UMImage(this, bitmap);
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).
                withText("南客觅品").withMedia(image).setCallback(umShareListener)
                .share();
    }

    /**
     * One listener serves every share action here. Each outcome is reported to the user with a
     * toast, except onStart, which only logs.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @param platform 平台类型
         * @descrption 分享开始的回调
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.e("wxwxwxwxwx", "hahahahaha");
        }

        /**
         * @param platform 平台类型
         * @param t        错误原因
         * @descrption 分享失败的回调
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ShareTopActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
            Log.e("失败", t.getMessage());
        }

        /**
         * @param platform 平台类型
         * @descrption 分享取消的回调
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ShareTopActivity.this, "取消了", Toast.LENGTH_LONG).show();
            Log.e("wxwxwxwxwx", "33333333");

        }

        /**
         * @param platform 平台类型
         * @descrption 分享成功的回调
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ShareTopActivity.this, "成功了", Toast.LENGTH_LONG).show();
            Log.e("wxwxwxwxwx", "222222222");
        }
    };

    @Override
    public void Jump_intent(Class<?> target, Bundle bundle) {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    /**
     * The progress dialog shown here is not closed when posters are composed. It stays up until
     * MyRealStringCallback's onAfter runs after the second request.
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

        }

        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|Exception" + e);
            // A failed first request closes the dialog here, because this callback's onAfter
            // leaves it open.
            progress_Dialog.dismiss();
        }

        @Override
        public void onResponse(String response) {
            System.out.println("share_top_response=" + response);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
                // Composition starts only for code "1" with a non-empty data array. getJSONArray
                // throws when data is missing or is not an array, and the catch then closes the
                // dialog.
                if ("1".equals(jsonObject.getString("code")) && jsonObject.getJSONArray("data").length() > 0) {
                    final JSONArray data = jsonObject.getJSONArray("data");
                    // The cache list is cleared first so that the composer's size check counts
                    // only posters from this response. Otherwise, posters left from an earlier
                    // visit would count toward completion.
                    PosterXQImgCache.getInstance().removeBitmap3_share_list();
                    getBitmapFunction(data);
                } else {
                    // No poster to compose, so no second request closes the dialog.
                    progress_Dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
                progress_Dialog.dismiss();
            }

        }

        @Override
        public void inProgress(float progress) {
        }

    }

    public class MyRealStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // Closes the dialog opened by the first request and shows the share button.
            progress_Dialog.dismiss();
            tv_share.setVisibility(View.VISIBLE);

        }

        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|Exception" + e);
            // A failed second request also closes the dialog, and no poster items are built.
            progress_Dialog.dismiss();
        }

        @Override
        public void onResponse(String response) {
            System.out.println("share_top_response=" + response);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
                // Builds one item per entry of this response's data and reads the cached bitmap at
                // the same index. Item i therefore shows whatever poster the composer stored i-th.
                if ("1".equals(jsonObject.getString("code"))) {
                    final JSONArray data = jsonObject.getJSONArray("data");
                    Log.e("size", "" + PosterXQImgCache.getInstance().getBitmap3_share_list().size());
                    Log.e("size2", "" + data.length());
                    for (int i = 0; i < data.length(); i++) {
                        View view = View.inflate(ShareTopActivity.this, R.layout.share_top_layout_item, null);
                        ImageView iv_1 = (ImageView) view.findViewById(R.id.iv_1);
                        iv_1_temp = iv_1;
                        iv_1.setImageBitmap(PosterXQImgCache.getInstance().getBitmap3_share_list().get(i));
                        final RadioButton rb = (RadioButton) view.findViewById(R.id.radio_btn);
                        // The id is the plain index (0, 1, 2 …), not a resource id, so the group's
                        // checked-change listener can use it directly as a cache index.
                        rb.setTag("" + i);
                        rb.setId(i);
                        Log.d("TAG", "Idis checked" + rb.getId());
                        // When this button becomes checked, the listener walks rg_1's children and
                        // unchecks every one whose id differs, so a single poster stays selected.
                        rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    //遍历RadioGroup里所有RadioButton, 将点击的RadioButton之外的设置成未选中
                                    for (int j = 0; j < rg_1.getChildCount(); j++) {
                                        if (rg_1.getChildAt(j).getId() != rb.getId()) {
                                            ((RadioButton) rg_1.getChildAt(j)).setChecked(false);
                                        } else {
                                            ((RadioButton) rg_1.getChildAt(j)).setChecked(true);
                                        }
                                    }
                                }
                            }
                        });
                        // Tapping the poster image selects it, the same as tapping its button.
                        iv_1.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            protected void onNoDoubleClick(View v) {
                                rb.setChecked(true);
                            }
                        });
                        rg_1.addView(view);
                        // The first poster starts out selected.
                        if (i == 0) {
                            rb.setChecked(true);
                        }
                    }
                    // Defaults the share target to the first poster, matching the item checked
                    // above.
                    bitmap3_share = PosterXQImgCache.getInstance().getBitmap3_share_list().get(0);
                } else {
                    // For any code other than "1", the server's msg text is shown instead of
                    // posters.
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

    /**
     * Composes the posters off the main thread and returns at once; the return value is always
     * null, and completion is signalled only through handler. Each poster is a new bitmap the size
     * of its background image, so the overlay positions below are in that image's pixels.
     */
    public Bitmap getBitmapFunction(final JSONArray data) {

        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An exception on any poster ends the whole loop; the completion message is
                    // then sent from the catch below, so the posters composed so far are shown.
                    for (int i = 0; i < data.length(); i++) {
                        final JSONObject object = data.getJSONObject(i);
                        // The background is loaded on this worker thread, one poster at a time, in
                        // the order of data.
                        Bitmap bitmap = BitmapUtil.getbitmap(object.getString("poster_image"));
                        // The QR code and avatar are the same on every poster, so they are built
                        // only on the first pass.
                        if (i == 0) {
                            // The QR code encodes the registration page URL with the stored user
                            // id as parentid ("0" if none), with 250 passed as the size.
                            bitmap2 = QRCode.createQRCode(
                                    getResources().getString(R.string.new_url) + "/index/register/register?parentid=" +
                                            mSharedPreferences.getString("user_id", "0"), 250);
                            // With no stored avatar URL, the app logo is drawn instead. Glide's
                            // get() blocks this thread until a 100x100 center-cropped bitmap is
                            // ready, which is one reason this loop runs off the main thread.
                            if (!"".equals(mSharedPreferences.getString("avatar", ""))) {
                                bitmap0 = Glide.with(ShareTopActivity.this)
                                        .asBitmap()
                                        .load(mSharedPreferences.getString("avatar", ""))
                                        .apply(RequestOptions.centerCropTransform())
                                        .into(100, 100)
                                        .get();
                            } else {
                                bitmap0 = Glide.with(ShareTopActivity.this)
                                        .asBitmap()
                                        .load(R.mipmap.logo_new)
                                        .apply(RequestOptions.centerCropTransform())
                                        .into(100, 100)
                                        .get();
                            }
                        }
                        //创建预览图 并添加背景图、二维码、头像等内容
                        Bitmap canvasTemp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                        Canvas canvas = new Canvas(canvasTemp);
                        canvas.drawBitmap(bitmap, new Matrix(), null);  //先画海报背景图
                        if (bitmap0 != null) {
                            // Rescaled to 150x150 and drawn with its top-left at (80, 80). The
                            // rescaled image is stored back in bitmap0, so later posters rescale
                            // an image that is already 150x150.
                            bitmap0 = BitmapUtil.setImgSize(bitmap0, 150, 150);
                            canvas.drawBitmap(bitmap0, 80, 80, null);
                        }
                        // Centres the QR code horizontally and puts its bottom edge 30 px below
                        // the vertical middle. For example, a 1080x1920 poster with a 250x250 code
                        // draws it at (415, 740).
                        canvas.drawBitmap(bitmap2, bitmap.getWidth() / 2 - bitmap2.getWidth() / 2,
                                bitmap.getHeight() / 2 - bitmap2.getHeight() + 30, null);
                        // Every composed poster is written to the same external-storage file, so
                        // only the last one remains there. If the file cannot be opened, the error
                        // is only logged and the poster is still cached.
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/screen_shot_key.png");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (fos != null) {
                            // The quality argument has no effect for PNG, which is lossless.
                            canvasTemp.compress(Bitmap.CompressFormat.PNG, 10, fos);
                            fos.close();
                        }
                        //用bitmap对象保存每一张合成后的图片 有几张海报就有几张图片
                        PosterXQImgCache.getInstance().setBitmap3_share_list(canvasTemp);
                        //如果 获取到的所有海报均合成完成 则进行界面的初始化
                        if (data.length() == PosterXQImgCache.getInstance().getBitmap3_share_list().size()) {
                            // Because the list was cleared before this thread started, the sizes
                            // match on the last poster.
                            handler.sendEmptyMessage(1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }

            }
        });
        mThread.start();
        return null;
    }
}
