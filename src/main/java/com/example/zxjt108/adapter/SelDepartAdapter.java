/*
 * Feeds a list view with branch rows from the BankingDeptInfo answer, reusing the options list's
 * row layout. The visible text is the branch name, and the orgid sits in the TextView's tag for
 * the click handler.
 */
package com.example.zxjt108.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zxjt108.R;
import com.example.zxjt108.info.BankingDeptInfo.BankingDeptItem;

import java.util.ArrayList;

/**
 * 营业部列表: each row shows branchName, its text view's tag carries the orgid.
 */
public class SelDepartAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<BankingDeptItem> data;

	public SelDepartAdapter(Context context, ArrayList<BankingDeptItem> list) {
		this.mContext = context;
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
			// The row is inflated against parent without attaching it, so it gets the list's
			// layout params while the adapter view adds it itself; a recycled convertView skips
			// this step.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_video_info_dialog_listitem, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.txt_dialog_listitem);
		text.setText(data.get(position).getBranchName());
		text.setTag(data.get(position).getOrgid());
		return convertView;
	}
}
