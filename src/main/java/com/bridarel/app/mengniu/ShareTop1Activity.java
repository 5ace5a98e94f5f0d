/*
 * Fetches a share poster for the signed-in user, renders it off screen into a bitmap and lets the
 * user send that bitmap to WeChat chats or Moments. onCreate first makes sure external storage
 * write permission is held, and only then does init post the request. MyStringCallback parses the
 * reply, inflates the poster layout, fills in a QR code for a registration link carrying the
 * user's id, snapshots the view into bitmap3_share and shows it in ll1. The poster and avatar
 * images load later through Glide, and redrawPoster repaints the same bitmap as each one arrives.
 * The share dialog opened from tv_share reads bitmap3_share when a row is tapped, so it sends
 * whatever has been drawn by then.
 */
package com.bridarel.app.mengniu;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.utils.PermissionHelper;
import com.bridarel.app.mengniu.utils.QRCode;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import me.shaohui.bottomdialog.BottomDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareTop1Activity extends BaseActivity {

    public ImageButton leftBtn;
    public TextView title_tv, tv_share;
    /**
     * Bound by ButterKnife in setContentView; the finished poster view is added to this layout.
     */
    @BindView(R.id.ll1)
    LinearLayout ll1;
    /**
     * bitmap2 holds the QR code and bitmap3_share the rendered poster. bitmap3_share stays null
     * until a successful reply has been handled, and each redraw paints over it in place rather
     * than replacing it.
     */
    private Bitmap bitmap0, bitmap1, bitmap2, bitmap3_share;
    private static final int WRITE_RESULT_CODE = 12;
    private static final String WRITE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private PermissionHelper mPermissionHelper;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK, which needs them for activities it started
        // in order to fire its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request in init runs only once write permission is held. It runs right away when the
        // permission is already granted; otherwise it runs from onRequestPermissionsResult after
        // the user answers the prompt sent under request code 111.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    111);
        } else {
            init();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 111) {
            // An empty grantResults means the request was interrupted, and it is treated like a
            // denial: no poster is fetched and only a toast is shown.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                init();
            } else {
                showToast("打开权限才能分享哦~");
            }
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_share_top1);
        // Must follow setContentView, since binding looks up ll1 in the layout just set.
        ButterKnife.bind(this);
    }


    @Override
    public void findViewById() {
        leftBtn = (ImageButton) findViewById(R.id.title_left_btn);
        title_tv = (TextView) findViewById(R.id.title_textview);
        title_tv.setText("分享海报");
        tv_share = (TextView) findViewById(R.id.tv_share);
        // The bottom dialog is built anew on each tap. Its content comes from
        // dialog_share_code_bottom, and its rows are wired in bindView once that view exists.
        tv_share.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                BottomDialog bottomDialog = BottomDialog.create(getSupportFragmentManager());

                bottomDialog.setViewListener(new BottomDialog.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        RelativeLayout rl_bendi = (RelativeLayout) v.findViewById(R.id.rl_bendi);
                        RelativeLayout rl_wx = (RelativeLayout) v.findViewById(R.id.rl_wx);
                        RelativeLayout rl_wx_circle = (RelativeLayout) v.findViewById(R.id.rl_wx_circle);
                        RelativeLayout rl_qq = (RelativeLayout) v.findViewById(R.id.rl_qq);
                        TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);

                        rl_wx.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            protected void onNoDoubleClick(View v) {
                                // bitmap3_share is read at tap time, so the shared image includes
                                // every redraw done up to that moment.
                                UMImage image = new UMImage(ShareTop1Activity.this, bitmap3_share);
                                new ShareAction(ShareTop1Activity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                        .withText("南客觅品").withMedia(image).setCallback(umShareListener).share();
                            }
                        });
                        rl_wx_circle.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            protected void onNoDoubleClick(View v) {
                                UMImage image = new UMImage(ShareTop1Activity.this, bitmap3_share);
                                new ShareAction(ShareTop1Activity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                        .withText("南客觅品").withMedia(image).setCallback(umShareListener).share();

                            }
                        });
                        // Cancel closes the dialog; with setCancelOutside(true), a tap outside it
                        // does the same.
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

    /**
     * Shared by both share actions. The SDK calls onStart when a share begins, then one of
     * onResult, onError or onCancel.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.e("wxwxwxwxwx", "hahahahaha");
        }

        /**
         * @descrption 分享成功的回调
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ShareTop1Activity.this, "成功了", Toast.LENGTH_LONG).show();
            Log.e("wxwxwxwxwx", "222222222");
        }

        /**
         * @descrption 分享失败的回调
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ShareTop1Activity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
            // String.valueOf turns a null message into the text "null", since Log.e needs a
            // non-null message.
            Log.e("失败", String.valueOf(t.getMessage()));
        }

        /**
         * @descrption 分享取消的回调
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ShareTop1Activity.this, "取消了", Toast.LENGTH_LONG).show();
            Log.e("wxwxwxwxwx", "33333333");
        }
    };

    @Override
    public void setListener() {

        // The back arrow in the title bar closes the screen.
        leftBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {

    }

    private void init() {
        //获取数据请求
        String request_para = null;
        try {
            // The token falls back to "0" when none is stored, so the request still goes out
            // without a saved login.
            request_para = "/api/share/poster?token=" + mSharedPreferences.getString("token", "0");
            System.out.println("StartActivity_request_para" + "/api/share/poster");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The full URL is the new_url resource plus the path with the token. The same path string
        // is also sent as the body, typed by Constants.jsonReq, and the reply arrives in
        // MyStringCallback.
        OkHttpUtils.postString().mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para)
                .build()
                .execute(new MyStringCallback());

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    /**
     * Draws the poster view into bitmap3_share again, at the snapshot's 256 by 256, once one of its
     * images has arrived, and then lets ll1 lay it out again. An image that Glide hands over at once,
     * before the first snapshot, is simply in that snapshot.
     */
    private void redrawPoster(View view) {
        if (bitmap3_share == null) {
            return;
        }
        // Uses the same exact 256 by 256 specs as the first snapshot, so the view's bounds match
        // the bitmap that is reused here.
        view.measure(View.MeasureSpec.makeMeasureSpec(256, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(256, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(new Canvas(bitmap3_share));
        view.requestLayout();
    }

    /**
     * Keeps the progress dialog up for the life of the request: onBefore opens it, onAfter closes
     * it, and onError closes it as well.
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
        public void inProgress(float progress) {
        }

        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request.method() + "|Exception" + e);
            progress_Dialog.dismiss();
        }

        @Override
        public void onResponse(String response) {

            System.out.println("share_top_response" + "=" + response);
            JSONObject json_obj = null;
            try {
                json_obj = new JSONObject(response);


                // getString coerces the value to text, so a numeric code of 1 matches as well as
                // the string "1". Any other code leaves the screen without a poster.
                if ("1".equals(json_obj.getString("code"))) {
                    JSONArray json_arr_data = json_obj.getJSONArray("data");
                    // Inflated without a parent, so the view has no layout params yet; its size
                    // comes from the explicit measure below.
                    View view = LayoutInflater.from(mContext).inflate(R.layout.rl_share_item, null);
                    RelativeLayout rl1 = (RelativeLayout) view.findViewById(R.id.rl1);
                    ImageView iv_poster = (ImageView) view.findViewById(R.id.iv1);
                    ImageView iv_avatar = (ImageView) view.findViewById(R.id.iv2);
                    final ImageView iv_qrcode = (ImageView) view.findViewById(R.id.iv3);

                    // Only the first element of data is used. Glide loads both images
                    // asynchronously and delivers them to these targets, which set the image and
                    // call redrawPoster.
                    Glide.with(mContext).asBitmap().load(json_arr_data.getJSONObject(0).getString("poster_image"))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    iv_poster.setImageBitmap(resource);
                                    redrawPoster(view);
                                }
                            });
                    Glide.with(mContext).asBitmap().load(json_arr_data.getJSONObject(0).getString("avatar"))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    iv_avatar.setImageBitmap(resource);
                                    redrawPoster(view);
                                }
                            });

                    // The 250-pixel QR code encodes the register page under new_url, with parentid
                    // set to the stored user_id, or "0" when none is stored.
                    bitmap2 = QRCode.createQRCode(getResources().getString(R.string.new_url) + "/index/register/register?parentid=" +
                            mSharedPreferences.getString("user_id", "0"), 250);
                    iv_qrcode.setImageBitmap(bitmap2);

                    // The view is not attached yet, so it is measured and laid out by hand at
                    // exactly 256 by 256; getWidth and getHeight below then both return 256.
                    view.measure(View.MeasureSpec.makeMeasureSpec(256, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(256, View.MeasureSpec.EXACTLY));
                    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
//用来生成Bitmap
                    bitmap3_share = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
                    // RGB_565 has no alpha channel and uses 2 bytes per pixel, so the snapshot
                    // takes 256 × 256 × 2 = 131072 bytes.
                    Canvas canvas = new Canvas(bitmap3_share);
                    view.draw(canvas);
                    // The same view is drawn into the bitmap first and only then added to ll1;
                    // once it has a parent it cannot be added again. The poster and avatar images
                    // come later, and redrawPoster draws the view again as each one arrives.
                    ll1.addView(view);

                }
            } catch (Exception e) {
                // A missing key or a malformed reply lands here. Whatever was built before the
                // failure is dropped, and the view is not added to ll1.
                e.printStackTrace();
            }

        }
    }

}
