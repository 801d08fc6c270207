/*
 * Builds the right drawer: an account header showing either a login prompt or the stored user's
 * avatar and name, search and settings shortcuts, a grid of service entries from
 * RightMenuListAdapter, and the app version. loadUserInfo redraws the header from Preferences and
 * runs on creation, on every resume and when a result with request code 1 arrives, so the header
 * follows logins and logouts made in other screens. Account, search and settings screens are
 * started from the host activity with a slide-in-from-right transition.
 */
package com.calnolia.jingzhounews.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolia.jingzhounews.IntentInfo;
import com.calnolia.jingzhounews.MainActivity1;
import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.SettingsActivity;
import com.calnolia.jingzhounews.account.AccountLoginAndRegisterActivity;
import com.calnolia.jingzhounews.account.AccountSettingActivity;
import com.calnolia.jingzhounews.data.RightMenuData;
import com.calnolia.jingzhounews.search.SearchActivity;
import com.calnolia.jingzhounews.utils.AppLog;
import com.calnolia.jingzhounews.utils.Preferences;
import com.calnolia.jingzhounews.utils.Util;

import org.apache.http.util.TextUtils;

public class RightMenuFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.right_menu_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        GridView gv = (GridView) getView().findViewById(R.id.right_menu_gridview);
        final RightMenuListAdapter adapter = new RightMenuListAdapter(getActivity());
        // The adapter is final so the grid's anonymous item listener can read its list.
        gv.setAdapter(adapter);

        //查询
        RelativeLayout serchBtn = (RelativeLayout) getView().findViewById(R.id.search_btn);
        serchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(intent);
                // overridePendingTransition must come right after startActivity to apply to that
                // launch.
                getActivity().overridePendingTransition(R.anim.activity_in_from_right,
                        R.anim.stay);
            }
        });
        //设置
        RelativeLayout settingBtn = (RelativeLayout) getView().findViewById(R.id.setting_btn);
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in_from_right,
                        R.anim.stay);
            }
        });

        //登录 账号
        RelativeLayout accountBtn = (RelativeLayout) getView().findViewById(R.id.top_layout);
        accountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAccountClicked();
            }
        });


        // Every grid entry takes the default branch, so all five open the same page through open()
        // regardless of their type, and then the drawers close.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RightMenuData data = adapter.getDataList().get(position);
                switch (data.type){
                    default:
                        open();
                        ((MainActivity1)getActivity()).closeAllDrawers();
                        break;
                }
            }
        });
        ImageView gua = (ImageView) getView().findViewById(R.id.guaguale_iv);
        gua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // On first display this call and onResume both run, so the header is drawn twice, each
        // time reading Preferences afresh.
        loadUserInfo();

        TextView tv = (TextView) getView().findViewById(R.id.version_tv);
        tv.setText(Util.getVersionName(getActivity()));

    }

    @Override
    public void onResume() {
        super.onResume();
        loadUserInfo();
    }
    private void open(){
        IntentInfo intentInfo = new IntentInfo();
        intentInfo.from = "banner";
        intentInfo.article_id = "10";
        // This uses the IntentInfo overload of Util.openDetailUerl rather than the URL-string form
        // used by the left menu.
        Util.openDetailUerl(getActivity(), intentInfo);
    }

    /**
     * A null or empty stored user id counts as logged out and opens the login and register screen;
     * otherwise account settings open. Both launches use request code 1, the code onActivityResult
     * checks before reloading the header.
     */
    public void onAccountClicked() {
        String userId = Preferences.getInstance().getUserId();
        String userAvatar = Preferences.getInstance().getUserAvatar();
        String userName = Preferences.getInstance().getUserName();
        AppLog.i("TAG", "[onAccountClicked]userId:" + userId + " userAvatar" + userAvatar + " userName:" + userName);

        if (TextUtils.isEmpty(userId)) {
            Intent intent = new Intent(getActivity(), AccountLoginAndRegisterActivity.class);
            getActivity().startActivityForResult(intent, 1);
            getActivity().overridePendingTransition(R.anim.activity_in_from_right,
                    R.anim.stay);
        } else {
            Intent intent = new Intent(getActivity(), AccountSettingActivity.class);
            getActivity().startActivityForResult(intent, 1);
            getActivity().overridePendingTransition(R.anim.activity_in_from_right,
                    R.anim.stay);
        }
    }

    public void loadUserInfo() {
        ImageView iv = (ImageView) getView().findViewById(R.id.user_icon);
        Button tv = (Button) getView().findViewById(R.id.user_icon_btn);
        String id = Preferences.getInstance().getUserId();
        // The logged-out branch resets both views, so a previous avatar and name do not stay
        // visible after logout.
        if (TextUtils.isEmpty(id)) {
            iv.setImageResource(R.drawable.left_account);
            tv.setText(R.string.login_and_register);
        } else {
            String avatar = Preferences.getInstance().getUserAvatar();
            String name = Preferences.getInstance().getUserName();
            // With a user id but no avatar URL, the image view keeps whatever it showed before.
            // The name is set either way, and a null name shows as empty text.
            if (!TextUtils.isEmpty(avatar)) {
                ImageLoader.getInstance().displayImage(avatar, iv);
            }
            tv.setText(name);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the code onAccountClicked uses, triggers a reload here; onResume
        // also reloads whenever the activity comes back to the front.
        if (requestCode == 1) {
            loadUserInfo();

        }
    }
}
