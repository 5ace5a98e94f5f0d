/*
 * Receives WeChat Pay results and decides where the user goes next from the "pay_loc" value in the
 * private "data" preferences. Depending on that value and on success, cancel or failure, it closes
 * named screens through ApplicationClass.destoryActivity, opens the order list or the success
 * screen, or simply finishes. For a successful "shopMessage" payment it instead posts an approval
 * request and lets MessageAgreeCallback close the activity. Responses that are not payment results
 * are ignored, and the activity stays open.
 */
package com.bridarel.app.mengniu.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bridarel.app.mengniu.ApplySuccessActivity;
import com.bridarel.app.mengniu.MyOrderListActivity;
import com.bridarel.app.mengniu.R;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.utils.ApplicationClass;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Created in onCreate, and onNewIntent reuses it, so onCreate must have run before a new
	 * intent arrives.
	 */
	private IWXAPI api;

    public SharedPreferences mSharedPreferences;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent() reflects the latest delivery, then
        // dispatches that intent to onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	@SuppressLint("LongLogTag")
	@Override
	public void onResp(BaseResp resp) {
		Log.d("payResult", "onPayFinish, errCode = " + resp.errCode);
        mSharedPreferences=getSharedPreferences("data", Context.MODE_PRIVATE);
		// A single Intent is shared by all branches. It is only started in the branches that both
		// set a class and call startActivity.
		Intent intent = new Intent();

		// Non-payment responses skip the whole block, and finish() is never called for them.
		if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Any pay_loc value that no branch names, including the empty default, falls through
            // to the final else and opens MyOrderListActivity.
            if (mSharedPreferences.getString("pay_loc","").equals("shop")){
                ApplicationClass.destoryActivity("shop_buy");
                finish();
            }else if(mSharedPreferences.getString("pay_loc","").equals("shopMessage")){
                // This branch does not finish here. The activity closes when MessageAgreeCallback
                // gets its reply.
                initAgree();
            }else if (mSharedPreferences.getString("pay_loc","").equals("other_goods")){
                intent.setClass(this,MyOrderListActivity.class);
                ApplicationClass.destoryActivity("other_goods");
                ApplicationClass.destoryActivity("order_list");
                startActivity(intent);
                finish();
            }else if(mSharedPreferences.getString("pay_loc","").equals("mr_tihuo")){
                ApplicationClass.destoryActivity("tihuo");
                intent.setClass(WXPayEntryActivity.this, ApplySuccessActivity.class);
                intent.putExtra("type", "tihuo");
                startActivity(intent);
                finish();
            }else if(mSharedPreferences.getString("pay_loc","").equals("mr_buy")){
                intent.setClass(WXPayEntryActivity.this,MyOrderListActivity.class);
                startActivity(intent);
                finish();
            }else{
                intent.setClass(WXPayEntryActivity.this,MyOrderListActivity.class);
                startActivity(intent);
                finish();
            }
		} else if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
            // On cancel, "shop", "shopMessage" and "mr_buy" just close. "other_goods" closes two
            // screens and opens the order list, and "mr_tihuo" closes the pickup screen without
            // opening a success page.
            Toast.makeText(WXPayEntryActivity.this,"取消支付",Toast.LENGTH_SHORT).show();
            if (mSharedPreferences.getString("pay_loc","").equals("shop")){
                finish();
            }else if (mSharedPreferences.getString("pay_loc","").equals("shopMessage")){
                finish();
            }else if (mSharedPreferences.getString("pay_loc","").equals("other_goods")){
                intent.setClass(this,MyOrderListActivity.class);
                ApplicationClass.destoryActivity("other_goods");
                ApplicationClass.destoryActivity("order_list");
                startActivity(intent);
                finish();
            }else if (mSharedPreferences.getString("pay_loc","").equals("mr_tihuo")){
                ApplicationClass.destoryActivity("tihuo");

                finish();
            }else if(mSharedPreferences.getString("pay_loc","").equals("mr_buy")){
                finish();
            }else{
                intent.setClass(WXPayEntryActivity.this, MyOrderListActivity.class);
                startActivity(intent);
                finish();
            }

        }else{
            // The error code is appended to the toast text. In the "other_goods" branch the intent
            // gets a class but startActivity is not called, so only the two named screens are
            // closed.
            Toast.makeText(WXPayEntryActivity.this,"支付失败"+resp.errCode,Toast.LENGTH_SHORT).show();
            if (mSharedPreferences.getString("pay_loc","").equals("shop")){
                finish();
            }else if (mSharedPreferences.getString("pay_loc","").equals("other_goods")) {
                intent.setClass(this, MyOrderListActivity.class);
                ApplicationClass.destoryActivity("other_goods");
                ApplicationClass.destoryActivity("order_list");
                finish();
            }else if(mSharedPreferences.getString("pay_loc","").equals("shopMessage")){
                finish();
            }else if(mSharedPreferences.getString("pay_loc","").equals("mr_tihuo")){
                ApplicationClass.destoryActivity("tihuo");
                finish();
            }else if(mSharedPreferences.getString("pay_loc","").equals("mr_buy")){
                finish();
            }
            else{
                intent.setClass(WXPayEntryActivity.this, MyOrderListActivity.class);
                startActivity(intent);
                finish();
            }
		}
		}
		
	}
    private void initAgree(){
        String request_para=null;
        try {
            // token, user_id and message_id each default to "0" when they are missing from
            // preferences.
            request_para="/api/user/auditing_agree?token="+mSharedPreferences.getString("token","0")+"&userid="+mSharedPreferences.getString("user_id", "0")+"&id="+mSharedPreferences.getString("message_id", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url)+request_para)
                .content(request_para)
                .build()
                .execute(new MessageAgreeCallback());

    }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * Completes the "shopMessage" success path. A network error shows a toast and finishes. A JSON
     * reply always shows its "msg" and finishes, and a "code" of "1" also closes the shopMessage
     * screen. A reply that cannot be parsed finishes without any toast.
     */
    public class MessageAgreeCallback extends StringCallback{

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
        public void onError(com.squareup.okhttp.Request request, Exception e) {
            System.out.println("request"+request+"|"+"Exception"+e);
            Toast.makeText(WXPayEntryActivity.this, "网络连接失败，请检查。", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onResponse(String response) {
            System.out.println("response="+response);
            try {
                JSONObject mJSONObject=new JSONObject(response);

                if ("1".equals(mJSONObject.getString("code"))){
                    Toast.makeText(WXPayEntryActivity.this, mJSONObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    finish();
                    ApplicationClass.destoryActivity("shopMessage");
                }else {
                    Toast.makeText(WXPayEntryActivity.this,mJSONObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    finish();
                }

            }catch (Exception e){
                e.printStackTrace();
                finish();
            }
        }

    }

}
