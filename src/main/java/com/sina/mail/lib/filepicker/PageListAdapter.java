/*
 * Serves a fixed list of prebuilt views to a ViewPager. Each page's key object is the view itself,
 * so isViewFromObject is a plain identity check.
 */
package com.sina.mail.lib.filepicker;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public final class PageListAdapter extends PagerAdapter
{
    public final List<View> views;

    public PageListAdapter(ArrayList<View> pageList)
    {
        super();
        views = pageList;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object)
    {
        List<View> pageView = views;
        // A position at or past the list's current size is ignored instead of throwing.
        if (pageView.size() > position)
        {
            container.removeView(pageView.get(position));
        }
    }

    @Override
    public final int getCount()
    {
        return views.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position)
    {
        // There is no bounds check here, so the position must be below getCount().
        View v = views.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
}
