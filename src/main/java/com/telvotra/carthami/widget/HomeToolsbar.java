/*
 * A home toolbar that looks up its search field, three icons and the search container after
 * inflation and exposes them as public fields. onFinishInflate registers no click listeners.
 * Clicks are forwarded to the menu listener, along with the clicked view, only from views on which
 * this object has been set as the listener.
 */
package com.telvotra.carthami.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvotra.carthami.R;

public class HomeToolsbar extends LinearLayout implements View.OnClickListener{

	/**
	 * Filled in onFinishInflate, so these fields are null before inflation completes.
	 */
	public ImageView searchView;
	public EditText searchEdit;
	public ImageView pictureView;
	public ImageView dateView;
	public View searchLayout;

	private OnSearchEventListener searchListener;
	private OnToolsbarMenuClickListener menuClickListener;
	
	public HomeToolsbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HomeToolsbar(Context context) {
		super(context);
	}
	
	@SuppressLint("NewApi")
	public HomeToolsbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	 
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		searchEdit = (EditText)findViewById(R.id.et_search);
		dateView = (ImageView)findViewById(R.id.iv_only_date);
		pictureView = (ImageView)findViewById(R.id.iv_only_picture);
		searchView = (ImageView)findViewById(R.id.iv_only_search);
		searchLayout = findViewById(R.id.layout_search);
		
	}
	
	@Override
	public void onClick(View v) {
		// Passes the view itself so the listener can tell the icons apart by id.
		if(menuClickListener != null){
			menuClickListener.onToolsbarMenuClick(v);
		}
	}
	
	public void setOnSearchEventListener(OnSearchEventListener searchListener){
		this.searchListener = searchListener;
	}
	
	public void setOnToolsbarMenuClickListener(
			OnToolsbarMenuClickListener menuClickListener){
		this.menuClickListener = menuClickListener;
	}
	
	/**
	 * Declares no methods.
	 */
	public interface OnSearchEventListener{
		
	}
	
	public interface OnToolsbarMenuClickListener{
		void onToolsbarMenuClick(View view);
	}
}
