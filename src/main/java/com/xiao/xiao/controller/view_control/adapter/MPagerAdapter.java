/*
 * Shows a list of prebuilt page views in a ViewPager: instantiateItem adds the page at index 0 of
 * the container and remembers that container, and destroyItem removes it. POSITION_NONE makes
 * every page rebuild on notifyDataSetChanged.
 */
package com.xiao.xiao.controller.view_control.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MPagerAdapter extends PagerAdapter{
	public List<View> mListViews;
	ViewGroup container = null;
	 public MPagerAdapter(List<View> mListViews) {  
	        this.mListViews = mListViews;//构造方法，参数是页卡
	  }  
	    public List<View> getmListViews() {
			return mListViews;
		}
	    /**
	     * Removes the old pages from the remembered container but does not notify, so the caller
	     * must call notifyDataSetChanged afterwards.
	     */
	    public void setmListViews(List<View> mListViews) {
            //替换前从容器中移除旧的页卡
			try{
				for (int i = 0; i < this.mListViews.size(); i++) {
					container.removeView(this.mListViews.get(i));
				}
			}catch(Exception ex){
			}
			
			this.mListViews = mListViews;
		}
		@Override  
	    public void destroyItem(ViewGroup container, int position, Object object)   {
			try{
			 container.removeView(mListViews.get(position));//删除页卡 
			}catch(Exception ex){
			}
	    }
	 
	    @Override
	    public Object instantiateItem(ViewGroup container, int position) {  //这个方法用来实例化页卡 
	    	this.container = container;
	        container.addView(mListViews.get(position), 0);//添加页卡
	        return mListViews.get(position);  
	   }  
	 
	  @Override  
	  public int getCount() {
	         return  mListViews.size();//返回页卡的数量  
	   }  
	   
	   @Override  
	    public boolean isViewFromObject(View view, Object object) {  
	       return view==object;
	    }  
	    
	    @Override
		public int getItemPosition(Object object) {
	    	return POSITION_NONE; 
	}

}
