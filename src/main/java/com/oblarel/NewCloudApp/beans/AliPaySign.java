/*
 * Holds code, subCode, msg and a data object that carries one sign string.
 */
package com.oblarel.NewCloudApp.beans;

public class AliPaySign
{
	public int code;
	public int subCode;
	public String msg;
	public Sign data;
	
	public class Sign
	{
		public String sign;
	}
}
