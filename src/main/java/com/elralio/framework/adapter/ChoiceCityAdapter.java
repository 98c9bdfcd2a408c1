/*
 * Lists cities ordered by their sort value, with a letter header on the first row of each catalog
 * group, and filters them by typed text. setData sorts the list, replaces the rows and clears
 * mOriginalList so the next filter run takes the new list as its base. CityFilter matches cities
 * by pinyin and raw text, stores each match score as the sort value and re-sorts the matches. An
 * empty query restores the base list. Choosing a city and the index-jump offset both go through
 * the hosting CityChoiceActivity when the context is one.
 */
package com.elralio.framework.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;

import com.elralio.framework.beans.ChoiceCityResult.City;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.location.CityChoiceActivity;
import com.elralio.framework.utils.PingYinUtil;
import com.elralio.framework.utils.RndLog;
import com.elralio.travelvip.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChoiceCityAdapter extends KsfcBaseAdapter<City> implements
		SectionIndexer, Filterable {

	public static final String TAG = "ChoiceCityAdapter";
	private boolean showCata = false;
	private List<City> mData;

	public ChoiceCityAdapter(Context context) {
		super(context, R.layout.item_choice_city);
		this.context = context;

	}

	public void setData(List<City> data, boolean showCata) {
		synchronized (this) {
			// Sorts the caller's list in place by sort value before it is shown.
			Collections.sort(data, new CityComparator());
			// Cleared so the next filter run snapshots this new list as its unfiltered base.
			mOriginalList = null;
			mData = data;
			this.showCata = showCata;
			replaceAll(data);
		}
	}

	@Override
	protected void convert(KsfcBaseAdapterHelper helper, final City item) {
		// Fills the catalog letter once per city from the first letter of its first spelling,
		// upper-cased.
		if (TextUtils.isEmpty(item.catelog)) {
			item.catelog = item.getFirstSpellName().substring(0, 1)
					.toUpperCase();
		}
		helper.setText(R.id.tv_name, item.getName());
		helper.setText(R.id.tv_letter, item.catelog);
		helper.setOnClickListener(R.id.tv_name, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (context instanceof CityChoiceActivity) {
					((CityChoiceActivity) context).onChoiceCity(item);
				}
			}
		});

		if (!showCata) {
			helper.setBackgroundRes(R.id.tv_name, R.color.white);
		}
		String catalog = item.catelog;
		// A header letter shows only when showCata is set and this row's catalog differs, ignoring
		// case, from the previous row's. Row 0 has no previous row, so it shows whenever showCata
		// is set.
		if (helper.getPosition() == 0) {
			helper.setVisible(R.id.tv_letter, showCata);
		} else {
			String lastCatalog = getItem(helper.getPosition() - 1).catelog;
			if (catalog.equalsIgnoreCase(lastCatalog)) {
				helper.setVisible(R.id.tv_letter, false);
			} else {
				helper.setVisible(R.id.tv_letter, showCata);
			}
		}

	}

	@Override
	public Filter getFilter() {
		if (cityFilter == null) {
			cityFilter = new CityFilter();
		}
		return cityFilter;
	}

	private CityFilter cityFilter;
	private List<City> mOriginalList;

	private Context context;

	class CityFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			RndLog.d(TAG,
					"constraint=" + constraint.toString().toUpperCase());
			FilterResults result = new FilterResults();
			synchronized (ChoiceCityAdapter.this) {
				// The first filter run after setData keeps the full list, so later queries always
				// search all cities, not the last result.
				if (mOriginalList == null) {
					mOriginalList = mData;
				}
			}
			if (!TextUtils.isEmpty(constraint)) {
				List<City> temp;
				synchronized (ChoiceCityAdapter.this) {
					temp = mOriginalList;
				}
				List<City> cityList = new ArrayList<City>();
				String strconstraint = constraint.toString().trim();
				for (City p : temp) {
					RndLog.d(TAG, "contact name =" + p.getName());
					// fuzzyMatching gets both the pinyin of the query and the query text; -1 means
					// no match. Any other value is stored as a string sort value and decides the
					// match order.
					int sortValue = p.fuzzyMatching(
							PingYinUtil.getPinyin(strconstraint), strconstraint);
					if (sortValue != -1) {
						p.setSortValue(String.valueOf(sortValue));
						cityList.add(p);
					}
				}
				if (RndLog.DEBUG_MODE) {
					Log.e(TAG, "CityFilter=" + cityList.size());
					for (City info : cityList) {
						String s = String.valueOf(info.getName());
						Log.d(TAG,
								s + ":" + info.getSortValue() + ":"
										+ info.getPinYinName());
					}
				}
				Collections.sort(cityList, new CityComparator());
				result.values = cityList;
				result.count = cityList.size();
			} else {
				synchronized (ChoiceCityAdapter.this) {
					// An empty or blank-to-empty query hands back the unfiltered base list.
					result.values = mOriginalList;
					result.count = mOriginalList.size();
				}
			}
			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			replaceAll((List<City>) results.values);
		}

	}

	private class CityComparator implements Comparator<City> {
		public int compare(City lhs, City rhs) {
			String str1 = lhs.getSortValue();
			String str2 = rhs.getSortValue();

			// Orders by plain String.compareTo on the sort values, not by their numeric value.
			return str1.compareTo(str2);
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {

		for (int i = 0; i < getCount(); i++) {
			String sortStr = getItem(i).getFirstSpellName().substring(0, 1);
			char cata = sortStr.toUpperCase().charAt(0);
			// sectionIndex is compared with a character, so callers pass the letter's char code,
			// e.g. 'B' for the B section. The returned position is shifted by the activity's
			// header row count. The method returns -1 if no city starts with that letter.
			if (cata == sectionIndex) {
				int headSize = 0;
				if(context instanceof CityChoiceActivity){
					headSize = ((CityChoiceActivity)context).getHeadSize();
				}
				return i + headSize;
			}
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
}
