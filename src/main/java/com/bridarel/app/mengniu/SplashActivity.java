/*
 * Shows a fullscreen splash whose content comes from a server request, and then moves on to
 * MainActivity. Once the views are found, init posts to the video endpoint, and MyStringCallback
 * reads the reply. The reply either plays a video, with the skip button chosen by video_type, or
 * shows an image for two seconds. Skip taps, video completion, player errors, request errors, a
 * code other than "1" and exceptions while reading the reply all go through Jump_intent.
 * Jump_intent starts MainActivity without a transition and finishes this screen.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.widget.FullVideoView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {


    /**
     * Plays the video URI from the reply; its completion and error listeners both lead to
     * MainActivity.
     */
    private FullVideoView videoView;
    private ImageView iv_jump;
    private ImageView iv_frame;
    private ImageView iv_bg;
    private ImageView iv_splash;
    private RelativeLayout rl_img;
    private RelativeLayout rl_video;
    private ImageView iv_jump1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for the whole splash.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    public void findViewById() {
        videoView = (FullVideoView) findViewById(R.id.video);
        iv_jump = (ImageView) findViewById(R.id.iv_jump);
        iv_jump1 = (ImageView) findViewById(R.id.iv_jump1);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        // The video placeholder stays hidden until a video is prepared, so image mode never shows
        // it.
        iv_bg.setVisibility(View.GONE);
        iv_frame = (ImageView) findViewById(R.id.iv_frame);
        iv_splash = (ImageView) findViewById(R.id.iv_splash);
        rl_img = (RelativeLayout) findViewById(R.id.rl_img);
        rl_video = (RelativeLayout) findViewById(R.id.rl_video);
        // Both skip buttons do the same thing; which one is visible depends on the reply, and
        // image mode uses iv_jump.
        iv_jump.setOnClickListener(new NoDoubleClickListener() {//  跳过按钮监听
            @Override
            protected void onNoDoubleClick(View v) {
                Jump_intent(MainActivity.class, null);
            }
        });
        iv_jump1.setOnClickListener(new NoDoubleClickListener() {//  跳过按钮监听
            @Override
            protected void onNoDoubleClick(View v) {
                Jump_intent(MainActivity.class, null);
            }
        });

        // A hidden controller is attached so the video plays without visible playback controls.
        MediaController mediaController = new MediaController(this);
        mediaController.setVisibility(View.GONE);//隐藏进度条
        videoView.setMediaController(mediaController);
//监听播放完成事件。
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Jump_intent(MainActivity.class, null);
            }
        });

//发生错误时的监听
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                // Playback is stopped before leaving so the player is not left running while
                // MainActivity starts.
                videoView.stopPlayback();
                Jump_intent(MainActivity.class, null);
                return false;
            }
        });

        // The request is sent only after every view and listener is in place, because the callback
        // changes their visibility and content.
        init();
    }

    private void init() {
        String request_para = null;
        try {
            request_para = "/api/index/video";
            System.out.println("StartActivity_request_para" + request_para);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The endpoint path is appended to the new_url string resource and is also posted as the
        // body, using the jsonReq media type.
        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para)
                .build().execute(new MyStringCallback());
    }

    @Override
    public void setListener() {

    }

    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getApplicationContext(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // Zero for both animation resources removes the transition so MainActivity appears at
        // once, and finish takes the splash off the back stack.
        overridePendingTransition(0, 0);
        finish();
    }


    /**
     * Handles the reply from the video endpoint; onBefore, onAfter and inProgress add nothing
     * beyond the base class.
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
            // A network failure skips the splash content and goes straight on.
            Jump_intent(MainActivity.class, null);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("response=" + response);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
                // Only a code of "1" reads the data object; any other code goes straight to
                // MainActivity.
                if ("1".equals(jsonObject.getString("code"))) {
                    final JSONObject data = jsonObject.getJSONObject("data");
                    // An open_type of "1" selects video mode: the video container replaces the
                    // image container, video_zz loads into iv_bg and video becomes the video URI.
                    // Any other open_type shows open_img instead, and a missing key ends in the
                    // catch block below.
                    if (data.getString("open_type").equals("1")) {
                        rl_video.setVisibility(View.VISIBLE);
                        rl_img.setVisibility(View.GONE);

                        Glide.with(SplashActivity.this).load(data.getString("video_zz")).into(iv_bg);
                        videoView.setVideoURI(Uri.parse(data.getString("video")));
                        // 设置 播放加载完成监听
                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {

                                // Clearing the background waits for the first rendered frame, so
                                // the surface is not exposed before it has a picture; returning
                                // true reports every info event as handled.
                                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                                    @Override
                                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                        if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                            videoView.setBackgroundColor(Color.TRANSPARENT);
                                        }
                                        return true;
                                    }
                                });
                                iv_bg.setVisibility(View.VISIBLE);
                                iv_frame.setVisibility(View.GONE);
                                try {
                                    // A video_type of "1" shows iv_jump and any other value shows
                                    // iv_jump1. A missing key only logs the error, leaves both
                                    // buttons as they were, and the video still starts.
                                    if (data.getString("video_type").equals("1")){
                                        iv_jump.setVisibility(View.VISIBLE);
                                        iv_jump1.setVisibility(View.GONE);
                                    }else{
                                        iv_jump.setVisibility(View.GONE);
                                        iv_jump1.setVisibility(View.VISIBLE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                videoView.start();
                            }
                        });
                    }else {
                        rl_video.setVisibility(View.GONE);
                        rl_img.setVisibility(View.VISIBLE);
                        // Image mode always skips through iv_jump.
                        iv_jump.setVisibility(View.VISIBLE);
                        // CenterCrop fills iv_splash and crops any overflow instead of leaving
                        // empty bands.
                        Glide.with(SplashActivity.this).load(data.getString("open_img"))
                                .apply(RequestOptions.bitmapTransform(new CenterCrop()))
                                .into(iv_splash);
                        iv_frame.setVisibility(View.GONE);
                        // The two-second wait runs on a background thread so the UI thread stays
                        // free for the skip button; the jump itself is posted back to the UI
                        // thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // A skip or a back press has already finished this screen. The check runs
                                // on the UI thread, where a skip runs too, so the two cannot interleave.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isFinishing()) {
                                            Jump_intent(MainActivity.class, null);
                                        }
                                    }
                                });
                            }
                        }).start();
                    }

                } else {
                    Jump_intent(MainActivity.class, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Jump_intent(MainActivity.class, null);
            }
        }

        @Override
        public void inProgress(float progress) {

        }
    }
}
