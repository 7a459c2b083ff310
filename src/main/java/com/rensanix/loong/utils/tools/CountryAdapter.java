/*
 * Feeds country entries to a list view, showing each entry's name and number, with a letter header
 * above the first entry of each sortLetter group. A section is the character code of sortLetter's
 * first character. getView looks up the entry's section, then the first position in that section,
 * and shows the header only when the two positions match. Entries must be sorted so each letter
 * forms one run, and every sortLetter must be non-empty.
 */
package com.rensanix.loong.utils.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.rensanix.loong.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 
 * @描述 国家适配器
 */
public class CountryAdapter extends BaseAdapter implements SectionIndexer {
	private Context context;
	private List<CountryEntry> entries;

	public CountryAdapter(Context context, List<CountryEntry> entries) {
		this.context = context;
		// A null list is replaced by an empty one, so getCount can always call size().
		if (entries == null) {
			this.entries = new ArrayList<CountryEntry>();
		} else {
			this.entries = entries;
		}
	}

	public void setEntries(List<CountryEntry> entries) {
		if(entries==null){
			this.entries = new ArrayList<CountryEntry>();
		}else{
			this.entries = entries;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.entries.size();
	}

	@Override
	public Object getItem(int position) {
		return this.entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getPositionForSection(int section) {
		// '*' maps to the top of the list. Any other section scans for the first entry whose
		// upper-cased first letter matches, and returns -1 if none does.
		if(section!='*'){
			for (int i = 0; i < getCount(); i++) {
				String sortStr = entries.get(i).sortLetter;
				char firstChar = sortStr.toUpperCase(Locale.CHINESE).charAt(0);
				if (firstChar == Character.toUpperCase((char) section)) {
					return i;
				}
			}
		}else{
			return 0;
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the raw character code; for example, 'B' gives 66.
		return entries.get(position).sortLetter.charAt(0);
	}

	@Override
	public Object[] getSections() {
		// No section array is supplied; lookups go only through the two position methods.
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		CountryEntry countryEntry = entries.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.coogame_country_item, null);
			holder.catalogView = convertView.findViewById(R.id.country_catalog);
			holder.nameView = convertView.findViewById(R.id.country_name);
			holder.numberView = convertView.findViewById(R.id.country_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int section = getSectionForPosition(position);
		// 根据position获取分类的首字母
		int positionF = getPositionForSection(section);
		// Example: with sortLetters A, A, B, position 2 has section 'B', whose first position is
		// 2, so its header shows; position 1 maps back to 0, so its header is hidden.
		if (position == positionF) {
			holder.catalogView.setVisibility(View.VISIBLE);
			holder.catalogView.setText(countryEntry.sortLetter);
		} else {
			holder.catalogView.setVisibility(View.GONE);
		}

		holder.nameView.setText(this.entries.get(position).name);
		holder.numberView.setText(this.entries.get(position).number);

		return convertView;
	}

	public static class ViewHolder {
		public TextView catalogView;
		public TextView nameView;
		public TextView numberView;
	}
}
