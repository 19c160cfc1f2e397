/*
 * Enumerates notification kinds, each holding a numeric code, from 602 to 606, exposed only as
 * decimal text.
 */
package jp.garsaza.garuda.platform.commons;

public enum  NotificationCode{
	BRING_TO_FRONT(602),
	ERROR(603),
	TERMINATE(604),
	TO_DASHBOARD(606);
	
	private int code;
	

	NotificationCode(int code){
		this.code = code;
	}
	
	public String getReturnCodeAsString() {
		return String.valueOf(code);
		
	}

}
