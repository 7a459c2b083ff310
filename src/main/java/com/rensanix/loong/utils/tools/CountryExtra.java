package com.rensanix.loong.utils.tools;

/**
 * 
 * @描述 别名、简拼和备注
 * 
 * 
 */
public class CountryExtra {

	/**
	 * The fields start empty rather than null because the searcher calls toLowerCase on them
	 * directly.
	 */
	public String alias = "";//国家别名
	
	public String abbreviation = "";//国家名称简拼
	
	public String    remark = "";//备注信息
	
}
