/*
 * Lets the user rate a course and write a comment, then posts both to the server. The rating bar
 * listener keeps star_count and the score label in step with the chosen rating. The submit click
 * checks that the comment is non-empty before initSubmit builds a query from the stored user id,
 * the course id from the launching intent, the encoded comment and the star count. SubmitCallback
 * shows the progress dialog around the request and closes the screen only when the server's code
 * field is "1".
 */
package com.bridarel.app.mengniu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.tool.AntiShake;
import com.bridarel.app.mengniu.utils.DataTools;
import com.bridarel.app.mengniu.widget.RatingBar;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolSubjectSubmitEvaluateActivity extends BaseActivity {


    @BindView(R.id.title_textview)
    TextView titleTextview;

    @BindView(R.id.et_comment)
    EditText etComment;
    @BindView(R.id.ratingBar_all)
    RatingBar ratingBarAll;
    @BindView(R.id.tv_score)
    TextView tvScore;
    /**
     * Star count sent with the comment; it starts at "5", so a user who never touches the rating
     * bar submits five stars.
     */
    private String star_count = "5";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_school_subject_submit_evaluate);
        ButterKnife.bind(this);
    }

    @Override
    public void findViewById() {
        titleTextview.setText("评论");
        ratingBarAll.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                // Math.round rounds the float rating to a whole star, half up: a rating of 3.5
                // gives star_count "4" and the label "4.0".
                star_count = Math.round(ratingCount) + "";
                tvScore.setText(Math.round(ratingCount) + ".0");

            }
        });
    }

    @Override
    public void setListener() {

    }

    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @OnClick({R.id.title_left_btn, R.id.tv_submit, R.id.ratingBar_all})
    public void onViewClicked(View view) {
        // AntiShake.check decides per view id whether this click is dropped; when it returns true,
        // nothing below runs.
        if (AntiShake.check(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.tv_submit:
                // An empty comment only shows a toast and sends no request; text made only of
                // spaces is not empty and is submitted.
                if (TextUtils.isEmpty(etComment.getText().toString())) {
                    showToast("请先填写评价");
                } else {
                    initSubmit();
                }
                break;

            // Clicking the rating bar has no action here; the chosen rating is tracked by the
            // listener set in findViewById.
            case R.id.ratingBar_all:
                break;
        }
    }


    private void initSubmit() {
        String request_para = null;
        try {
            // All values travel in the query string. Only the free-text comment is URL-encoded, as
            // UTF-8. The user id falls back to "0" when preferences hold none.
            request_para = "/api/business/comment" +
                    "?userid=" + mSharedPreferences.getString("user_id", "0") +
                    "&course_id=" + getIntent().getStringExtra("id") +
                    "&contect=" + URLEncoder.encode(etComment.getText().toString(), "UTF-8") +
                    "&star=" + star_count


            ;
            System.out.println("StartActivity_request_para" + request_para);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same path-and-query string is appended to the base URL from R.string.new_url and is
        // also sent as the request body with the Constants.jsonReq media type.
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para)
                .build()
                .execute(new SubmitCallback());
    }

    public class SubmitCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            // The dialog shown here is dismissed in onAfter.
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
        public void onResponse(String response) {
            DataTools.showLog("share_response=", response);

            try {
                JSONObject jsonObject = new JSONObject(response);
                // A code of "1" shows the server message and closes the screen. Any other code
                // shows the message and keeps the screen open so the user can edit and submit
                // again. A response that is not valid JSON, or lacks these keys, is only printed.
                if ("1".equals(jsonObject.getString("code"))) {
                    showToast(jsonObject.getString("msg"));
                    finish();
                } else {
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
}
