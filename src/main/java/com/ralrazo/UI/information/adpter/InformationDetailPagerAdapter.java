/*
 * Gives a ViewPager a fixed list of fragments, one page per entry, with page titles taken from a
 * separate list of DetailBean items. setDetails stores the titles, works out which page should
 * start selected and then tells the pager the data changed.
 */
package com.ralrazo.UI.information.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.ralrazo.UI.information.bean.DetailBean;

import java.util.ArrayList;
import java.util.List;

public class InformationDetailPagerAdapter extends FragmentPagerAdapter{
	public ArrayList<Fragment> arrayFragment;
	public List<DetailBean> details;
	public int selectedIndex;
	public InformationDetailPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
		super(fm);
		this.arrayFragment = fragments;
	}
    public int getSelectedIndex(){
    	return selectedIndex;
    }
	@Override
	public int getCount() {
		
		return arrayFragment.size();
	}

	@Override
	public Fragment getItem(int position) {
		return arrayFragment.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Needs setDetails to have supplied a list with an entry for every fragment position.
		return details.get(position).title;
	}
	
	/**
	 * A null list is ignored and keeps the previous state. Example: selected flags false, true,
	 * true give selectedIndex 1, because the loop stops at the first match; all false gives 0.
	 */
	public void setDetails(List<DetailBean> details){
		if(details!=null){
			boolean selected = false;
			for(int i=0;i<details.size();i++){
				if(details.get(i).selected){
					this.selectedIndex = i;
					selected = true;
					break;
				}
			}
			if(selected==false){
				this.selectedIndex = 0;
			}
			this.details = details;
			this.notifyDataSetChanged();
		}
	}
   
}
