/*
 * Feeds a list view with CommonItem rows from the options answer. Each row's text is the item's
 * name, and the id rides on the TextView as its tag, so a click handler can read it back without
 * looking it up in the list.
 */
package com.example.zxjt108.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zxjt108.R;
import com.example.zxjt108.info.GetSelectInfo.CommonItem;

import java.util.ArrayList;

/**
 * 学历、职业、行业列表: each row shows name, its text view's tag carries the id.
 */
public class NewSelEducationAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CommonItem> data;

	public NewSelEducationAdapter(Context context, ArrayList<CommonItem> list) {
		this.mContext = context;
		// Keeps the caller's list itself, not a copy, so a null list makes getCount throw.
		this.data = list;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_video_info_dialog_listitem, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.txt_dialog_listitem);
		text.setText(data.get(position).getName());
		// The tag is set on every call, so a recycled row never keeps the id of the item it showed
		// before.
		text.setTag(data.get(position).getId());
		return convertView;
	}
}
