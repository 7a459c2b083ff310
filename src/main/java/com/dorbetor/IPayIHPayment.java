/*
 * Holds one payment request in serializable form. The launcher fills it through setters and passes
 * it as an Intent extra; IPayIHActivity reads it back and builds its signed request from the
 * getters. Currency, Lang and Country start with defaults, and BackendPostURL is decoded from the
 * backend endpoint when an instance is created. The other request fields stay null until set.
 */
package com.dorbetor;

import com.dorbetor.config.EndpointUrls;
import com.dorbetor.util.RequestUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class IPayIHPayment implements Serializable 
{

	/**
	 * Identifies this class version for Java serialization; changing it makes earlier serialized
	 * instances unreadable.
	 */
	private static final long serialVersionUID = 2L;

	/**
	 * Declares UnsupportedEncodingException because the BackendPostURL initializer calls
	 * RequestUtil.base64Decode, and every constructor must declare a checked exception thrown by a
	 * field initializer.
	 */
	public IPayIHPayment() throws UnsupportedEncodingException{}
	
	private String MerchantCode;
	private String MerchantKey;
	private String PaymentId;
	private String RefNo;
	private String Amount;
	/**
	 * Currency, Lang and Country keep these defaults unless their setters replace them.
	 */
	private String Currency = "MYR";
	private String ProdDesc;
	
	private String UserName;
	private String UserEmail;
	private String UserContact;
	private String Remark;

	private String Lang =  "ISO-8859-1";
	private String Country = "MY";
	
	/**
	 * ActionType, TokenId and the xfield values start empty rather than null.
	 */
	private String ActionType="";
	private String TokenId = "";
	
	private String xfield1= "";
	private String xfield2= "";
	private String xfield3= "";
	private String xfield4 = "";
	private String xfield5 = "";
	
	/**
	 * Decoded once per instance during construction. setBackendPostURL overrides it, and
	 * IPayIHActivity sends the value as BackendURL.
	 */
	private String BackendPostURL = RequestUtil.base64Decode(EndpointUrls.getBackendEndpointUrl());
	/**
	 * Sent as ResponseURL by IPayIHActivity and stays empty unless set.
	 */
	private String ResponseURL = "";
	
	public String getActionType() {
		return ActionType;
	}
	public String getAmount() {
		return Amount;
	}
	public String getBackendPostURL() {
		return BackendPostURL;
	}
	public String getCountry() {
		return Country;
	}
	public String getCurrency() {
		return Currency;
	}
	public String getLang() {
		return Lang;
	}
	public String getMerchantCode() {
		return MerchantCode;
	}
	public String getMerchantKey() {
		return MerchantKey;
	}
	public String getPaymentId() {
		return PaymentId;
	}
	public String getProdDesc() {
		return ProdDesc;
	}
	public String getRefNo() {
		return RefNo;
	}
	public String getRemark() {
		return Remark;
	}
	public String getResponseURL() {
		return ResponseURL;
	}
	public String getTokenId() {
		return TokenId;
	}
	public String getUserContact() {
		return UserContact;
	}
	public String getUserEmail() {
		return UserEmail;
	}
	public String getUserName() {
		return UserName;
	}
	public String getXfield1() {
		return xfield1;
	}
	public String getXfield2() {
		return xfield2;
	}
	public String getXfield3() {
		return xfield3;
	}
	public String getXfield4() {
		return xfield4;
	}
	public String getXfield5() {
		return xfield5;
	}
	public void setActionType(String actionType) {
		ActionType = actionType;
	}
	public void setAmount(String amount) {
		Amount = amount;
	}
	public void setBackendPostURL(String backendPostURL) {
		BackendPostURL = backendPostURL;
	}
	public void setCountry(String country) {
		Country = country;
	}
	public void setCurrency(String currency) {
		Currency = currency;
	}
	public void setLang(String lang) {
		Lang = lang;
	}
	public void setMerchantCode(String merchantCode) {
		MerchantCode = merchantCode;
	}
	public void setMerchantKey(String merchantKey) {
		MerchantKey = merchantKey;
	}
	public void setPaymentId(String paymentId) {
		PaymentId = paymentId;
	}
	public void setProdDesc(String prodDesc) {
		ProdDesc = prodDesc;
	}
	public void setRefNo(String refNo) {
		RefNo = refNo;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public void setResponseURL(String responseURL) {
		ResponseURL = responseURL;
	}
	public void setTokenId(String tokenId) {
		TokenId = tokenId;
	}
	public void setUserContact(String userContact) {
		UserContact = userContact;
	}
	public void setUserEmail(String userEmail) {
		UserEmail = userEmail;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public void setXfield1(String xfield1) {
		this.xfield1 = xfield1;
	}
	public void setXfield2(String xfield2) {
		this.xfield2 = xfield2;
	}
	public void setXfield3(String xfield3) {
		this.xfield3 = xfield3;
	}
	public void setXfield4(String xfield4) {
		this.xfield4 = xfield4;
	}
	public void setXfield5(String xfield5) {
		this.xfield5 = xfield5;
	}
}
