package com.mivorio.dev654764.app1046473;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/*
Note: this approach will cause the adapter to be null after the view is detached, so be aware of that when using it elsewhere.
 */
public class DetachingRecyclerView extends RecyclerView
{
    public DetachingRecyclerView(Context context)
    {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Dropping the adapter on detach unregisters this view from it, and true also removes and
        // recycles the current item views. Reattaching needs an adapter set again.
        swapAdapter(null, true);
    }
}
