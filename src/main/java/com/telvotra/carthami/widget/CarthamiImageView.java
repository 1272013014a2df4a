/*
 * An ImageView used as an alert marker. setStatus(true) shows the selected-alert drawable, and
 * setStatus(false) sets the transparent colour resource, which leaves the view visually blank.
 */
package com.telvotra.carthami.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telvotra.carthami.R;

public class CarthamiImageView extends ImageView {
    public CarthamiImageView(Context context) {
        super(context);
    }

    public CarthamiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarthamiImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setStatus(boolean present){
    	if(present){
    		this.setImageResource(R.drawable.ic_personal_alert_selected);
    	}else{
    		this.setImageResource(R.color.transparent);
    	}
    }

}
