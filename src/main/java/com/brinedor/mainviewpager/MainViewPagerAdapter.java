/*
 * Supplies a ViewPager with exactly one page, a ViewMainPage1 that is created on first request and
 * then kept and re-added on later requests. The click listener is handed to the page only when the
 * page is first built, so setClickListener must be called before the pager first asks for position
 * 0. getItemPosition always answers POSITION_NONE, so each notifyDataSetChanged makes the pager
 * destroy and re-instantiate the page, which re-adds the same view.
 */
package com.brinedor.mainviewpager;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import unnamed.MainPageClickListener;

public class MainViewPagerAdapter extends PagerAdapter {

    Activity activity ;
    Context context ;
    MainPageClickListener clickListener ;
    public MainViewPagerAdapter (Context context ){
        super();
        this.context = context ;


    }

    public void setClickListener(MainPageClickListener clickListener){
        this.clickListener = clickListener ;
    }


    public void setActivity(Activity activity){
        this.activity = activity ;
    }

    @Override
    public int getCount() {
        return 1;
    }  // 返回view Pager的页数

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE ;
    }

    @Override
    public void destroyItem(View container, int position, Object object)
    {
        // Only position 0 exists; the view is detached from the pager but kept in pageView for
        // reuse.
        if(position == 0) {
            if (pageView != null)
                 ((ViewPager) container).removeView(pageView);
        }
    }

    ViewMainPage1 pageView ;

    @Override
    public Object instantiateItem(View container, int position)
    {
        Object obj = null ;
        if (position == 0) {
            if ( pageView == null ){
                // Built in code, so no XML attribute set is passed.
                pageView = new ViewMainPage1(context , null );
                pageView.setOnClickListener(clickListener);
            }
            ((ViewPager) container).addView( pageView, 0);
            obj = pageView ;
        };

        return obj ;
    }

    /**
     * Lets callers re-check the next-page area after the ad state changes; it does nothing before
     * the page exists.
     */
    public void refreshNextPageButton(){
        if ( pageView != null )
            pageView.nextPageButtonUpdate();
    }

}
