/*
 * Supplies one pager page per campaign: a view as wide as the screen and half as tall, showing the
 * campaign picture and opening the campaign when tapped. It reads the list it is given by
 * reference, so the copies the controller inserts also become pages. The page view itself serves
 * as the pager's key object.
 */
package com.sysadex.sevennujoom.shortvideo.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.events.MainEvents;
import com.sysadex.sevennujoom.android.models.Compaign;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.home.CompaignRouter;
import com.sysadex.sevennujoom.shortvideo.base.UrlBuilder;
import com.sysadex.sevennujoom.shortvideo.util.image.ImageLoader;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器
 */
public class BannerPagerAdapter extends PagerAdapter
{

    private Context context;
    private List<Compaign> compaigns = new ArrayList<>();

    public BannerPagerAdapter(Context context, List<Compaign> compaignlist)
    {
        this.context = context;
        // Keeps the caller's list rather than a copy, so later edits appear after
        // notifyDataSetChanged.
        this.compaigns = compaignlist;
    }

    @Override
    public int getCount()
    {
        return compaigns == null ? 0 : compaigns.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        View viewGroup = LayoutInflater.from(context).inflate(R.layout.sv_item_banner, container, false);
        //处理宽和高
        int width = ScreenUtils.getScreenWidth();
        // Fixed 2:1 aspect ratio: a 1080-pixel-wide screen gives 540-pixel-high pages.
        int height = width / 2;
        viewGroup.setLayoutParams(new ViewGroup.LayoutParams(width, height));

        SimpleDraweeView imageView = (SimpleDraweeView) viewGroup.findViewById(R.id.iv_item_banner);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        // A null entry or an empty picture leaves the image unset instead of loading the
        // placeholder.
        if (compaigns != null && compaigns.get(position) != null && !TextUtils.isEmpty(compaigns.get(position).getPic()))
        {
            String url = UrlBuilder.buildImageUrl(compaigns.get(position).getPic());
            ImageLoader.load(url,imageView,R.drawable.ic_placeholder,R.drawable.ic_placeholder);
        }

        container.addView(viewGroup);
        viewGroup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                // Uses the position captured when the page was created, so a copy page opens the
                // same campaign as the real page it duplicates.
                Compaign compaign = compaigns.get(position);
                //页面跳转
                CompaignRouter.openCampaign(context, compaign);
                // String concatenation turns the campaign id into text.
                MainEvents.clickVideoBanner(compaign.getCid() + "");
            }
        });

        return viewGroup;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // The key object is the page view returned by instantiateItem, so it can be removed
        // directly.
        container.removeView((View) object);
    }
}
