/*
 * Builds the left drawer menu: a list backed by LeftMenuListAdapter, where the tapped row decides
 * whether the main content area gets a new fragment or a web page opens. After any tap, the host
 * activity's title is updated and its drawers are closed. A bottom layout leaves this screen for
 * AdvertisActivity. All wiring happens in onActivityCreated, after onCreateView has inflated the
 * layout, because views are looked up through getView().
 */
package com.calnolia.jingzhounews.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calnolia.jingzhounews.AdvertisActivity;
import com.calnolia.jingzhounews.IntentInfo;
import com.calnolia.jingzhounews.MainActivity1;
import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.data.LeftMenuData;
import com.calnolia.jingzhounews.news.NewsFragment;
import com.calnolia.jingzhounews.news.ReporterFragment;
import com.calnolia.jingzhounews.publish.EmailFragment;
import com.calnolia.jingzhounews.utils.Util;

public class LeftMenuFragment extends Fragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.left_menu_fragment_layout, container, false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListView lv = (ListView) getView().findViewById(R.id.left_menu_listview);
        final LeftMenuListAdapter adapter = new LeftMenuListAdapter(getActivity());
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's static list directly, so the row order on screen
                // is the order the entries were added there. For example, a tap on the third row
                // gives position 2, the COUNTY entry, which opens a web page instead of swapping a
                // fragment.
                LeftMenuData data = adapter.getDataList().get(position);
                switch (data.type){
                    case NEWS:
                        // Each fragment-swapping case replaces whatever is in
                        // main_content_frame_parent with a new instance on every tap, and passes
                        // the menu type's desc to Util.replaceFragment.
                        Util.replaceFragment(getActivity(), new NewsFragment(), R.id.main_content_frame_parent, data.type.desc);
                        break;
                   case GOVNTASK:
                        Util.replaceFragment(getActivity(), new EmailFragment(), R.id.main_content_frame_parent, data.type.desc);
                        break;
                    case COUNTY:
                        String url0 = "http://www.cnchu.com/category-13.html";
                        // COUNTY, CITY and MICCOM open a fixed web address through
                        // Util.openDetailUerl and leave the content frame as it is.
                        Util.openDetailUerl(getActivity(), url0);
                        break;
                    case LIVE:
                        Util.replaceFragment(getActivity(), new NewLiveFragment(), R.id.main_content_frame_parent, data.type.desc);
                        break;
                    case READ:
                        Util.replaceFragment(getActivity(), new ReporterFragment(), R.id.main_content_frame_parent, data.type.desc);
                        break;
                    case CITY:
                        String urlc = "http://wap.microsite.example/index.php?g=Wap&m=Index&a=index&token=YOUR_CITY_TOKEN&wecha_id=YOUR_WECHAT_ID&nsukey=YOUR_NSUKEY";
                        Util.openDetailUerl(getActivity(), urlc);
                        break;
                    case MICCOM:
                        IntentInfo intentInfo = new IntentInfo();
                        intentInfo.from = "banner";
                        intentInfo.article_id = "10";
                        String url = "http://wap.microsite.example/index.php?g=Wap&m=Index&a=index&token=YOUR_COMMUNITY_TOKEN&wecha_id=YOUR_WECHAT_ID&nsukey=YOUR_NSUKEY";
                        Util.openDetailUerl(getActivity(), url);
                        break;
                    default:
                        break;
                }
                // The steps below run after every branch, default included, so the title changes
                // to the tapped row's title even when only a web page was opened. The casts
                // require the host activity to be MainActivity1; any other host throws
                // ClassCastException.
                adapter.setBg(position, parent);
                ((MainActivity1)getActivity()).refreshTitleText(data.title);
                ((MainActivity1)getActivity()).closeAllDrawers();

            }
        });

        // 返回开始播放图片页面
        RelativeLayout backAdPageBtn = (RelativeLayout) getView().findViewById(R.id.left_nenu_bottom_layout);
        backAdPageBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish() removes the current activity, so pressing back from AdvertisActivity
                // does not return to this menu.
                Intent intent = new Intent(getActivity(), AdvertisActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

    }

}
