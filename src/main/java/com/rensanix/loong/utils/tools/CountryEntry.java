/*
 * A country record that adds the sortLetter used for grouping and ordering, plus extra alias and
 * abbreviation fields for search.
 */
package com.rensanix.loong.utils.tools;

/**
 * 
 * @描述 扩展 CountryBase
 * 
 * 
 */
public class CountryEntry extends CountryBase {
	
	public String sortLetter;//首字母
	
	public CountryExtra extra = new CountryExtra(); //别名和简拼
	
	public CountryEntry(String name, String number, String pinyin) {
		super(name, number, pinyin);
	}
}
