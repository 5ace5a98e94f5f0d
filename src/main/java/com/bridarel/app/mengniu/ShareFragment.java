/*
 * Shows one category of shareable posts as a paged list, and lets the user copy, share or save
 * each post's text, images or video. init() loads the first page into a fresh
 * ShareModelListAdapter through MyStringCallback, and initAddData() appends later pages through
 * MyAddCallback. Both build the same request from the stored token, the category taken from the
 * arguments, and the shared page counter. The adapter calls back into checkGroup and doSetcrease,
 * which open a bottom sheet of share and download actions or a full-screen photo preview. Shares
 * and downloads that complete are reported to the server through initShareActive.
 */
package com.bridarel.app.mengniu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.baseadapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.baseadapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridarel.app.mengniu.adapter.ShareModelListAdapter;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.ShareModel;
import com.bridarel.app.mengniu.tool.IsNetWork;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.utils.DataTools;
import com.bridarel.app.mengniu.utils.ImgFileUtils;
import com.bridarel.app.mengniu.utils.PermissionHelper;
import com.bridarel.app.mengniu.utils.PosterXQImgCache;
import com.bridarel.app.mengniu.utils.ShareUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.bottomdialog.BottomDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The fragment is its own permission callback and receives the adapter's share and photo-click
 * events. Each adapter built in MyStringCallback is therefore handed this instance through
 * setShareInterface and setPickInterface.
 */
