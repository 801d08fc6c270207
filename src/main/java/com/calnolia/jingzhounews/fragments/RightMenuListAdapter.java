/*
 * Supplies the cells of the right drawer grid from a fixed, class-wide list of five service
 * entries, each with a type, one drawable id and a title. RightMenuFragment reads the same list
 * through getDataList to map a tapped position to its entry.
 */
package com.calnolia.jingzhounews.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.data.RightMenuData;

import java.util.ArrayList;
import java.util.List;

public class RightMenuListAdapter extends BaseAdapter {
    /**
     * This list is static, so it is filled once at class load and shared by all instances, and
     * getDataList returns the same list to every caller. Insertion order is grid order, with the
     * first entry added at position 0.
     */
    private static List<RightMenuData> mDataLi = new ArrayList<RightMenuData>();

    static {
        mDataLi.add(new RightMenuData(RightMenuData.RightMenuType.HEALTHY, R.drawable.left_menu_news, "健康医疗"));
        mDataLi.add(new RightMenuData(RightMenuData.RightMenuType.CHECK, R.drawable.left_menu_daily, "违章查询"));
        mDataLi.add(new RightMenuData(RightMenuData.RightMenuType.READ, R.drawable.left_menu_officer, "阅读有礼"));
        mDataLi.add(new RightMenuData(RightMenuData.RightMenuType.VISIT, R.drawable.left_menu_special, "乐游荆州"));
        mDataLi.add(new RightMenuData(RightMenuData.RightMenuType.SERVICE, R.drawable.left_menu_activity, "民生服务"));
    }


    private LayoutInflater mInflater = null;

    private Context mContext;


    public RightMenuListAdapter(Context context)
    {
        mContext = context;
        // Without a context no inflater exists, and getView returns null for every cell.
        if (context != null)
        {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    public List<RightMenuData> getDataList()
    {
        return mDataLi;
    }


    @Override
    public int getCount()
    {
        return mDataLi == null ? 0 : mDataLi.size();
    }

    @Override
    public Object getItem(int position)
    {
        // A position outside 0 to 4 throws IndexOutOfBoundsException.
        return mDataLi.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (mInflater == null)
        {
            return null;
        }

        // A new cell is inflated on each call; convertView is not reused. Only the icon and the
        // title are bound, because these entries carry no arrow drawable.
        View view = mInflater.inflate(R.layout.item_right_menu_layout, parent, false);
        ImageView icon = (ImageView)view.findViewById(R.id.right_item_icon);
        TextView title = (TextView)view.findViewById(R.id.right_item_text);
        RightMenuData data = mDataLi.get(position);
        icon.setImageResource(data.icon);
        title.setText(data.title);
        return view;
    }
}
