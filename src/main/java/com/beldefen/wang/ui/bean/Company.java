/*
 * Field holder for a company's id, name and logo URL, its list of CompanyRole entries and an aux
 * list of integers.
 */
package com.beldefen.wang.ui.bean;

import java.util.List;

/**
 * 公司
 * */
public class Company{

	public String company_id;

	public String company_name;

	public String logo_url;

	public List<CompanyRole> role;

	public List<Integer> aux;

	/**
	 * 公司员工角色	
	 * */
    public static class CompanyRole{
		public String type;

		public String role_name;

		public String store_url;
	}

}
