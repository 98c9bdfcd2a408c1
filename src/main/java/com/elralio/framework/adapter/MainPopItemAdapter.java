/*
 * Binds each string to the tv_item text view of the given row layout.
 */
package com.elralio.framework.adapter;

import android.content.Context;

import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.travelvip.R;

import java.util.List;

public class MainPopItemAdapter extends KsfcBaseAdapter<String>
{

	public MainPopItemAdapter(Context context, int resId, List<String> data)
	{
		super(context, resId, data);
	}

	@Override
	protected void convert(KsfcBaseAdapterHelper helper, String item)
	{
		helper.setText(R.id.tv_item, item);
	}

}
