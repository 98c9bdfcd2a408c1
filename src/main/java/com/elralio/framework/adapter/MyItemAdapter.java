/*
 * Supplies a fixed menu of eight icon-and-label entries, built once in the constructor, to a list
 * or grid. Rows reuse convertView when one is passed in. Each row's icon and text are always set
 * from the entry at that position.
 */
package com.elralio.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elralio.framework.beans.MyItems;
import com.elralio.travelvip.R;

import java.util.ArrayList;
import java.util.List;

public class MyItemAdapter extends BaseAdapter
{
	private Context context;
	private List<MyItems> items;

	public MyItemAdapter(Context context)
	{
		this.context = context;
		this.items = new ArrayList<MyItems>();
		fillData();
	}
	
	private void fillData() {
		// The order of these adds is the display order; position in this list is also the item id
		// returned by getItemId.
		items.add(new MyItems(R.drawable.shenqingbanli, "黑卡申请"));
		items.add(new MyItems(R.drawable.fuwudingdan, "服务订单"));
		items.add(new MyItems(R.drawable.yue, "余额"));
		items.add(new MyItems(R.drawable.heikabangding, "黑卡绑定"));
		items.add(new MyItems(R.drawable.shengjihuiji, "升级会籍"));
		items.add(new MyItems(R.drawable.yaoqinghaoyou, "邀请好友"));
		items.add(new MyItems(R.drawable.wodeqinyou, "我的亲友"));
		items.add(new MyItems(R.drawable.huiyuantousu, "会员投诉"));
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Recycled views are reused as-is, which is only safe because both the icon and the text
		// are rebound below for every position.
		if(convertView == null)
			convertView = View.inflate(context, R.layout.item_my_item, null);
		
		ImageView iv = (ImageView)convertView.findViewById(R.id.item_my_item_iv);
		TextView tv = (TextView)convertView.findViewById(R.id.item_my_item_tv);
		iv.setImageResource(items.get(position).getImgResId());
		tv.setText(items.get(position).getText());
		return convertView;
	}

}
