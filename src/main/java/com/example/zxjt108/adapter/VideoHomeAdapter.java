/*
 * Binds VideoStuffInfo entries to single-TextView rows, recycling views through a ViewHolder
 * stored in each row's tag. A row with status 0 shows the staff name, relay server and connect
 * time. Any other status hides the text. The holder is an instance field that getView reassigns on
 * every call, so it is only meaningful during the current call.
 */
package com.example.zxjt108.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zxjt108.R;
import com.example.zxjt108.info.VideoStuffInfo;

import java.util.List;

public class VideoHomeAdapter extends BaseAdapter {

	private Context context;
	private List<VideoStuffInfo> data;
	private ViewHolder holder = null;

	public VideoHomeAdapter(Context context, List<VideoStuffInfo> videoInfos) {
		super();
		this.data = videoInfos;
		this.context = context;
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.vediohome_abapter,
					null);
			holder = new ViewHolder();
			// The tag is set before the TextView is looked up. This is fine because the tag holds
			// the holder object itself, which is filled in on the next line.
			convertView.setTag(holder);
			holder.name_tv = (TextView) convertView
					.findViewById(R.id.vedio_text);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Object obj = data.get(position);
		if (obj instanceof VideoStuffInfo) {
			VideoStuffInfo vis = (VideoStuffInfo) obj;
			if (vis.getStatus() == 0) {
				// For staff A, relay server S and connect time 35, this shows "A(S延迟:35ms)".
				holder.name_tv.setText(vis.getStaffName() + "("
						+ vis.getRelayServer() + "延迟:" + vis.getConnectTime()
						+ "ms)");
				holder.name_tv.setTextSize(18);
				holder.name_tv.setPadding(8, 8, 8, 8);
				holder.name_tv.setVisibility(View.VISIBLE);
			} else {
				// Only the TextView is hidden, not the row itself. A recycled row that was hidden
				// is made visible again by the status-0 branch.
				holder.name_tv.setVisibility(View.GONE);
			}
		} else {
			holder.name_tv.setText(obj.toString());
		}

		return convertView;
	}

	class ViewHolder {
		TextView name_tv;
	}
}