@SuppressLint("ValidFragment")
public class ShareFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks,
        BGAOnRVItemClickListener, BGAOnRVItemLongClickListener, ShareModelListAdapter.ShareInterface, ShareModelListAdapter.PickInterface {
    /**
     * The category id sent with every list request. The value "0" also makes the first-page
     * handler load the host's header image.
     */
    private String mTitle;
    private static final int PRC_PHOTO_PREVIEW = 1;
    /**
     * The photo grid clicked last. photoPreviewWrapper reads it on the first call and again when
     * EasyPermissions calls it after a grant, so it must stay set until then.
     */
    private BGANinePhotoLayout mCurrentClickNpl;
    /**
     * False while a pull-to-refresh request is running, and true again once the first-page request
     * ends. Every change is pushed into the adapter with setFlag when an adapter exists.
     */
    private boolean flag = true;
    /**
     * 1-based page number shared by both loaders. Refresh and retry reset it to 1, load-more
     * raises it before sending, and a failed load-more lowers it again.
     */
    private int page = 1;
    private ListView lv;
    /**
     * taskAdapter 适配器
     */
    private ShareModelListAdapter taskAdapter;
    /**
     * Rows shown by the adapter. The first-page handler clears it and then replaces it with a new
     * list, so an adapter built earlier keeps the list it was given.
     */
    private List<ShareModel> ArticleList_data;
    public SmartRefreshLayout layout;
    /**
     * Placeholder layout for the empty state. Tapping it starts the list again from page 1.
     */
    RelativeLayout rl_defaut_empty;
    private Type type, type_banner;

    /**
     * 运行时权限管理
     */
    private PermissionHelper mPermissionHelper;
    /**
     * WRITE_RESULT_CODE below is the request code handed to PermissionHelper when the moments or
     * download button finds this permission missing.
     */
    private final static String WRITE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final int WRITE_RESULT_CODE = 12;

    /**
     * The title is sent as category_id in every list request. It travels in the arguments, which
     * the system keeps when it creates the fragment again.
     */
    public static ShareFragment getInstance(String title) {
        ShareFragment sf = new ShareFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        sf.setArguments(args);
        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when the fragment was not created through getInstance, so
        // this line relies on that factory having been used.
        mTitle = getArguments().getString("title");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params on the root of fr_share_card are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.fr_share_card, null);
        // The helper is bound to the host activity. The moments and download buttons in the bottom
        // sheet both check storage permission through it.
        mPermissionHelper = new PermissionHelper(getActivity());

        type = new TypeToken<List<ShareModel>>() {
        }.getType();
        gson = new Gson();
        ArticleList_data = new ArrayList<ShareModel>();

        layout = (SmartRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // The header and footer supply the pull and load animations, and setPrimaryColors tints
        // them with the gold color resource.
        layout.setRefreshHeader(new BezierCircleHeader(mContext));
        layout.setRefreshFooter(new BallPulseFooter(mContext));
        layout.setPrimaryColors(getResources().getColor(R.color.gold));
        lv = (ListView) view.findViewById(R.id.news_list);
        rl_defaut_empty = (RelativeLayout) view.findViewById(R.id.rl_defaut_empty);

        // Retry from the empty state: it drops the rows and the adapter and restarts at page 1.
        // Unlike pull-to-refresh, it does no network check, shows no progress dialog and leaves
        // flag as it is.
        rl_defaut_empty.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ArticleList_data.clear();
                taskAdapter = null;
                page = 1;
                init();
            }
        });

        // 最初的请求加载
        init();

        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The progress dialog is shown before the network check. MyStringCallback.onAfter
                // dismisses it, or the offline branch when no request is sent.
                progress_Dialog.show();
                if (!IsNetWork.isNetWork(mContext)) {
                    showToast("请检查网络连接");
                    progress_Dialog.dismiss();
                    layout.finishRefresh();
                    return;
                } else {
                    // Tells the current adapter that a refresh is running.
                    // MyStringCallback.onAfter sets it back to true.
                    flag = false;
                    if (taskAdapter != null) {
                        taskAdapter.setFlag(flag);
                    }
                    // Refresh restarts at page 1, so the next load-more asks for page 2.
                    page = 1;
                    init();
                }
            }
        });

        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                if (!IsNetWork.isNetWork(mContext)) {
                    showToast("请检查网络连接");
                    // Offline load-more returns before page++, so the counter stays on the last
                    // page that was loaded.
                    layout.finishLoadMore();
                    return;
                } else {
                    // The page advances before the request, so initAddData asks for the next page;
                    // a failed request steps it back.
                    page++;
                    initAddData();
                }
            }
        });
        return view;
    }

    private void initAddData() {
        // Path and query of the list request, built the same way as in init().
        String request_para = null;
        try {
            // Example: with token "abc" stored, mTitle "3" and page 2, this gives
            // "/api/share/index?token=abc&category_id=3&page=2". With no token stored, the literal
            // "0" is sent.
            request_para = "/api/share/index?token="
                    + mSharedPreferences.getString("token", "0")
                    + "&category_id=" + mTitle
                    + "&page=" + page;
            System.out.println("StartActivity_request_para" + request_para);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path is appended to the new_url base and is also posted as the body, with the
        // Constants.jsonReq media type. MyAddCallback adds the result to the existing adapter.
        OkHttpUtils.postString().mediaType(Constants.jsonReq)
                .url(getActivity().getResources().getString(R.string.new_url) + request_para)
                .content(request_para).build().execute(new MyAddCallback());


    }

    /**
     * 加载第一页数据
     */
    private void init() {
        String request_para = null;
        // The adapter is dropped before sending. Until MyStringCallback builds the next one, a
        // load-more response has no adapter to add its rows to.
        taskAdapter = null;
        try {
            request_para = "/api/share/index?token="
                    + mSharedPreferences.getString("token", "0")
                    + "&category_id=" + mTitle
                    + "&page=" + page;
            System.out.println("StartActivity_request_para" + request_para);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // MyStringCallback rebuilds the list and adapter from this response instead of appending.
        OkHttpUtils.postString().mediaType(Constants.jsonReq)
                .url(getActivity().getResources().getString(R.string.new_url) + request_para)
                .content(request_para).build().execute(new MyStringCallback());


    }

    /**
     * 图片放大预览
     */
    @AfterPermissionGranted(PRC_PHOTO_PREVIEW)
    private void photoPreviewWrapper() {
        // Returns without doing anything when no grid click has been recorded through doSetcrease.
        if (mCurrentClickNpl == null) {
            return;
        }
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With storage permission, the preview opens straight away. Without it, EasyPermissions
        // asks, and @AfterPermissionGranted(PRC_PHOTO_PREVIEW) runs this method again once the
        // permission is granted.
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            // 保存图片的目录
            File downloadDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerDownload");

            BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(getActivity())
                    .saveImgDir(downloadDir); // 保存图片的目录，如果传 null，则没有保存图片功能

            // One image previews just the clicked item. Several images pass the whole list and
            // start at the clicked position. With zero items neither branch runs, and the activity
            // starts with only the save directory set.
            if (mCurrentClickNpl.getItemCount() == 1) {
                // 预览单张图片
                photoPreviewIntentBuilder.previewPhoto(mCurrentClickNpl.getCurrentClickItem());
            } else if (mCurrentClickNpl.getItemCount() > 1) {
                // 预览多张图片
                photoPreviewIntentBuilder.previewPhotos(mCurrentClickNpl.getData())
                        .currentPosition(mCurrentClickNpl.getCurrentClickItemPosition()); // 当前预览图片的索引
            }
            startActivity(photoPreviewIntentBuilder.build());
        } else {
            EasyPermissions.requestPermissions(this, "图片预览需要以下权限:\n\n1.访问设备上的照片", PRC_PHOTO_PREVIEW, perms);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and reruns the annotated preview method. Without this line, granting
        // the permission would not reopen the preview.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the preview request code produces a toast. Denials for any other request code pass
        // silently.
        if (requestCode == PRC_PHOTO_PREVIEW) {
            showToast("您拒绝了「图片预览」所需要的相关权限!");
        }
    }

    /**
     * 分享/下载 底部弹窗
     */
    @Override
    public void checkGroup(final int pos, final ShareModel shareModel) {
        // Builds the share sheet on the activity's support fragment manager with
        // dialog_share_layout, a light dim and dismissal on outside taps. The pos argument is not
        // read.
        final BottomDialog bottomDialog = BottomDialog.create(getActivity().getSupportFragmentManager());
        bottomDialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                // bindView runs when the sheet's view is created. The post's text therefore
                // replaces the clipboard as soon as the sheet opens, before any button is pressed.
                ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(shareModel.getShare_content());
                showToast("文字内容已复制到剪贴板。");

                final RelativeLayout wchat = (RelativeLayout) v.findViewById(R.id.rl_wchat);
                final RelativeLayout moments = (RelativeLayout) v.findViewById(R.id.rl_moments);
                final RelativeLayout download = (RelativeLayout) v.findViewById(R.id.rl_download);
                TextView tv_wx_circle = (TextView) v.findViewById(R.id.tv_wx_circle);

                // An is_video of "1" marks a video post: the friends row is hidden and the moments
                // row gets the manual-posting label. For image posts all three rows show. The
                // moments label then depends on whether there is exactly one image, which matches
                // the single and multi branches of the moments click handler.
                if ("1".equals(shareModel.getIs_video())) {
                    wchat.setVisibility(View.GONE);
                    moments.setVisibility(View.VISIBLE);
                    download.setVisibility(View.VISIBLE);
                    tv_wx_circle.setText("手动发圈");
                } else {
                    wchat.setVisibility(View.VISIBLE);
                    moments.setVisibility(View.VISIBLE);
                    download.setVisibility(View.VISIBLE);
                    if (shareModel.getShare_images().size() == 1) {
                        tv_wx_circle.setText("朋友圈");
                    } else {
                        tv_wx_circle.setText("手动发圈");
                    }

                }

                // Starts shareF and closes the sheet at once. Multi-image sharing carries on in a
                // background thread after the sheet is gone.
                wchat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareF(shareModel);
                        bottomDialog.dismiss();
                    }
                });

                moments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without storage permission, the click only requests it and leaves the
                        // sheet open. The user has to tap again once it is granted.
                        if (!mPermissionHelper.checkPermission(WRITE_PERMISSION)) {
                            mPermissionHelper.permissionsCheck(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    WRITE_RESULT_CODE);
                        } else {
                            if ("1".equals(shareModel.getIs_video())) { // video
                                final File filed = Environment.getExternalStorageDirectory();
                                // The target folder is "sdcard/download/" under the external
                                // storage root, and the file is named by the current millisecond
                                // time plus ".mp4". mkdir creates only the last folder level, so
                                // it does not create a missing "sdcard" folder above it.
                                final String dirName = filed.getPath() + "/" + "sdcard/download/";
                                final String videoName = System.currentTimeMillis() + ".mp4";
                                File f = new File(dirName);
                                if (!f.exists()) {
                                    f.mkdir();
                                }
                                // OkGo streams the video into dirName plus videoName through
                                // FileCallback. The tag is this click listener, and the header and
                                // parameter pairs are sent exactly as written.
                                OkGo.<File>get(shareModel.getVideo())
                                        .tag(this)                       //请求的 tag, 主要用于取消对应的请求
                                        .headers("header1", "headerValue1")
                                        .params("param1", "paramValue1")
                                        .execute(new FileCallback(dirName, videoName) {
                                            @Override
                                            public void onSuccess(Response<File> response) {
                                                Toast.makeText(getActivity(), "视频下载完成。", Toast.LENGTH_LONG).show();
                                                scanFile(getActivity(), dirName + videoName);
                                                initShareActive("video");

                                                Intent intent = new Intent();
                                                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                                                intent.setAction(Intent.ACTION_MAIN);
                                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.setComponent(cmp);
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void onError(Response<File> response) {
                                                // A failed download only shows a toast. Nothing is
                                                // reported and no other app is opened.
                                                Toast.makeText(getActivity(), "下载出错。", Toast.LENGTH_LONG).show();
                                            }
                                        });

                            } else { // image
                                // A single image goes to WEIXIN_CIRCLE through ShareAction with a
                                // fixed text instead of the post's content. umShareListener
                                // reports the share when it succeeds.
                                if (shareModel.getShare_images().size() == 1) { // 单 image
                                    UMImage image = new UMImage(getActivity(), shareModel.getShare_images().get(0));//网络图片
                                    new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                            .withText("好物小铺").withMedia(image)
                                            .setCallback(umShareListener).share();
                                } else {// 多 image
                                    // Each image is loaded asynchronously by Glide and saved in
                                    // onResourceReady under a name made from the current
                                    // millisecond time.
                                    for (int i = 0; i < shareModel.getShare_images().size(); i++) {
                                        Glide.with(getActivity())
                                                .asBitmap()
                                                .load(shareModel.getShare_images().get(i))
                                                .into(new SimpleTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                        ImgFileUtils.downloadBitmap(getActivity(), resource, "" + System.currentTimeMillis());
                                                    }
                                                });
                                    }

                                    // This toast, the report and the app launch run right after
                                    // the loads are queued, not after onResourceReady has saved
                                    // them. The other app can therefore open before every image is
                                    // on disk.
                                    Toast.makeText(getActivity(), "图片下载完成。", Toast.LENGTH_LONG).show();
                                    try {
                                        initShareActive("img");

                                        Intent intent = new Intent();
                                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                                        intent.setAction(Intent.ACTION_MAIN);
                                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setComponent(cmp);
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(mContext, "检测到您的手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT).show();
                                    }

                                }

                            }

                            // The sheet closes once the chosen branch has started its work,
                            // whether a download, a share or a queue of image loads.
                            bottomDialog.dismiss();

                        }
                    }
                });

                // Download follows the same permission check and saving steps as moments, but it
                // only saves: it sends no report and opens no other app.
                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!mPermissionHelper.checkPermission(WRITE_PERMISSION)) {
                            mPermissionHelper.permissionsCheck(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    WRITE_RESULT_CODE);
                        } else {
                            if ("1".equals(shareModel.getIs_video())) { // video
                                final File filed = Environment.getExternalStorageDirectory();
                                final String dirName = filed.getPath() + "/" + "sdcard/download/";
                                final String videoName = System.currentTimeMillis() + ".mp4";
                                File f = new File(dirName);
                                if (!f.exists()) {
                                    f.mkdir();
                                }
                                OkGo.<File>get(shareModel.getVideo())
                                        .tag(this)                       //请求的 tag, 主要用于取消对应的请求
                                        .headers("header1", "headerValue1")
                                        .params("param1", "paramValue1")
                                        .execute(new FileCallback(dirName, videoName) {
                                            @Override
                                            public void onSuccess(Response<File> response) {
                                                Toast.makeText(getActivity(), "视频下载完成。", Toast.LENGTH_LONG).show();
                                                scanFile(getActivity(), dirName + videoName);
                                            }

                                            @Override
                                            public void onError(Response<File> response) {
                                                Toast.makeText(getActivity(), "下载出错。", Toast.LENGTH_LONG).show();
                                            }
                                        });

                            } else { // image
                                // Images are saved asynchronously as each load completes. The
                                // toast below is shown as soon as all the loads are queued.
                                for (int i = 0; i < shareModel.getShare_images().size(); i++) {
                                    Glide.with(getActivity())
                                            .asBitmap()
                                            .load(shareModel.getShare_images().get(i))
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    ImgFileUtils.downloadBitmap(getActivity(), resource, "" + System.currentTimeMillis());
                                                }
                                            });
                                }

                                Toast.makeText(getActivity(), "图片下载完成。", Toast.LENGTH_LONG).show();

                            }

                            bottomDialog.dismiss();


                        }
                    }
                });

            }
        }).setLayoutRes(R.layout.dialog_share_layout)
                .setDimAmount(0.15f)
                .setCancelOutside(true)
                .setTag("BottomDialog")
                .show();

    }

    /**
     * share 接口
     */
    private void initShareActive(String kind) {
        String request_para = null;
        try {
            // A kind of "img" reports to share_text, and any other value, such as "video", reports
            // to share_video. A missing user_id is sent as "0".
            if (kind.equals("img")) {
                request_para = "/api/active/share_text?userid=" + mSharedPreferences.getString("user_id", "0");
            } else {
                request_para = "/api/active/share_video?userid=" + mSharedPreferences.getString("user_id", "0");
            }
            System.out.println("StartActivity_request_para" + request_para);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same path is used as URL suffix and as body. ActiveStringCallback handles the reply
        // and changes nothing on screen.
        OkHttpUtils.postString().mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para).build().execute(new ActiveStringCallback());
    }

    @Override
    public void doSetcrease(BGANinePhotoLayout ninePhotoLayout, View v, int pos,
                            String model, List<String> models) {
        // The grid is stored before the preview is attempted, so a preview resumed after a
        // permission grant still knows which grid and item were clicked.
        mCurrentClickNpl = ninePhotoLayout;
        photoPreviewWrapper();

    }

    /**
     * Starts the given activity with the optional extras. overridePendingTransition(0, 0) removes
     * the open animation.
     */
    public void Jump_intent(Class<?> classObject, Bundle bundle) {
        Intent intent = new Intent(mContext, classObject);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * The result for requestCode is delivered to this fragment's onActivityResult, because the
     * fragment rather than its activity starts the intent.
     */
    public void Jump_intent_result(Class<?> classObject, Bundle bundle, int requestCode) {
        Intent intent = new Intent(mContext, classObject);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int pos) {

    }

    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int pos) {
        // Returning true marks the long click as handled.
        return true;
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Handles replies to initShareActive. It logs the response or error and leaves the UI alone.
     */
    public class ActiveStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);

        }

        @Override
        public void onAfter() {
            super.onAfter();

        }

        @Override
        public void inProgress(float progress) {
        }

        @Override
        public void onError(Request request, Exception e) {

            System.out.println("request" + request + "|Exception" + e);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("banner_response=" + response);
            try {
                JSONObject jo = new JSONObject(response);
                boolean success = jo.getString("code").equals("1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared callback for the ShareAction calls in checkGroup, shareF and shareC. Each successful
     * share through it shows a toast and is reported as "img", including single-image shares to
     * friends.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), "成功了", Toast.LENGTH_LONG).show();
            initShareActive("img");

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Handles the first-page response and rebuilds the list, the adapter and the header image.
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);

        }

        /**
         * Runs once the request is over. It closes the progress dialog shown by pull-to-refresh
         * and clears the refreshing state in the adapter.
         */
        @Override
        public void onAfter() {
            super.onAfter();
            progress_Dialog.dismiss();
            flag = true;
            if (taskAdapter != null) {
                taskAdapter.setFlag(flag);
            }
        }

        @Override
        public void inProgress(float progress) {


        }

        @Override
        public void onError(Request request, Exception e) {

            System.out.println("request" + request + "|Exception" + e);
        }


        @Override
        public void onResponse(String response) {
            DataTools.showLog("share_response=", response);
            try {

                JSONObject jo = new JSONObject(response);
                // The code field must be the string "1". For any other code the old list stays on
                // screen, and only the finally block runs.
                boolean success = "1".equals(jo.getString("code"));
                if (success) {
                    if (jo.getString("data") != "null") {
                        rl_defaut_empty.setVisibility(View.GONE);


                        JSONObject jObject = jo.optJSONObject("data");
                        Log.e("aaaaaa", jObject.toString());


                        // Category "0" also loads data.url into ShareActivity.iv_header, a static
                        // view of the host activity, which must already exist.
                        if (mTitle.equals("0")) {
                            Glide.with(mContext).load(jObject.getString("url")).into(ShareActivity.iv_header);
                        }

                        // The old list is cleared and then swapped for a new one. The adapter
                        // built from the old list is replaced a few lines below.
                        ArticleList_data.clear();
                        ArticleList_data = new ArrayList<ShareModel>();
                        JSONArray jaArray = jObject.optJSONArray("list");
                        // Each item is copied field by field with optString, so a missing field
                        // becomes an empty string. Every item needs a share_images array, because
                        // its length is read; without one the loop throws and the outer catch
                        // drops the whole page.
                        for (int i = 0; i < jaArray.length(); i++) {
                            JSONObject data = jaArray.optJSONObject(i);
                            ShareModel shareModel = new ShareModel();
                            shareModel.setId(data.optString("id"));
                            shareModel.setShare_id(data.optString("share_id"));
                            shareModel.setShare_content(data.optString("share_content"));
                            shareModel.setIsdel(data.optString("isdel"));
                            shareModel.setCreatetime(data.optString("createtime"));
                            shareModel.setIs_video(data.optString("is_video"));
                            shareModel.setVideo_1(data.optString("video_1"));
                            shareModel.setShare_name(data.optString("share_name"));
                            shareModel.setShare_avatar(data.optString("share_avatar"));
                            shareModel.setShare_time(data.optString("share_time"));
                            shareModel.setVideo(data.optString("video"));

                            JSONArray jaArray2 = data.optJSONArray("share_images");
                            ArrayList<String> li_share_images = new ArrayList<String>();
                            for (int j = 0; j < jaArray2.length(); j++) {
                                li_share_images.add(jaArray2.optString(j));
                            }
                            shareModel.setShare_images(li_share_images);

                            ArticleList_data.add(shareModel);
                        }
                        // A new adapter is built on every first-page load and wired back to this
                        // fragment for share and photo clicks.
                        taskAdapter = new ShareModelListAdapter(mContext, ArticleList_data);
                        taskAdapter.setShareInterface(ShareFragment.this);
                        taskAdapter.setPickInterface(ShareFragment.this);
                        lv.setAdapter(taskAdapter);

                    } else {
                        rl_defaut_empty.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Ends the refresh animation however parsing went, including after an exception.
                if (layout != null) {
                    layout.finishRefresh();
                }
            }
        }
    }

    /**
     * Handles later pages and appends their rows to the adapter built by MyStringCallback.
     */
    public class MyAddCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);

        }

        @Override
        public void onAfter() {
            super.onAfter();
            progress_Dialog.dismiss();
            // Closes the progress dialog and ends the load-more animation, for success and failure
            // alike.
            layout.finishLoadMore();
        }

        @Override
        public void inProgress(float progress) {


        }

        @Override
        public void onError(Request request, Exception e) {

            System.out.println("request" + request + "|Exception" + e);
            // The page was not loaded, so the next load-more asks for it again.
            page--;
            layout.finishLoadMore();
        }


        @Override
        public void onResponse(String response) {
            DataTools.showLog("share_response=", response);
            try {

                JSONObject jo = new JSONObject(response);
                boolean success = "1".equals(jo.getString("code"));
                if (success) {
                    if (jo.getString("data") != "null") {
                        rl_defaut_empty.setVisibility(View.GONE);
                        // Rows for this page are collected in a separate list and passed to the
                        // adapter in one addData call.
                        List<ShareModel> articleList_data = new ArrayList<ShareModel>();

                        JSONObject jObject = jo.optJSONObject("data");
                        Log.e("aaaaaa", jObject.toString());

                        JSONArray jaArray = jObject.optJSONArray("list");
                        for (int i = 0; i < jaArray.length(); i++) {
                            JSONObject data = jaArray.optJSONObject(i);
                            ShareModel shareModel = new ShareModel();
                            shareModel.setId(data.optString("id"));
                            shareModel.setShare_id(data.optString("share_id"));
                            shareModel.setShare_content(data.optString("share_content"));
                            shareModel.setIsdel(data.optString("isdel"));
                            shareModel.setCreatetime(data.optString("createtime"));
                            shareModel.setIs_video(data.optString("is_video"));
                            shareModel.setVideo_1(data.optString("video_1"));
                            shareModel.setShare_name(data.optString("share_name"));
                            shareModel.setShare_avatar(data.optString("share_avatar"));
                            shareModel.setShare_time(data.optString("share_time"));
                            shareModel.setVideo(data.optString("video"));

                            JSONArray jaArray2 = data.optJSONArray("share_images");
                            ArrayList<String> li_share_images = new ArrayList<String>();
                            for (int j = 0; j < jaArray2.length(); j++) {
                                li_share_images.add(jaArray2.optString(j));
                            }
                            shareModel.setShare_images(li_share_images);

                            articleList_data.add(shareModel);
                        }
                        // Needs the adapter built by a first-page response. Without it the call
                        // throws and the catch below swallows it, so this page's rows are not
                        // shown.
                        taskAdapter.addData(articleList_data);

                    } else {
                        layout.finishLoadMore();
                        showToast("没有东西啦~~~");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Also ends any refresh animation. The load-more animation is ended in onAfter.
                if (layout != null) {
                    layout.finishRefresh();
                }
            }
        }
    }

    /**
     * Shares a post to WEIXIN friends. With several images it first clears PosterXQImgCache and
     * the saved-image folder, so that the cache only counts this post's pictures, then downloads,
     * saves and shares them on a worker thread.
     */
    private void shareF(final ShareModel shareModel) {
        if (shareModel.getShare_images().size() > 1) {
            //清理缓存
            PosterXQImgCache.getInstance().removeImgCache();
            //删除文件
            ImgFileUtils.deleteDir();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 子线程中不能更新UI
                    for (int i = 0; i < shareModel.getShare_images().size(); i++) {
                        try {
                            // get() blocks until Glide has loaded the image as a 500 by 500
                            // centre-cropped bitmap, which is why this loop runs off the main
                            // thread.
                            Bitmap bitmap = Glide.with(getActivity()).asBitmap().load(shareModel.getShare_images().get(i)).
                                    apply(RequestOptions.centerCropTransform()).
                                    into(500, 500).get();
                            //保存图片
                            ImgFileUtils.saveBitmap(getActivity(), bitmap, "" + System.currentTimeMillis());
                            //获取缓存
                            List<String> imgCache = PosterXQImgCache.getInstance().getImgCache();
                            System.out.println("ccc_Share_images=" + shareModel.getShare_images().size());
                            System.out.println("ccc_imgCache=" + imgCache.size());

                            // Sharing starts only in the pass where the cache holds as many paths
                            // as the post has images. Example: with 3 images that succeed, the
                            // counts after saving are 1, 2 and 3, so the share runs on the third
                            // pass. A failed image is caught per pass and the loop goes on.
                            if (shareModel.getShare_images().size() == imgCache.size()) {
                                Uri[] uris = new Uri[imgCache.size()];
                                for (int j = 0; j < imgCache.size(); j++) {
                                    File f = new File(imgCache.get(j));
                                    uris[j] = Uri.fromFile(f);
                                }

                                //分享
                                ShareUtils shareUtils = new ShareUtils(getActivity(), shareModel.getShare_content());
                                shareUtils.setUri(uris);
                                shareUtils.shareWXSomeImg(getActivity(), uris);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();

            // The report is sent right away on the calling thread, before the worker has saved or
            // shared anything.
            initShareActive("img");
        } else {
            // A single image goes through ShareAction to WeChat friends, and
            // umShareListener.onResult reports the share. An empty image list takes this branch
            // too and shares the text alone.
            UMImage image = shareModel.getShare_images().isEmpty() ? null : new UMImage(getActivity(), shareModel.getShare_images().get(0));//网络图片
            new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withText(shareModel.getShare_content())
                    .withMedia(image)
                    .setCallback(umShareListener)
                    .share();
        }
    }

    /**
     * Same steps as shareF, aimed at the moments feed through shareweipyqSomeImg and
     * WEIXIN_CIRCLE. Here one try wraps the whole loop, so the first failed image stops the rest,
     * and the multi-image branch sends no report.
     */
    private void shareC(final ShareModel shareModel) {
        if (shareModel.getShare_images().size() > 1) {
            //清理缓存
            PosterXQImgCache.getInstance().removeImgCache();
            //删除文件
            ImgFileUtils.deleteDir();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 子线程中不能更新UI

                    try {

                        for (int i = 0; i < shareModel.getShare_images().size(); i++) {
                            Bitmap bitmap = Glide.with(getActivity()).asBitmap().load(shareModel.getShare_images().get(i)).
                                    apply(RequestOptions.centerCropTransform()).
                                    into(500, 500).get();
                            //保存图片
                            ImgFileUtils.saveBitmap(getActivity(), bitmap, "" + System.currentTimeMillis());
                            //获取缓存
                            List<String> imgCache = PosterXQImgCache.getInstance().getImgCache();
                            System.out.println("ccc_Share_images=" + shareModel.getShare_images().size());
                            System.out.println("ccc_imgCache=" + imgCache.size());

                            if (shareModel.getShare_images().size() == imgCache.size()) {
                                Uri[] uris = new Uri[imgCache.size()];
                                for (int j = 0; j < imgCache.size(); j++) {
                                    File f = new File(imgCache.get(j));
                                    uris[j] = Uri.fromFile(f);
                                }

                                //分享朋友圈
                                ShareUtils shareUtils = new ShareUtils(getActivity(), shareModel.getShare_content());
                                shareUtils.setUri(uris);
                                shareUtils.shareweipyqSomeImg(getActivity(), uris);
                            }

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            UMImage image = shareModel.getShare_images().isEmpty() ? null : new UMImage(getActivity(), shareModel.getShare_images().get(0));//网络图片
            new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withText(shareModel.getShare_content())
                    .withMedia(image)
                    .setCallback(umShareListener)
                    .share();
        }
    }

    /**
     * Makes a downloaded video visible to gallery apps in two ways: it broadcasts a media-scan
     * request for the path and inserts a row into the external video table.
     */
    private void scanFile(Context context, String filePath) {
        //第一种方式：通知媒体扫描该文件
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        context.sendBroadcast(scanIntent);
        //第二种方式插入当前视频
        File file = new File(filePath);
        ContentResolver resolver = getActivity().getContentResolver();
        // Row values are built from the file as it is now, stamped with the current millisecond
        // time.
        ContentValues values = getVideoContentValues(getActivity(), file, System.currentTimeMillis());
        resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Builds a MediaStore video row from a file: the name is used as both title and display name,
     * the MIME type is fixed, and the same time value fills all three date columns. Path and
     * length are read from the file when this is called, so the file should be fully written
     * first.
     */
    public static ContentValues getVideoContentValues(Context context, File file, long time) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/3gp");
        values.put(MediaStore.Video.Media.DATE_TAKEN, Long.valueOf(time));
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, Long.valueOf(time));
        values.put(MediaStore.MediaColumns.DATE_ADDED, Long.valueOf(time));
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, Long.valueOf(file.length()));
        return values;
    }
}
