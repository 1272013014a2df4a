/*
 * A GridView that measures its full height for all rows, so it can sit inside a scrolling parent
 * without scrolling itself.
 */
package com.telvotra.carthami.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ElasticGridView extends GridView {
	
	public ElasticGridView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	public ElasticGridView(Context context) {
		super(context);
	}
	
	public ElasticGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The value is shifted by 2 because MeasureSpec keeps the mode in the top two bits, so the
        // size must fit in the remaining 30.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
