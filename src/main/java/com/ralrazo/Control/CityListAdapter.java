/*
 * Grid adapter showing each CityStruct's name in textColor; the caller sets the public context,
 * cities and textColor fields before the grid binds.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.CommData.CityStruct;
import com.ralrazo.UI.R;
import com.ralrazo.combase.MyBaseAdapter;

import java.util.List;

public class CityListAdapter extends MyBaseAdapter
{
	public Context context; 
	public List<CityStruct> cities; 
	public int textColor; 
	public int getCount()
	{
	    // A null list counts as empty.
	    return null != cities ? cities.size() : 0;
	} 

	public Object getItem(int position)
	{
	    // Returns the position itself, not the CityStruct.
	    return position;
	} 

	public long getItemId(int position)
	{
	    return position;
	} 
	public View getView(int position, View convertView, ViewGroup parent)
	{
	    TextView text;
	    if (null == convertView)
	    {
		    LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    convertView = inflater.inflate(R.layout.city_grid_item, parent, false);
		    text = (TextView) convertView.findViewById(R.id.CityTextId);
	    }
	    else
	    {
	        // The recycled view is cast straight to TextView, matching the TextView that is
	        // returned as the row view.
	        text = (TextView)convertView;
	    }
	    text.setTextColor(textColor); 
	    text.setText(cities.get(position).getName());
	    return text;
	} 
}
