/*
 * Shows one message handed over by the caller and tells the server it has been read. findViewById
 * takes the MessageModel from the launching intent, fills the title, time and content views, then
 * calls init to post the isRead request. MyStringCallback handles the reply by asking the message
 * list screen to refresh its unread marker. The back button just finishes the activity.
 */
package com.bridarel.app.mengniu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.MessageModel;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends BaseActivity {
    ImageView iv_1;
    TextView tv_1, tv_2;
    ImageButton title_left_btn;
    TextView title_textview;
    /**
     * Set once in findViewById from the intent extras; init and the views read its id, creation
     * time and content.
     */
    MessageModel messageModel=null;//消息
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_message_detail);
    }

    @Override
    public void findViewById() {
        // The intent must carry extras with a MessageModel under "messageModel"; otherwise bundle
        // or messageModel is null and the setText calls below throw.
        bundle=getIntent().getExtras();
        messageModel= (MessageModel) bundle.getSerializable("messageModel");
        title_left_btn=(ImageButton)findViewById(R.id.title_left_btn);
        title_textview=(TextView)findViewById(R.id.title_textview);
        title_textview.setText("消息");
        iv_1=(ImageView)findViewById(R.id.iv_1);
        tv_1=(TextView)findViewById(R.id.tv_1);
        tv_1.setText(messageModel.getCreatetime());
        tv_2=(TextView)findViewById(R.id.tv_2);
        tv_2.setText(messageModel.getContent());
        init();
    }

    /**
     * The query string goes both onto the base URL and into the body; a missing token falls back
     * to "0", so the request is still sent with token=0.
     */
    private void init() {
        String para=null;
        try {
            para="/api/message/isRead"
                    +"?token="+mSharedPreferences.getString("token", "0")
                    +"&message_id="+messageModel.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url)+para)
                .content(para)
                .build()
                .execute(new MyStringCallback());
    }

    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request)
        {
            super.onBefore(request);
        }

        @Override
        public void onAfter()
        {
            super.onAfter();
        }

        @Override
        public void onError(Request request, Exception e)
        {
            System.out.println("request"+request+"|Exception"+e);
        }

        @Override
        public void onResponse(String response)
        {
            System.out.println("messageisRead_response="+response);
            try {
                JSONObject json=new JSONObject(response);
                // The JSONObject constructor throws on non-JSON text and getString throws when
                // there is no code key; both land in the catch, so the refresh below is skipped.
                String code=json.getString("code");
                if("1".equals(code)){

                }
                // Runs for any parsed code, not only "1"; the static listener is null-checked so
                // this screen still works when none is registered.
                if(MineMessageActivity.refreshRedListener!=null){
                    MineMessageActivity.refreshRedListener.refreshRed();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void inProgress(float progress)
        {
        }

    }

    @Override
    public void setListener() {
        title_left_btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void Jump_intent(Class<?> cla, Bundle bundle) {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
}
