/*
 * Supplies the rows of the left drawer list from a fixed, class-wide list of seven menu entries,
 * each holding a type, two drawable ids and a title. LeftMenuFragment reads the same list through
 * getDataList to turn a tapped position into an entry. List order therefore defines both what is
 * drawn and what a tap does.
 */
package com.calnolia.jingzhounews.fragments;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.data.LeftMenuData;

import java.util.ArrayList;
import java.util.List;

public class LeftMenuListAdapter extends BaseAdapter {

    /**
     * This list is static, so it is filled once when the class loads and shared by every adapter
     * instance. getDataList hands out this same list, so changes made through it reach all
     * instances.
     */
    private static List<LeftMenuData> mDataLi = new ArrayList<LeftMenuData>();

    static{
        // Order here is both display order and tap mapping, with the first entry at position 0.
        // Each entry passes the same drawable for both image slots, which getView binds as icon
        // and arrow.
        mDataLi.add(new LeftMenuData(LeftMenuData.MenuType.NEWS, R.drawable.left_menu_news, R.drawable.left_menu_news, "新闻"));
        mDataLi.add(new LeftMenuData(LeftMenuData.MenuType.GOVNTASK, R.drawable.left_menu_daily, R.drawable.left_menu_daily, "政务"));
        mDataLi.add(new LeftMenuData(LeftMenuData.MenuType.COUNTY, R.drawable.left_menu_city_xian,  R.drawable.left_menu_city_xian,"县市"));
        mDataLi.add(new LeftMenuData(LeftMenuData.MenuType.LIVE, R.drawable.left_menu_officer, R.drawable.left_menu_officer, "生活"));
        mDataLi.add(new LeftMenuData(LeftMenuData.MenuType.READ, R.drawable.left_menu_special, R.drawable.left_menu_special, "读报"));
        mDataLi.add(new LeftMenuData(LeftMenuData.MenuType.MICCOM, R.drawable.left_menu_activity, R.drawable.left_menu_activity, "社区帮"));
        mDataLi.add(new LeftMenuData(LeftMenuData.MenuType.CITY, R.drawable.left_menu_gallery, R.drawable.left_menu_gallery, "98同城"));
    }


    private LayoutInflater mInflater = null;

    private Context mContext;


    public LeftMenuListAdapter(Context context)
    {
        mContext = context;
        // With a null context no inflater is created, and getView then returns null for every row.
        if (context != null)
        {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    public List<LeftMenuData> getDataList()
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
        // A position outside 0 to 6 throws IndexOutOfBoundsException.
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

        // A fresh row is inflated on every call; convertView is not reused.
        View view = mInflater.inflate(R.layout.item_left_menu_layout, parent, false);
        ImageView icon = (ImageView)view.findViewById(R.id.icon);
        ImageView arrow = (ImageView)view.findViewById(R.id.arrow);
        TextView title = (TextView)view.findViewById(R.id.left_title);
        LeftMenuData data = mDataLi.get(position);
        icon.setImageResource(data.icon);
        arrow.setImageResource(data.arrow);
        title.setText(data.title);
        return view;
    }

    public void setBg(int position, ViewGroup parent){
        View view = getView(position, null, parent);
        for (int i = 0; i < mDataLi.size(); i++){
            if (i == position){
                view.setBackgroundColor(Color.argb(200, 0xc2, 0x26, 0x2a));
            }else {
                view.setBackgroundColor(Color.argb(255, 255, 255, 255));
            }
        }
    }

}
