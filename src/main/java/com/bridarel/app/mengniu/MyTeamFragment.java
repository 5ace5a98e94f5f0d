/*
 * Shows one tab's members of a team. It gets a JSON member list string, a type code and two ids
 * through its constructor or arguments. An empty string shows the empty placeholder; otherwise
 * localdata parses the list with Gson and keeps the members whose group id matches the type. Its
 * scroll listener enables the static refresh layout of MyTeamByIdActivity only while the list sits
 * at its top. When mByID is "0", tapping a member opens MyTeamByIdActivity with that member's id;
 * with "1", as that activity passes, taps do nothing.
 */
package com.bridarel.app.mengniu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridarel.app.mengniu.adapter.MyTeamModelListAdapter;
import com.bridarel.app.mengniu.model.MyTeamModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Arguments come through the constructor, so the lint check for that pattern is suppressed. The
 * constructor also keeps them as the fragment's arguments, from which a fragment that the system
 * re-creates with the no-argument constructor reads them back in onCreate.
 */
@SuppressLint("ValidFragment")
public class MyTeamFragment extends BaseFragment {
    private MyTeamModelListAdapter taskAdapter;
    private ListView lv;
    View v;
    RelativeLayout rl_defaut_empty;
    /**
     * Every parsed member before filtering; localdata replaces it on each call.
     */
    List<MyTeamModel> been = new ArrayList<>();
    /**
     * Member list as a JSON string, or empty when the tab has no members.
     */
    private String data;
    /**
     * Only "0" lets a tap open the tapped member's team.
     */
    private String mByID;
    private String mID;
    /**
     * Tab type code: "0" for all, or "3", "4" or "5" for one group.
     */
    private String mType;

    /**
     * Nothing is deferred; the list is built in onCreateView.
     */
    @Override
    protected void lazyLoad() {

    }

    @SuppressLint("ValidFragment")
    public MyTeamFragment(String localData, String LiveType,String mByIDs,String mIDs) {
        this.data = localData;
        this.mType = LiveType;
        this.mByID=mByIDs;
        this.mID=mIDs;
        // Mirrored into the arguments so a re-created instance can restore these four values in
        // onCreate.
        Bundle args = new Bundle();
        args.putString("data", localData);
        args.putString("mType", LiveType);
        args.putString("mByID", mByIDs);
        args.putString("mID", mIDs);
        setArguments(args);
    }

    public MyTeamFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the fields from the arguments, which is what restores them after the system
        // re-creates the fragment through the empty constructor.
        data = getArguments().getString("data");
        mType = getArguments().getString("mType");
        mByID = getArguments().getString("mByID");
        mID = getArguments().getString("mID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = LayoutInflater.from(getActivity()).inflate(R.layout.fr_team_card, container, false);
        lv = (ListView) v.findViewById(R.id.news_list);
        rl_defaut_empty=(RelativeLayout) v.findViewById(R.id.rl_defaut_empty);
        // Empty data, as MyTeamByIdActivity passes for a zero count, skips parsing and shows only
        // the placeholder.
        if (!"".equals(data)) {
            localdata(data, mType);
        } else {
            been.clear();
            taskAdapter = null;
            rl_defaut_empty.setVisibility(View.VISIBLE);
        }

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no child views, such as a list that shows nothing, enable stays false and
                // pulling to refresh is off.
                boolean enable = false;
                if(lv != null && lv.getChildCount() > 0){
                    // check if the first item of the list is visible
                    boolean firstItemVisible = lv.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = lv.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                // Turns the hosting team screen's pull-to-refresh on and off.
                if("0".equals(mByID)){
                    MyTeamByIdActivity.layout.setEnabled(enable);
                }else{
                    MyTeamByIdActivity.layout.setEnabled(enable);
                }
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Parses response_local, fills the list for the given type and binds taps to the filtered
     * members.
     */
    public void localdata(String response_local, String LiveType) {
        System.out.println("response_local=" + data);

        try {
            if (taskAdapter != null) {
                taskAdapter = null;
            }

            if (response_local != "") {
                lv.setVisibility(View.VISIBLE);
                rl_defaut_empty.setVisibility(View.GONE);
                Gson jsons = new Gson();
                Type listType = new TypeToken<List<MyTeamModel>>() {
                }.getType();
                been = jsons.fromJson(response_local, listType);
                final List<MyTeamModel> filteredBeen = new ArrayList<MyTeamModel>();
                // Type codes map to group ids one higher: "3" keeps group 4, "4" keeps 5, "5"
                // keeps 6, and "0" keeps everyone. Example: members with group ids 4, 5, 4, 6 give
                // 4 rows under "0", 2 under "3" and 1 each under "4" and "5".
                if (LiveType.equals("0")) {
                    filteredBeen.addAll(been);
                    taskAdapter = new MyTeamModelListAdapter(mContext, filteredBeen,mByID);
                } else if (LiveType.equals("3")) {
                    for (int i = 0; i < been.size(); i++) {
                        if (been.get(i).getGroup_id() == 4) {
                            filteredBeen.add(been.get(i));
                        }
                    }
                    taskAdapter = new MyTeamModelListAdapter(mContext, filteredBeen,mByID);
                } else if (LiveType.equals("4")) {
                    for (int i = 0; i < been.size(); i++) {
                        if (been.get(i).getGroup_id() == 5) {
                            filteredBeen.add(been.get(i));
                        }
                    }
                    taskAdapter = new MyTeamModelListAdapter(mContext, filteredBeen,mByID);
                } else if (LiveType.equals("5")) {
                    for (int i = 0; i < been.size(); i++) {
                        if (been.get(i).getGroup_id() == 6) {
                            filteredBeen.add(been.get(i));
                        }
                    }
                    taskAdapter = new MyTeamModelListAdapter(mContext, filteredBeen,mByID);
                }
                // A type code outside the four leaves taskAdapter null, so the list is given no
                // adapter.
                lv.setAdapter(taskAdapter);

                // Positions index filteredBeen, the same list the adapter shows, so a tap maps to
                // the row the user sees.
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if("0".equals(mByID)){
                            // The new screen reads this under "Id" as the user whose team it
                            // shows.
                            bundle.putString("Id", filteredBeen.get(position).getId());
                            Jump_intent(MyTeamByIdActivity.class, bundle);
                        }

                    }
                });
            } else {
                lv.setVisibility(View.GONE);
                rl_defaut_empty.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts cls with the bundle's extras if there are any; zero animations make the switch appear
     * instantly.
     */
    public void Jump_intent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Like Jump_intent, but the result comes back with the given request code, and there is no
     * instant transition.
     */
    public void Jump_intent_result(Class<?> cls, Bundle bundle, int Set_ResultCode) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, Set_ResultCode);

    }


    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

}
