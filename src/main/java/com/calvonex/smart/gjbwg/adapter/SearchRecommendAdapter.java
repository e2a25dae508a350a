/*
 * Shows Result images in a RecyclerView, with each image view about a third of the screen wide
 * and, once the ratio is known, a height taken from the item's width-to-height ratio. The ratio
 * lives on each Result. setImageScale sets it after Glide reports the image's intrinsic size, and
 * every bind reads it back.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calvonex.basic.tool.Utils;
import com.calvonex.smart.gjbwg.R;
import com.calvonex.smart.gjbwg.bean.Result;

import java.util.List;

public class SearchRecommendAdapter extends RecyclerView.Adapter<SearchRecommendAdapter.ViewHolder> {

    private Context mContext;
    private List<Result> mData;

    public SearchRecommendAdapter(Context context, List<Result> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Loads each unmeasured item's URL only to read its intrinsic size, stores width over height
     * on the item and refreshes; items already measured just trigger a refresh.
     */
    private void setImageScale() {
        for (final Result girlBean : mData) {
            if (girlBean.getScale() == 0) {
                Glide.with(mContext).load(girlBean.getUrl()).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        int width = resource.getIntrinsicWidth();
                        int height = resource.getIntrinsicHeight();
                        float rate = (float) width / (float) height;  //宽/高
                        girlBean.setScale(rate);
                        SearchRecommendAdapter.this.notifyDataSetChanged();
                    }
                });
            } else {
                SearchRecommendAdapter.this.notifyDataSetChanged();
            }
        }
    }


    @NonNull
    @Override
    public SearchRecommendAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //1.得到view对象
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_recommend, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchRecommendAdapter.ViewHolder holder, int position) {
        //设置数据
        Result s = mData.get(position);

        ViewGroup.LayoutParams layoutParams = holder.mIv.getLayoutParams();
        // A third of the screen after 22dp, less 4dp: on a 1080px screen at 3x density, (1080 -
        // 66) / 3 = 338 by integer division, minus 12 gives 326px.
        layoutParams.width = (Utils.getScreenWidth(mContext) - Utils.dip2px(mContext, 22)) / 3 - Utils.dip2px(mContext, 4);
        // The height changes only once a ratio is known; otherwise the view keeps whatever height
        // it already has.
        if (s.getScale() != 0) {
            layoutParams.height = (int) (layoutParams.width / s.getScale());
        }
        holder.mIv.setBackgroundColor(Color.BLUE);


        // Loading into the holder's view lets Glide cancel any earlier request for the same
        // recycled view.
        Glide.with(mContext).load(s.getUrl()).into(holder.mIv);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        private final ImageView mIv;

        public ViewHolder(View view) {
            super(view);
            mIv = (ImageView) view.findViewById(R.id.ivTop);
        }


    }
}
