/*
 * Orders country entries by sortLetter alone: "@" comes before all others, "#" after all others,
 * and the rest alphabetically. Equal letters compare as 0, with no tie-break.
 */
package com.rensanix.loong.utils.tools;

import java.util.Comparator;

/**
 * 
 * @描述 对国家列表名称拼音排序
 * 
 * 
 */
public class EntryComparator implements Comparator<Object> {
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareEntries((CountryEntry) lhs, (CountryEntry) rhs);
	}

	public int compareEntries(CountryEntry lhs, CountryEntry rhs) {
		if (lhs.sortLetter.equals(rhs.sortLetter)) {
			return 0;
		} else if (lhs.sortLetter.equals("@")||rhs.sortLetter.equals("#")) {
			return -1;
		}else if (lhs.sortLetter.equals("#")||rhs.sortLetter.equals("@")) {
			return 1;  //不需要再按照拼音顺序来
		}
		return lhs.sortLetter.compareTo(rhs.sortLetter);
	}
}
