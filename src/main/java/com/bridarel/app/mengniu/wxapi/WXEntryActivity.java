/*
 * Receives WeChat login results and runs a chain of HTTP requests, each started from the previous
 * callback's onResponse. The chain goes from auth code to access token (or to the refresh-token
 * request on an error reply), then to user info, then posts the avatar and nickname to the app's
 * own backend. State is shared through the private "data" preferences: refresh_token is written
 * there, and user_id and token are read from there. onResp must run first, because it assigns the
 * preference fields that every callback later uses.
 */
package com.bridarel.app.mengniu.wxapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bridarel.app.mengniu.R;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.utils.ApplicationClass;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    /**
     * Assigned in onResp, not in onCreate, so the callbacks depend on onResp having run before
     * they fire.
     */
    public SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor shared_editor;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Routes the incoming WeChat intent to onReq or onResp on this activity, using the shared
        // API object held by ApplicationClass.
        ApplicationClass.mWxApi.handleIntent(getIntent(), WXEntryActivity.this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        mSharedPreferences=getSharedPreferences("data", Context.MODE_PRIVATE);
        shared_editor=getSharedPreferences("data", Context.MODE_PRIVATE).edit();

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Log.i("WXTest", "onResp OK");
                // Only a login (SendAuth) response starts the token chain. Other successful
                // responses just reach finish().
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp sendResp = (SendAuth.Resp) resp;
                    code=sendResp.code;
                    Log.i("WXTest", "onResp code = "+code);
                    initAccesToken(code);

                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.i("WXTest", "onResp ERR_USER_CANCEL ");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.i("WXTest", "onResp ERR_AUTH_DENIED");
                break;
            default:
                Log.i("WXTest", "onResp default errCode " + resp.errCode);
                break;
        }
        // Every branch ends here, including right after the token request is queued. The rest of
        // the chain carries on in the asynchronous callbacks.
        finish();
    }

    private void initAccesToken(String code){
        String request_para=null;
        try {
            request_para="https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="+code+"&grant_type=authorization_code";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same query-string URL is used both as the target and as the posted body. The
        // parameters actually travel in the URL.
        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(request_para)
                .content(request_para)
                .build()
                .execute(new AccessTokenCallback());

    }

    private void initRefreshAccessToken(String refresh_token){
        String request_para=null;
        try {
            // Uses the refresh_token that AccessTokenCallback stored earlier. If none was ever
            // stored, the empty default is sent.
            request_para="https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=YOUR_WX_APP_ID&grant_type=refresh_token&refresh_token="+refresh_token;
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(request_para)
                .content(request_para)
                .build()
                .execute(new RefreshAccessTokenCallback());

    }

    private void initUserInfo(String token,String openid){
        String request_para=null;
        try {
            // Needs the access token and openid taken from either token callback's JSON reply.
            request_para="https://api.weixin.qq.com/sns/userinfo?access_token="+token+"&openid="+openid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(request_para)
                .content(request_para)
                .build()
                .execute(new InfoCallback());

    }

    private void initUpdataInfo(String headImgUrl,String nickname){
        String request_para=null;
        try {
            // user_id and token fall back to "0" when they are missing from preferences.
            request_para="/api/user/weixin?userid="+mSharedPreferences.getString("user_id","0")+
                    "&token="+mSharedPreferences.getString("token","0")+
                    "&avatar="+headImgUrl+"&nickname="+nickname;
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url)+request_para)
                .content(request_para)
                .build()
                .execute(new UPdataCallback());

    }

    /**
     * Handles the last step of the chain. A JSON reply whose "code" is "1" shows a success toast.
     * The finally block calls finish() on every outcome, including parse failures, so the activity
     * closes whatever the backend answers.
     */
    public class UPdataCallback extends StringCallback {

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

        /**
         * A network failure stops the chain here with no message to the user.
         */
        @Override
        public void onError(Request request, Exception e) {

        }

        @Override
        public void onResponse(String response) {
            System.out.println("my_response="+response);
            try{
                JSONObject mJSONObject=new JSONObject(response);
                if("1".equals(mJSONObject.getString("code"))){
                    Toast.makeText(WXEntryActivity.this,"授权成功", Toast.LENGTH_SHORT).show();
                    finish();
                }

            }catch (Exception e){
                finish();
                e.printStackTrace();
            }finally {
                finish();
            }

        }
    }

    /**
     * Reads headimgurl and nickname from the user-info reply. If either field is missing,
     * getString throws, the exception is only printed, and the backend update never runs.
     */
    public class InfoCallback extends StringCallback {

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

        }

        @Override
        public void onResponse(String response) {
            System.out.println("my_response="+response);

            try{
                JSONObject mJSONObject=new JSONObject(response);
                String headImgUrl=mJSONObject.getString("headimgurl");
                String nickname=mJSONObject.getString("nickname");

                initUpdataInfo(headImgUrl,nickname);
            }catch (Exception e){

                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the same access_token and openid fields as the first token reply. Unlike
     * AccessTokenCallback, it does not store the returned refresh_token.
     */
    public class  RefreshAccessTokenCallback extends StringCallback {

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

        }

        @Override
        public void onResponse(String response) {
            System.out.println("my_response="+response);

            try{
                JSONObject mJSONObject=new JSONObject(response);
                String accessToken=mJSONObject.getString("access_token");
                String openid=mJSONObject.getString("openid");

                initUserInfo(accessToken,openid);
            }catch (Exception e){

                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the first token reply. It chooses between the refresh path and the user-info path by
     * checking the raw text for "errcode".
     */
    public class AccessTokenCallback extends StringCallback {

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

        }

        @Override
        public void onResponse(String response) {
            System.out.println("my_response="+response);
            // On an error response, fall back to the stored refresh token
            if (response.contains("errcode")){
                initRefreshAccessToken(mSharedPreferences.getString("refresh_token",""));
            }else {
                try{
                    JSONObject mJSONObject=new JSONObject(response);
                    // The refresh token is read first, so a reply without it throws before
                    // initUserInfo is reached. commit() writes synchronously, so the value is
                    // stored before the next request starts.
                    shared_editor.putString("refresh_token",mJSONObject.getString("refresh_token")).commit();
                    String accessToken=mJSONObject.getString("access_token");
                    String openid=mJSONObject.getString("openid");

                    initUserInfo(accessToken,openid);
                }catch (Exception e){

                    e.printStackTrace();
                }
            }

        }
    }
}
