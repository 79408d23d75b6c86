/*
 * Turns a list of UIPBankItem entries into list rows that show each bank's name, reusing inflated
 * rows through a ViewHolder kept in the row view's tag. Each getView call also writes that row's
 * interface bank id, bank name and getOnestep_sign value into shared fields. Because the list
 * binds rows as it draws them, the static fields hold values from whichever row was bound last.
 * itemMap builds up a position-to-bank-id mapping, one entry per row bound so far.
 */
package com.example.zxjt108.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zxjt108.R;
import com.example.zxjt108.info.GetBankCardInfo;
import com.example.zxjt108.info.GetBankCardInfo.UIPBankItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
* @ClassName: ThreeBankListAdapter 
* @Description: 三方bank列表信息匹配者  
*
*/
public class ThreeBankListAdapter extends BaseAdapter {
	// 显示数据集合
	private ArrayList<UIPBankItem> data = new ArrayList<GetBankCardInfo.UIPBankItem>();
	private String TAG = "ThreeBankListAdapter";
	// 上下文对象
	private Context mContext;
	/**
	 * getView overwrites this on every bind with the current row's interface bank id, so it
	 * follows drawing order.
	 */
	public static int selected;
	// 保存各位置对应的银行id
	public static Map<Integer, String> itemMap = new HashMap<Integer, String>();
	public static String onestep_sign;
	private String name;
	
	public ThreeBankListAdapter(Context content,
			ArrayList<UIPBankItem> list) {
		this.mContext = content;
		// The caller's list is stored directly and replaces the empty default, so addItem appends
		// to that same list.
		this.data = list;
	}

	public void addItem(UIPBankItem item) {
		data.add(item);
		// Tells the attached list view to call getCount and getView again so the new bank appears.
		notifyDataSetChanged();
	}

	// 获取数据多少
	@Override
	public int getCount() {
		return data.size();
	}

	// 获取指定位置数据
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	// 获取指定位置id
	@Override
	public long getItemId(int position) {
		return position;
	}

	// 获取视图对象
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 定义控件对象
		View rlt_content = convertView;
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so a new one is inflated and
		// given a holder. Otherwise the holder saved in its tag is reused.
		if (rlt_content == null) {
			// 当view为空加载view控件
			rlt_content = LayoutInflater.from(mContext).inflate(
					R.layout.activity_video_info_dialog_listitem, null);
			holder = new ViewHolder();
			holder.textView = (TextView) rlt_content
					.findViewById(R.id.txt_dialog_listitem);
			rlt_content.setTag(holder);
		} else {
			// view不为空获取holder对象
			holder = (ViewHolder) rlt_content.getTag();
		}
		selected = data.get(position).getInterfaceBankId();
		name = data.get(position).getBankName();
		// Key is the row position and value is the id as text. For example, id 3 bound at position
		// 0 gives 0 -> "3". Entries are overwritten on rebind and never removed.
		itemMap.put(position, selected + "");
		onestep_sign = data.get(position).getOnestep_sign();
		holder.textView.setText(data.get(position).getBankName());
		// The getNeedPsw value rides on the TextView's tag, so code holding the row view can read
		// it without the data list.
		holder.textView.setTag(data.get(position).getNeedPsw());
		
		return rlt_content;
	}

	public static class ViewHolder {
		public TextView textView;
	}
}
