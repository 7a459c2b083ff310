/*
 * Holds a country's name, code and pinyin.
 */
package com.rensanix.loong.utils.tools;

/**
 * 
 * @描述 国家信息
 * 
 * 
 */
public class CountryBase {

	public String name;//国家名称
	public String number;//国家代码
	public String digitsNumber;//国家代码数字
	public String pinyin;//国家名称拼音
	
	public CountryBase(String name, String number, String pinyin) {
		this.name = name;
		this.number = number;
		this.pinyin = pinyin;
		if (number != null) {
			// Keeps the code without hyphens or whitespace for digit search; for example, "+1 264"
			// becomes "+1264". A null code leaves this field null.
			this.digitsNumber = number.replaceAll("\\-|\\s", "");
		}
		
	}
	
	
}
