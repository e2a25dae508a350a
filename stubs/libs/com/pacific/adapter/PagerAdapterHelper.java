// Stand-in for the pacific adapter library (com.pacific.adapter): finds the views of one page.
package com.pacific.adapter;

import android.util.SparseArray;
import android.view.View;

public class PagerAdapterHelper {
    private final SparseArray<View> views = new SparseArray<>();
    private final View itemView;

    PagerAdapterHelper(View itemView) {
        this.itemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
