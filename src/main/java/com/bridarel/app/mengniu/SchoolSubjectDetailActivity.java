/*
 * Shows one course's detail screen. It fetches the course as JSON by id, then either plays its
 * audio through a MediaPlayer, whose seek bar and time labels a Handler refreshes, or loads its
 * video into a JzvdStd player. Two ListViews hold the course's episodes and its comments, and two
 * tab headers switch between them. Picking another episode, through the arrows or the list,
 * refetches with clickType "1", so the episode list is kept and only the highlight moves. Playback
 * is allowed only when the user's group_id reaches the course's need_level. On audio courses the
 * first upward scroll of the episode list collapses the header, and an incoming call pauses
 * playback.
 */
package com.bridarel.app.mengniu;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.bridarel.app.mengniu.adapter.SchoolSubjectDetailIntroLVAdapter;
import com.bridarel.app.mengniu.adapter.SchoolSubjectDetailLVAdapter;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.SchoolSubjectDetailBean;
import com.bridarel.app.mengniu.tool.AntiShake;
import com.bridarel.app.mengniu.tool.LevelTool;
import com.bridarel.app.mengniu.utils.DataTools;
import com.bridarel.app.mengniu.widget.GlideCircleTransform;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 课程详情
 */
public class SchoolSubjectDetailActivity extends BaseActivity {
    @BindView(R.id.tv_evaluate)
    TextView tvEvaluate;
    @BindView(R.id.view_subject_intro)
    View viewSubjectIntro;
    @BindView(R.id.view_subject_learn)
    View viewSubjectLearn;
    @BindView(R.id.rl_defaut_empty)
    RelativeLayout rlDefautEmpty;
    /**
     * Adapter for lv, the comment list. It is rebuilt from the "message" array on every successful
     * response.
     */
    private SchoolSubjectDetailIntroLVAdapter adapter;
    /**
     * Adapter for lv1, the episode list. It is created only on a response that arrives while
     * clickType is not "1", and later responses just move its highlight.
     */
    private SchoolSubjectDetailLVAdapter adapter1;
    @BindView(R.id.jzvd_video)
    JzvdStd jzvdVideo;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.rl_subject_intro)
    RelativeLayout rlSubjectIntro;
    @BindView(R.id.rl_subject_learn)
    RelativeLayout rlSubjectLearn;
    @BindView(R.id.iv_music_play)
    ImageView ivMusicPlay;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.lv1)
    ListView lv1;
    @BindView(R.id.ll_lv)
    LinearLayout llLv;
    @BindView(R.id.tv_subject_intro)
    TextView tvSubjectIntro;
    @BindView(R.id.tv_subject_learn)
    TextView tvSubjectLearn;
    @BindView(R.id.tv_all_time)
    TextView tvAllTime;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.rl_subject_intro_middle)
    RelativeLayout rlSubjectIntroMiddle;
    @BindView(R.id.iv_music_pause)
    ImageView ivMusicPause;
    @BindView(R.id.iv_top)
    ImageView ivTop;
    @BindView(R.id.title_textview)
    TextView titleTextview;
    @BindView(R.id.tv_category)
    TextView tvCategory;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_gai)
    Button btnGai;
    @BindView(R.id.ll_desc)
    LinearLayout llDesc;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_name1)
    TextView tvName1;
    @BindView(R.id.tv_desc1)
    TextView tvDesc1;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.rl_music)
    RelativeLayout rlMusic;
    @BindView(R.id.rl_video)
    RelativeLayout rlVideo;
    @BindView(R.id.rl_name)
    RelativeLayout rlName;
    @BindView(R.id.rl_name1)
    RelativeLayout rlName1;
    @BindView(R.id.iv_level)
    ImageView ivLevel;
    @BindView(R.id.iv_level1)
    ImageView ivLevel1;
    @BindView(R.id.ll_desc1)
    LinearLayout llDesc1;
    private String type = "";//1音乐，否则视频
    /**
     * Author id from the last response, passed as "id" to the teacher detail screen by the avatar
     * and name clicks.
     */
    private String author_id = "";
    /**
     * Comments of the current course. onResponse replaces the list each time, so comments never
     * pile up across episodes.
     */
    private List<SchoolSubjectDetailBean.DataBean.MessageBean> been = new ArrayList<>();
    /**
     * Episodes of the course. The list is replaced only on the first load, so indexes into it stay
     * valid while the user moves between episodes.
     */
    private List<SchoolSubjectDetailBean.DataBean.ListBean> been1 = new ArrayList<>();
    /**
     * Track length in milliseconds, re-read from the player on every progress tick.
     */
    private int totalduration = 0;
    /**
     * When true, play() on an already prepared player resumes with start(). Pausing, completion
     * and the call listener set it back to true.
     */
    private boolean isPause = true;
    /**
     * When true, the next play() resets the player and loads path again. It is set on every new
     * response and on arrow navigation, so a new episode's audio is never skipped.
     */
    private boolean isFir = true;
    /**
     * Index into been1 of the episode on screen. The arrows wrap it around both ends of the list.
     */
    private int currentPos = 0;
    /**
     * Media URL of the current course, used both by play() for audio and by initVideo() for video.
     */
    private String path = "";
    private String pic = "";
    /**
     * Number of comments received, kept as text for the "课程评价" header.
     */
    private String commentCount = "0";
    /**
     * Which tab is showing: "left" for comments, "right" for episodes. Episode clicks act only
     * while it is "right".
     */
    private String lanmu = "";
    /**
     * User group from the response. Playback needs group_id >= need_level, and the defaults 1 < 6
     * block playback until a response arrives.
     */
    private int group_id = 1;
    private int need_level = 6;
    /**
     * "0" until the user first picks another episode, then "1". onResponse uses it to decide
     * whether to rebuild the episode list or only update the highlight.
     */
    private String clickType = "0";
    /**
     * First visible row at the last onScroll. The scroll logic compares it with the new first row
     * to tell the direction.
     */
    private int mPreviousFirstVisibleItem = 0;
    private int SCROLL_STOP = 0;
    private int SCROLL_UP = 1;
    private int SCROLL_DOWN = 2;
    /**
     * Set to 1 once the header has collapsed. Nothing shown resets it, so the collapse runs at
     * most once.
     */
    private int firScrollUp = 0;
    /**
     * Count of successful responses. The collapse waits until it is above 0, so scroll callbacks
     * fired while lv1 is still empty or being filled do nothing.
     */
    private int firData = 0;
    private int isSmall = 0;// 0没缩小 1缩小了
    private int isBig = 0;// 0没变大 1变大了
    /**
     * isVideoChange and isMusicChange record which layout the bottom area is in while the header
     * is collapsed. onResponse uses them to run the matching shift only once when the course type
     * changes.
     */
    private int isVideoChange = 0;
    private int isMusicChange = 0;
    /**
     * Returned from the seek bar's touch listener. While true the listener consumes every touch,
     * so the bar can't be dragged before the audio is prepared.
     */
    private boolean flag = true;
    /**
     * Id of the course on screen, sent to the evaluation screen and kept in step with currentPos.
     */
    private String subjectId;
    /**
     * Becomes true once the user picks another episode. Audio auto-plays on a response only then,
     * so the first opening of the screen waits for a tap on play.
     */
    private boolean isNext = false;

    /**
     * Runs on the main thread so it can update the views. Message 1 is a progress tick, started
     * from onPrepared.
     */
    private Handler UIhandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mediaPlayer != null) {
                        int currentPosition = mediaPlayer.getCurrentPosition();
                        seekBar.setProgress(currentPosition);
                        updateTime(tvTime, currentPosition);
                        // The duration is read again on every tick and used as the bar's max, so
                        // progress and max are both in milliseconds. For example, 90000 ms shows
                        // "01:30".
                        totalduration = mediaPlayer.getDuration();
                        seekBar.setMax(totalduration);
                        updateTime(tvAllTime, totalduration);
                        // Re-posts itself every 500 ms. The loop ends when a tick finds
                        // mediaPlayer null, or when a new course's response releases the player
                        // and removes the pending tick, so that only the new player's loop runs.
                        UIhandle.sendEmptyMessageDelayed(1, 500);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    private MediaPlayer mediaPlayer;

    // 音频焦点的监听
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            Log.e("focus", "" + focusChange);

            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // 短暂性丢失焦点
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();

                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // 重新获得焦点，可重新播放音乐
                if (mediaPlayer == null) {
                    initMediaPlayer();
                } else if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();

                }

            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // 长时间丢失焦点
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }

            } else if (focusChange == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();

                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();

                }
            }
        }
    };



    /**
     * Handles every bound click. Each navigation away from the screen first stops video and pauses
     * audio, so nothing keeps playing behind the next screen.
     */
    @OnClick({R.id.ll_desc1, R.id.iv_right, R.id.ll_desc, R.id.iv_left, R.id.title_left_btn, R.id.iv_music_pause, R.id.iv_music_play, R.id.btn_gai, R.id.rl_subject_intro, R.id.rl_subject_learn, R.id.tv_evaluate, R.id.iv_top})
    public void onViewClicked(View view) {
        // When AntiShake.check reports true for this view id, the click is dropped, which keeps a
        // quick double tap from acting twice.
        if (AntiShake.check(view.getId())) {
            return;
        }
        switch (view.getId()) {
            // The author block, the avatar and the evaluate link all pause the audio and reset the
            // play/pause icons before starting the next screen, so the icons match the player
            // state on return.
            case R.id.ll_desc1:
                Jzvd.releaseAllVideos();
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    isPause = true;
                    ivMusicPlay.setVisibility(View.VISIBLE);
                    ivMusicPause.setVisibility(View.GONE);
                }
                startActivity(new Intent(SchoolSubjectDetailActivity.this, SchoolTeacherDetailActivity.class).putExtra("id", author_id));
                break;
            case R.id.iv_top:
                Jzvd.releaseAllVideos();
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    isPause = true;
                    ivMusicPlay.setVisibility(View.VISIBLE);
                    ivMusicPause.setVisibility(View.GONE);
                }
                startActivity(new Intent(SchoolSubjectDetailActivity.this, SchoolTeacherDetailActivity.class).putExtra("id", author_id));
                break;
            case R.id.tv_evaluate:
                Jzvd.releaseAllVideos();
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    isPause = true;
                    ivMusicPlay.setVisibility(View.VISIBLE);
                    ivMusicPause.setVisibility(View.GONE);
                }
                startActivity(new Intent(SchoolSubjectDetailActivity.this, SchoolSubjectSubmitEvaluateActivity.class).putExtra("id", subjectId));
                break;
            // Next episode with wrap-around. For example, with 3 episodes and currentPos 2 it
            // becomes 0. isFir forces a fresh load of the new path, and clickType "1" keeps the
            // list.
            case R.id.iv_right:
                isNext = true;
                if (been1.size() > 0) {
                    ivMusicPlay.setVisibility(View.VISIBLE);
                    ivMusicPause.setVisibility(View.GONE);
                    isFir = true;
                    if (currentPos == (been1.size() - 1)) {
                        currentPos = 0;
                    } else {
                        currentPos = currentPos + 1;
                    }
                    clickType = "1";
                    subjectId = "" + been1.get(currentPos).getId();
                    initData(("" + been1.get(currentPos).getId()));
                }
                break;
            case R.id.ll_desc:
                Jzvd.releaseAllVideos();
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    isPause = true;
                    ivMusicPlay.setVisibility(View.VISIBLE);
                    ivMusicPause.setVisibility(View.GONE);
                }
                startActivity(new Intent(SchoolSubjectDetailActivity.this, SchoolTeacherDetailActivity.class).putExtra("id", author_id));
                break;
            // Previous episode with wrap-around. With currentPos 0 and 5 episodes it becomes 4,
            // then the course is fetched the same way as for the next arrow.
            case R.id.iv_left:
                isNext = true;
                if (been1.size() > 0) {
                    ivMusicPlay.setVisibility(View.VISIBLE);
                    ivMusicPause.setVisibility(View.GONE);
                    isFir = true;
                    if (currentPos == 0) {
                        currentPos = been1.size() - 1;
                    } else {
                        currentPos = currentPos - 1;
                    }
                    clickType = "1";
                    subjectId = "" + been1.get(currentPos).getId();
                    initData(("" + been1.get(currentPos).getId()));
                }
                break;
            // Comment tab. It shows lv when there are comments and otherwise shows the empty
            // placeholder instead.
            case R.id.rl_subject_intro:
                tvSubjectIntro.setTextColor(getResources().getColor(R.color.gold));
                tvSubjectLearn.setTextColor(getResources().getColor(R.color.gray));
                viewSubjectIntro.setVisibility(View.VISIBLE);
                viewSubjectLearn.setVisibility(View.GONE);
                tvCategory.setText("课程评价(共" + commentCount + "条评论)");
                tvEvaluate.setVisibility(View.VISIBLE);
                lanmu = "left";
                lv.setVisibility(View.VISIBLE);
                lv1.setVisibility(View.GONE);
                if (been.size() > 0) {
                    lv.setVisibility(View.VISIBLE);
                    rlDefautEmpty.setVisibility(View.GONE);
                } else {
                    lv.setVisibility(View.GONE);
                    rlDefautEmpty.setVisibility(View.VISIBLE);
                }
                break;
            // Episode tab. The placeholder is always hidden here, since an empty list leaves this
            // tab hidden altogether.
            case R.id.rl_subject_learn:
                tvSubjectIntro.setTextColor(getResources().getColor(R.color.gray));
                tvSubjectLearn.setTextColor(getResources().getColor(R.color.gold));
                viewSubjectIntro.setVisibility(View.GONE);
                viewSubjectLearn.setVisibility(View.VISIBLE);
                tvCategory.setText("课程选集");
                tvEvaluate.setVisibility(View.GONE);
                lanmu = "right";
                rlDefautEmpty.setVisibility(View.GONE);
                lv.setVisibility(View.GONE);
                lv1.setVisibility(View.VISIBLE);
                break;
            // This button covers the video when the level is too low (see initVideo), so a tap
            // only explains the level needed.
            case R.id.btn_gai:
                showToast("您的等级不足,需成为" + new LevelTool().getLevel(("" + need_level)));
                break;
            // Level check first, then play(). The icons switch at once, even though a first play
            // only starts after asynchronous preparation.
            case R.id.iv_music_play:
                if (group_id < need_level) {
                    showToast("您的等级不足,需成为" + new LevelTool().getLevel(("" + need_level)));
                    return;
                }
                play();
                ivMusicPlay.setVisibility(View.GONE);
                ivMusicPause.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_music_pause:
                if (group_id < need_level) {
                    showToast("您的等级不足,需成为" + new LevelTool().getLevel(("" + need_level)));
                    return;
                }
                // Only a playing track is paused. A tap before preparation finishes is ignored.
                if (mediaPlayer.isPlaying()) {
                    isPause = true;
                    mediaPlayer.pause();
                    ivMusicPlay.setVisibility(View.VISIBLE);
                    ivMusicPause.setVisibility(View.GONE);
                }
                break;
            // The title back button frees the audio player before closing the screen.
            case R.id.title_left_btn:
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                finish();
                break;
        }
    }


    /**
     * Resting vertical offset of the bottom area, captured before any animation. onResponse
     * animates back to it when a collapsed screen switches to a video course.
     */
    private float llBottomY;
    private TelephonyManager tm;
    private MyListener listener;

    /**
     * Starts watching call state through MyListener. onDestroy stops it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        tm=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);//获取系统的telephonymanager管理者
        listener=new MyListener();
        tm.listen(listener,PhoneStateListener.LISTEN_CALL_STATE);//对电话的状态进行监听
        super.onCreate(savedInstanceState);

    }

    /**
     * Binds the annotated fields right after the layout is set, so they are usable only once this
     * method has run.
     */
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_school_subject_detail);
        ButterKnife.bind(this);
    }

    /**
     * Wires the list and seek bar listeners, then makes the first request with the id from the
     * intent. That response builds the episode list, because clickType is still "0".
     */
    @Override
    public void findViewById() {
        titleTextview.setText("课程详情");
        lv.setDividerHeight(0);
        lv1.setDividerHeight(0);

        // Picking the episode already shown does nothing. Any other row becomes currentPos and is
        // fetched with auto-play.
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (lanmu.equals("right")) {
                    if (currentPos != position) {
                        currentPos = position;
                        subjectId = "" + been1.get(currentPos).getId();
                        clickType = "1";
                        isNext = true;
                        initData(subjectId);
                    }
                }
            }
        });
        lv1.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Scroll direction matters only for audio courses. Within the same first row, the top
            // pixel offset decides. When the first row changes, the row index decides and the
            // offset base is reset.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (type.equals("1")) {
                    int scrollState = SCROLL_STOP;
                    if (totalItemCount == 0) {
                        return;
                    }
                    if (isSameRow(firstVisibleItem)) {
                        int newScrollY = getTopItemScrollY();
                        boolean isSignificantDelta = Math.abs(mLastScrollY - newScrollY) > mScrollThreshold;
                        if (isSignificantDelta) {
                            // The offset falling means the content moved up. For example, a top of
                            // -10 becoming -40 counts as SCROLL_UP if the change exceeds
                            // mScrollThreshold.
                            if (mLastScrollY > newScrollY) {
                                scrollState = SCROLL_UP;
                            } else {
                                scrollState = SCROLL_DOWN;
                            }
                        }
                        mLastScrollY = newScrollY;
                    } else {
                        if (firstVisibleItem > mPreviousFirstVisibleItem) {
                            scrollState = SCROLL_UP;
                        } else {
                            scrollState = SCROLL_DOWN;
                        }
                        mLastScrollY = getTopItemScrollY();
                        mPreviousFirstVisibleItem = firstVisibleItem;
                    }

                    // Downward scrolling does nothing. The first upward scroll after data has
                    // loaded collapses the header once.
                    if (scrollState == SCROLL_DOWN) {
                    } else if (scrollState == SCROLL_UP) {
                        // 首次上滑时缩小顶部区域
                        if (firScrollUp == 0) {
                            if (firData > 0) {
                                firScrollUp = 1;
                                ChangeSmallAnimation();
                            }
                        }
                    }
                }
            }
        });

        // 音频未准备好前屏蔽进度条的触摸
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return flag;

            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The handler's setProgress calls arrive with fromUser false, so only a drag by the
            // user seeks the player.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    //手动拖动时跳转到对应的播放进度
                    mediaPlayer.seekTo(progress);
                }
            }
        });
        llBottomY = llBottom.getTranslationY();
        subjectId = getIntent().getStringExtra("id");
        initData(getIntent().getStringExtra("id"));
    }

    /**
     * True when the first visible row has not changed since the last scroll callback.
     */
    private boolean isSameRow(int firstVisibleItem) {
        return firstVisibleItem == mPreviousFirstVisibleItem;
    }

    /**
     * Top pixel of the first visible child, which is negative once it scrolls partly off screen.
     * It is 0 when the list has no children.
     */
    private int getTopItemScrollY() {
        if (lv1 == null || lv1.getChildAt(0) == null) {
            return 0;
        }

        View topChild = lv1.getChildAt(0);
        return topChild.getTop();
    }

    private int mLastScrollY;
    private int mScrollThreshold;

    @Override
    public void setListener() {

    }

    /**
     * 缩小的动画
     */
    private void ChangeSmallAnimation() {
        ObjectAnimator objectAnimator = new ObjectAnimator();
        objectAnimator = ObjectAnimator.ofFloat(ivTop, "translationX", ivTop.getTranslationX(), ivTop.getTranslationX() - ivTop.getWidth());
        objectAnimator.setDuration(500);

        objectAnimator.start();

        ObjectAnimator objectAnimator1 = new ObjectAnimator();
        objectAnimator1 = ObjectAnimator.ofFloat(llDesc, "translationY", llDesc.getTranslationY(), llDesc.getTranslationY() - ivTop.getHeight() / 2 - 80);
        objectAnimator1.setDuration(500);
        objectAnimator1.start();

        ObjectAnimator objectAnimator2 = new ObjectAnimator();
        objectAnimator2 = ObjectAnimator.ofFloat(llDesc, "translationX", llDesc.getTranslationX(), ivTop.getTranslationX() + 150);
        objectAnimator2.setDuration(500);
        objectAnimator2.start();

        ObjectAnimator llBottomAnimator = new ObjectAnimator();
        llBottomAnimator = ObjectAnimator.ofFloat(llBottom, "translationY", llBottom.getTranslationY(), llBottom.getTranslationY() - tvDesc.getHeight() - rlName.getHeight() - 30);
        llBottomAnimator.setDuration(500);
        llBottomAnimator.start();

        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ll.setMargins(0, -(tvDesc.getHeight() + rlName.getHeight() + 30), 0, 0);
        llLv.setLayoutParams(ll);


        isSmall = 1;
        isBig = 0;
        isVideoChange = 0;
        isMusicChange = 1;
    }

    /**
     * 变大的动画
     */
    private void changeBigAnimation() {
        ObjectAnimator objectAnimator = new ObjectAnimator();
        objectAnimator = ObjectAnimator.ofFloat(ivTop, "translationX", ivTop.getTranslationX(), ivTop.getTranslationX() + ivTop.getWidth());
        objectAnimator.setDuration(500);
        objectAnimator.start();

        ObjectAnimator objectAnimator1 = new ObjectAnimator();
        objectAnimator1 = ObjectAnimator.ofFloat(rlName, "translationX", rlName.getTranslationX(), ivTop.getTranslationX() - 150);
        objectAnimator1.setDuration(500);
        objectAnimator1.start();

        ObjectAnimator objectAnimator2 = new ObjectAnimator();
        objectAnimator2 = ObjectAnimator.ofFloat(rlName, "translationY", rlName.getTranslationY(), rlName.getTranslationY() + ivTop.getHeight() / 2 - 80);
        objectAnimator2.setDuration(500);
        objectAnimator2.start();

        ObjectAnimator objectAnimator3 = new ObjectAnimator();
        objectAnimator3 = ObjectAnimator.ofFloat(tvDesc, "translationX", tvDesc.getTranslationX(), ivTop.getTranslationX() - 150);
        objectAnimator3.setDuration(500);
        objectAnimator3.start();

        ObjectAnimator objectAnimator4 = new ObjectAnimator();
        objectAnimator4 = ObjectAnimator.ofFloat(tvDesc, "translationY", tvDesc.getTranslationY(), tvDesc.getTranslationY() + ivTop.getHeight() / 2 + 80);
        objectAnimator4.setDuration(500);
        objectAnimator4.start();

        ObjectAnimator llBottomAnimator = new ObjectAnimator();
        llBottomAnimator = ObjectAnimator.ofFloat(llBottom, "translationY", llBottom.getTranslationY(), llBottom.getTranslationY() + tvDesc.getHeight() + rlName.getHeight() + 30);
        llBottomAnimator.setDuration(500);
        llBottomAnimator.start();

        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ll.setMargins(0, -(tvDesc.getHeight() + rlName.getHeight() + 30), 0, 0);
        llLv.setLayoutParams(ll);

        isSmall = 0;
        isBig = 1;
    }

    /**
     * Builds the request path with the stored user id (default "0") and the course id. That same
     * string is appended to the base URL and also sent as the JSON body. DataCallback handles the
     * result.
     */
    private void initData(String id) {
        String request_para = null;
        try {
            request_para = "/api/Shopschool/coursedetil?uid=" + mSharedPreferences.getString("user_id", "0") + "&id=" + id;
            System.out.println("StartActivity_request_para" + request_para);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para)
                .build()
                .execute(new DataCallback());
    }

    /**
     * Handles the course request. onBefore shows the progress dialog and zeroes the time labels
     * and bar, and onAfter hides the dialog.
     */
    public class DataCallback extends StringCallback {

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            progress_Dialog.show();
            tvAllTime.setText("00:00");
            tvTime.setText("00:00");
            seekBar.setProgress(0);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            progress_Dialog.dismiss();
        }

        /**
         * A failed request is only logged, so the screen keeps showing the previous course.
         */
        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|Exception" + e);
        }

        @Override
        public void onResponse(String response) {
            DataTools.showLog("share_response=", response);
            Gson gson = new Gson();
            SchoolSubjectDetailBean bean = gson.fromJson(response, SchoolSubjectDetailBean.class);
            // Any code other than 1 shows the server's message and changes nothing else.
            if (bean.getCode() == 1) {
                // Frees the previous player and cancels its pending tick before the new course is
                // shown, so no old audio or stale progress remains.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                UIhandle.removeMessages(1);
                isFir = true;
                ivMusicPlay.setVisibility(View.VISIBLE);
                ivMusicPause.setVisibility(View.GONE);
                Jzvd.releaseAllVideos();

                been = new ArrayList<>();
                group_id = bean.getData().getGroup_id();
                // The level comes as a string. A non-numeric value makes parseInt throw
                // NumberFormatException.
                need_level = Integer.parseInt(bean.getData().getLevel());
                tvName.setText(bean.getData().getAuthorname());
                tvDesc.setText(bean.getData().getTitle());
                if (bean.getData().getIs_v().equals("0")) {
                    ivLevel.setVisibility(View.GONE);
                } else {
                    ivLevel.setVisibility(View.VISIBLE);
                }
                tvName1.setText(bean.getData().getAuthorname());
                tvDesc1.setText(bean.getData().getTitle());
                if (bean.getData().getIs_v().equals("0")) {
                    ivLevel1.setVisibility(View.GONE);
                } else {
                    ivLevel1.setVisibility(View.VISIBLE);
                }
                author_id = bean.getData().getAuthor_id() + "";
                tvTitle.setText(bean.getData().getName());
                type = bean.getData().getType();
                // Type "1" is audio. It shows the music panel with the author avatar and
                // auto-plays only after user navigation, when the level allows it.
                if (bean.getData().getType().equals("1")) {
                    path = bean.getData().getMedia();
                    pic = bean.getData().getMedia_pic();
                    Glide.with(SchoolSubjectDetailActivity.this).load(bean.getData().getAuthoravatar()).apply(RequestOptions.bitmapTransform(new GlideCircleTransform(SchoolSubjectDetailActivity.this))).into(ivTop);
                    tvAllTime.setText("00:00");
                    tvTime.setText("00:00");
                    seekBar.setProgress(0);
                    if (isNext) {
                        if (group_id < need_level) {
                            showToast("您的等级不足,需成为" + new LevelTool().getLevel(("" + need_level)));
                        } else {
                            play();
                        }
                    }
                    // Seeking stays blocked until onPrepared clears this flag for the new track.
                    flag = true;
                    llDesc.setVisibility(View.VISIBLE);
                    llDesc1.setVisibility(View.GONE);
                    ivTop.setVisibility(View.VISIBLE);
                    rlMusic.setVisibility(View.VISIBLE);
                    rlVideo.setVisibility(View.GONE);
                } else {
                    path = bean.getData().getMedia();
                    pic = bean.getData().getMedia_pic();
                    initVideo(bean.getData().getIs_heng(), bean.getData().getName());
                    llDesc.setVisibility(View.GONE);
                    llDesc1.setVisibility(View.VISIBLE);
                    ivTop.setVisibility(View.GONE);
                    rlMusic.setVisibility(View.GONE);
                    rlVideo.setVisibility(View.VISIBLE);
                }
                // After navigation the existing list only moves its highlight. Switching between
                // audio and video while collapsed shifts the bottom area to suit the new type.
                if (clickType.equals("1")) {
                    adapter1.changeSelected(currentPos);
                    lv1.setSelection(currentPos);
                    if (!bean.getData().getType().equals("1")) {
                        // For example, collapsed on audio (isMusicChange 1) and then a video
                        // course: the bottom area animates from the collapsed offset back to
                        // llBottomY, and the list gets a 30 px margin. Another video course leaves
                        // it alone because isVideoChange is now 1.
                        if (isSmall == 1) {
                            if (isVideoChange == 0) {
                                ObjectAnimator llBottomAnimator = new ObjectAnimator();
                                llBottomAnimator = ObjectAnimator.ofFloat(llBottom, "translationY", llBottomY - tvDesc.getHeight() - rlName.getHeight() - 30, llBottomY);
                                llBottomAnimator.setDuration(500);
                                llBottomAnimator.start();
                                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                ll.setMargins(0, 30, 0, 0);
                                llLv.setLayoutParams(ll);
                                isVideoChange = 1;
                                isMusicChange = 0;
                            }
                        }
                    } else {
                        if (isSmall == 1) {
                            if (isMusicChange == 0) {
                                ObjectAnimator llBottomAnimator = new ObjectAnimator();
                                llBottomAnimator = ObjectAnimator.ofFloat(llBottom, "translationY", llBottomY, llBottomY - tvDesc.getHeight() - rlName.getHeight() - 30);
                                llBottomAnimator.setDuration(500);
                                llBottomAnimator.start();
                                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                ll.setMargins(0, -(tvDesc.getHeight() + rlName.getHeight() + 30), 0, 0);
                                llLv.setLayoutParams(ll);
                                isVideoChange = 0;
                                isMusicChange = 1;
                            }
                        }
                    }

                } else {
                    adapter1 = new SchoolSubjectDetailLVAdapter(SchoolSubjectDetailActivity.this);
                    been1 = new ArrayList<>();
                    for (int i = 0; i < bean.getData().getList().size(); i++) {
                        been1.add(bean.getData().getList().get(i));
                        if (bean.getData().getId() == bean.getData().getList().get(i).getId()) {
                            currentPos = i;
                        }
                    }
                    adapter1.setBeen1(been1);
                    adapter1.changeSelected(currentPos);
                    lv1.setAdapter(adapter1);
                    lv1.setSelection(currentPos);
                    // Starting the scroll baseline at the selected row keeps the jump made by
                    // setSelection from reading as an upward scroll.
                    mPreviousFirstVisibleItem = currentPos;
                }
                adapter = new SchoolSubjectDetailIntroLVAdapter(SchoolSubjectDetailActivity.this);
                for (int i = 0; i < bean.getData().getMessage().size(); i++) {
                    been.add(bean.getData().getMessage().get(i));
                }
                adapter.setBeen(been);
                lv.setAdapter(adapter);
                // The header shows how many comments this response carried, not any server-side
                // total.
                commentCount = "" + been.size();
                tvSubjectLearn.setTextColor(getResources().getColor(R.color.gold));
                tvSubjectIntro.setTextColor(getResources().getColor(R.color.gray));
                // With episodes, both tabs show and the episode tab starts selected. Without any,
                // only the middle header and the comments show.
                if (been1.size() > 0) {
                    rlSubjectIntro.setVisibility(View.VISIBLE);
                    viewSubjectIntro.setVisibility(View.GONE);
                    rlSubjectLearn.setVisibility(View.VISIBLE);
                    viewSubjectLearn.setVisibility(View.VISIBLE);
                    rlSubjectIntroMiddle.setVisibility(View.GONE);
                    tvEvaluate.setVisibility(View.GONE);
                    tvCategory.setText("课程选集");
                    lanmu = "right";
                    lv1.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                } else {
                    rlSubjectIntro.setVisibility(View.GONE);
                    viewSubjectIntro.setVisibility(View.GONE);
                    rlSubjectLearn.setVisibility(View.GONE);
                    viewSubjectLearn.setVisibility(View.GONE);
                    rlSubjectIntroMiddle.setVisibility(View.VISIBLE);
                    tvEvaluate.setVisibility(View.VISIBLE);
                    tvCategory.setText("课程评价(共" + commentCount + "条评论)");
                    lv1.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                }
                // Counting responses lets onScroll ignore scroll events that come before the first
                // data.
                firData = firData + 1;
            } else {
                showToast(bean.getMsg());
            }
        }

        @Override
        public void inProgress(float progress) {

        }
    }

    /**
     * An is_heng of "0" makes full screen landscape. Any other value locks both full screen and
     * normal view to portrait. These are static fields, so they apply to every JzvdStd.
     */
    private void initVideo(String isHeng, String videoName) {
        if (isHeng.equals("0")) {
            JzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else {
            JzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            JzvdStd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }

        jzvdVideo.setUp(new JZDataSource(path), 0);
        jzvdVideo.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(SchoolSubjectDetailActivity.this).load(pic).into(jzvdVideo.thumbImageView);
        // When the level is too low, btnGai is shown over the video.
        if (group_id < need_level) {
            btnGai.setVisibility(View.VISIBLE);
        } else {
            btnGai.setVisibility(View.GONE);
        }
    }


    /**
     * Formats milliseconds as mm:ss, or hh:mm:ss from one hour up. For example, 3725000 ms gives
     * 3725 s, shown as "01:02:05", and 65000 ms gives "01:05".
     */
    private void updateTime(TextView tvTime, int mSecond) {
        mSecond = mSecond / 1000;
        int hh = mSecond / 3600;
        int mm = mSecond % 3600 / 60;
        int ss = mSecond % 60;
        String strTemp = null;
        if (0 != hh) {
            strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
        } else {
            strTemp = String.format("%02d:%02d", mm, ss);
        }
        tvTime.setText(strTemp);
    }

    /**
     * Keeps an existing player if there is one. The prepared listener starts playback, hides the
     * dialog, enables seeking and starts the progress ticks. Completion shows the play icon and
     * sets isPause so the next play() resumes with start().
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.setVolume(0.5f, 0.5f);
        mediaPlayer.setLooping(false);

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {//添加监听
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();                     //准备完成后直接开始播放
                ivMusicPlay.setVisibility(View.GONE);
                ivMusicPause.setVisibility(View.VISIBLE);
                progress_Dialog.dismiss();
                flag = false;
                UIhandle.sendEmptyMessage(1);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                isPause = true;
                ivMusicPlay.setVisibility(View.VISIBLE);
                ivMusicPause.setVisibility(View.GONE);
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
            }
        });
    }



    /**
     * On the first play of a track, play() resets the player, loads path and prepares it
     * asynchronously, and the dialog stays up until onPrepared. Later calls only resume when
     * isPause is set. A data-source IOException is only logged.
     */
    private void play() {
        Log.e("iiiipppp", "" + isFir);


        try {
            if (mediaPlayer == null) {
                initMediaPlayer();
            }
            if (isFir) {
                progress_Dialog.show();
                isFir = false;
                Log.e("iiiiisssssss", "" + isFir);
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();
            } else {
                if (isPause) {
                    mediaPlayer.start();
                    isPause = false;
                    ivMusicPlay.setVisibility(View.GONE);
                    ivMusicPause.setVisibility(View.VISIBLE);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {

    }
    /**
     * Returns null and sends no request body of its own.
     */
    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The call-state listener registered in onCreate goes with the screen.
        tm.listen(listener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    /**
     * When the video player handles the back press itself, nothing else happens. Otherwise the
     * screen closes and the audio player is freed.
     */
    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Only the ringing state acts: it stops video and pauses audio, with the icons updated. Idle
     * and in-call states are just logged, so playback does not resume when the call ends.
     */
    private class MyListener extends PhoneStateListener{
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            Log.d("qcl111","state"+state);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://空闲
                    try {
                        Log.v("myService", "空闲状态");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING://铃响
                    try {
                        Log.v("myService", "铃响状态");
                        Jzvd.releaseAllVideos();
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                            isPause = true;
                            ivMusicPlay.setVisibility(View.VISIBLE);
                            ivMusicPause.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://通话
                    try {
                        Log.v("myService", "通话状态");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
