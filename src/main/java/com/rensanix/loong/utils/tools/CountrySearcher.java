/*
 * Gives the index letter for a country name and filters country entries by a typed key. A key is
 * matched either against phone codes or against names, pinyin, aliases and abbreviations.
 */
package com.rensanix.loong.utils.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 
 * @描述 国家搜索
 * 
 * 
 */
public class CountrySearcher {
	PinyinConverter pinyinConverter = PinyinConverter.getInstance();
	
	String chinesePattern = "[\\u4E00-\\u9FA5]+";//汉字


	/**
	 * 获取首字母
	 * @param country
	 * @return
	 */
	public String getSortLetter(String country) {
		if (country == null || "".equals(country.trim())) {
			return null;
		}
		country = country.trim();
		// Only the first non-blank character counts: "china" gives "C", while a Chinese character
		// or a digit gives "#". A null or blank name gives null.
		String sortString = country.substring(0, 1).toUpperCase(Locale.CHINESE);
		if (sortString.matches("[A-Z]")) {
			return sortString.toUpperCase(Locale.CHINESE);
		} else {
			return "#";
		}
	}
	
	/**
	 * 查找计算关键字key相匹配的国家name(可以国家名与国家代码进行关键字查找)
 	 * @param key
	 * @param entries
	 * @return
	 */
	public List<CountryEntry> searchCountries(String key, List<CountryEntry> entries) {

		List<CountryEntry> result = new ArrayList<CountryEntry>();

		// A key starting with a digit, '+' or '/' is treated as a code. Hyphens and spaces are
		// stripped (for example, "+86 10" becomes "+8610") and the result is matched against
		// digitsNumber, while the raw key is also tried against the name.
		if (key.matches("^([0-9]|[/+]).*")) {  //判断key是不是以国家代码+×的形式
			
			String digitsKey = key.replaceAll("\\-|\\s", ""); 
			
			for (CountryEntry entry : entries) {
				if(entry.name==null){
					continue;
				}
				
				if ((entry.digitsNumber != null && entry.digitsNumber.contains(digitsKey)) || entry.name.contains(key)) {
					if (!result.contains(entry)) {
						result.add(entry);
					}
				}
			}
		} else {  //汉字和字母进行关键字查找
			for (CountryEntry entry : entries) {
				// Text mode skips entries without a number and needs pinyin to be non-null.
				// Matching is case-insensitive, and pinyin is compared with its spaces removed. An
				// empty key matches every remaining entry.
				if(entry.number==null || entry.name==null){
					continue;
				}
				/*
				 * 支持多条件搜索,由四个模式组成,别名模式，简拼模式，名称汉字模式，名称拼音模式:
				 *  
				 */
				if ((entry.name.toLowerCase(Locale.CHINESE).contains(key.toLowerCase(Locale.CHINESE)) ||
						entry.pinyin.toLowerCase(Locale.CHINESE).replace(" ", "").contains(key.toLowerCase(Locale.CHINESE)) ||
						entry.extra.alias.toLowerCase(Locale.CHINESE).contains(key.toLowerCase(Locale.CHINESE)) ||
						entry.extra.abbreviation.toLowerCase(Locale.CHINESE).contains(key.toLowerCase(Locale.CHINESE)))) {
					if (!result.contains(entry)) {
						result.add(entry);
					}
				}
			}
		}
		
		return result;
	}
	
	
	
	
}
