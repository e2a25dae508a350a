/*
 * Feeds exhibit items into a RecyclerView as cards about half the screen wide, with each image's
 * height following that image's width-to-height ratio. setData measures the ratio once per item by
 * loading the image through Glide, stores it on the item and refreshes the list. onBindViewHolder
 * sizes the image view from the stored ratio, or uses the layout's default height while the ratio
 * is still zero.
 */
package com.calvonex.smart.gjbwg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calvonex.basic.tool.Utils;
import com.calvonex.smart.gjbwg.R;
import com.calvonex.smart.gjbwg.bean.HomeExhibitListBean;
import com.calvonex.smart.gjbwg.tool.ImageToolKt;

import java.util.List;

public class HomeExAdapter extends RecyclerView.Adapter<HomeExAdapter.ViewHolder> {

    private Context mContext;
    private List<HomeExhibitListBean> mData;

    public HomeExAdapter(Context context, List<HomeExhibitListBean> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Replaces the list, starts measuring items that have no ratio yet, then refreshes; this last
     * notify still runs when the new list is empty and the loop does nothing.
     */
    public void setData(List<HomeExhibitListBean> data) {
        mData = data;
        setImageScale();
        notifyDataSetChanged();
    }

    private void setImageScale() {
        for (final HomeExhibitListBean girlBean : mData) {
            if (girlBean.getScale() == 0) {
                // The width and height strings must parse as integers, or parseInt throws before
                // the load starts; this image is only measured, never shown.
                Glide.with(mContext).load(ImageToolKt.getImageUrl(girlBean.getList_img(), Integer.parseInt(girlBean.getList_img_width()), Integer.parseInt(girlBean.getList_img_height()), 5 | 2 | 4 | 8 | 16)).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        int width = resource.getIntrinsicWidth();
                        int height = resource.getIntrinsicHeight();
                        // Stored as width over height, so a 600x400 image gives 1.5; a zero on the
                        // item means it is not yet measured.
                        float rate = (float) width / (float) height;  //宽/高
                        girlBean.setScale(rate);
                        HomeExAdapter.this.notifyDataSetChanged();
                    }
                });
            } else {
                HomeExAdapter.this.notifyDataSetChanged();
            }
        }
    }


    @NonNull
    @Override
    public HomeExAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //1.得到view对象
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_recommend, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeExAdapter.ViewHolder holder, int position) {
        //设置数据
        HomeExhibitListBean s = mData.get(position);
        ViewGroup.LayoutParams layoutParams = holder.mIv.getLayoutParams();
        // Half the screen width after 40dp of margins: on a 1080px screen where dip2px(40) is 120,
        // this gives (1080 - 120) / 2 = 480px.
        layoutParams.width = (Utils.getScreenWidth(mContext) - Utils.dip2px(mContext, 40)) / 2;
        if (s.getScale() != 0) {
            // The height follows the stored ratio, so a 480px width with scale 1.5 gives 320px.
            layoutParams.height = (int) (layoutParams.width / s.getScale());
        } else {
            // Restores the height captured from the inflated layout, since a recycled holder may
            // still carry a previous item's ratio-based height.
            layoutParams.height = holder.mDefaultHeight;
        }
        holder.mIv.setBackgroundColor(Color.BLUE);
        holder.tvName.setText(s.getExhibit_name());
        holder.llALL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Builds the URL exactly as setImageScale does, so the image shown comes from the same
        // address that was measured.
        Glide.with(mContext).load(ImageToolKt.getImageUrl(s.getList_img(), Integer.parseInt(s.getList_img_width()), Integer.parseInt(s.getList_img_height()), 5 | 2 | 4 | 8 | 16)).into(holder.mIv);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        private final ImageView mIv;
        private final LinearLayout llALL;

        private final TextView tvName;

        private final int mDefaultHeight;

        public ViewHolder(View view) {
            super(view);
            mIv = (ImageView) view.findViewById(R.id.ivTop);
            // Captured before any bind resizes the view, so it keeps the layout's original height
            // for later reuse.
            mDefaultHeight = mIv.getLayoutParams().height;
            llALL = (LinearLayout) view.findViewById(R.id.llALL);
            tvName = (TextView) view.findViewById(com.calvonex.basic.R.id.tvName);

        }


    }
}
