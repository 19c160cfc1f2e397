/*
 * Enumerates protocol result codes: successes in the 200s, client errors in the 400s, server
 * errors in the 500s, and one 901 code. Each constant stores its number and returns it as decimal
 * text. toString still yields the constant name, so callers must pick the form they compare
 * against.
 */
package jp.garsaza.garuda.platform.commons;

public enum ResponseCode {
	
	//Success
	SUCCESS(200),
	LAUNCH_SUCCESS(201),	
	DELETE_SUCCESS(202),	
	REFRESH_SUCCESS(203),
	
	//Client Errors
	GADGET_ALREADY_CONNECTED(400),	//Duplicate Connection
	ID_MISSMATCH(401),
	UNABLE_TO_REGISTER(402),
	NO_COMPATIBLE_GADGETS_FOUND(403),
	NO_CORE_DATABASE_CONNECTION(404),
	RESOURSE_NOT_FOUND(405),
	INVALID_LOGIN_CRESENTIALS(406),
	DISCONNECTED_FROM_GATEWAY(407),
	NO_GATEWAY_DATABASE_CONNECTION(408),
	USER_NOT_LOGGED_ON_GATEWAY(409),
	GADGET_ALREADY_RUNNING(410),
	INSTALLATION_POSTPONED(411),
	NO_CONF_FILE_INSIDE_BUNDLE(412),
	UNABLE_TO_EXTRACT_GADGET_BUNDLE(413),
	CORRUPT_CONF_FILE(414),
	CATEGORY_EXISTS(415),

	
	//Server Errors
	INTERNAL_ERROR(500),	// Server Internal Error
	UNABLE_TO_PARSE_CONFIGURATION(501), // Could not parse configuration from server
	NO_GADGETS_FOUND(502),
	FILETYPE_NOT_IN_OUTBOUND_LIST(503),	//Requested file type is not in outbound list.
	COULD_NOT_LAUNCH_GADGET(504),
	COULD_NOT_DELETE_GADGET(505),
	COULD_NOT_REFRESH_CORE(506),
	LOGOUT_FAILED(507),
	COULD_NOT_LOAD_SENT_DATA(508),
	GADGET_ALREADY_REGISTERED(509),
	COULD_NOT_LOAD_GADGET(510),	
	CONNECTION_TIMEOUT(511),	
	
	DASHBOARD_NOT_SHOWN(901),
	;

	private int code;
	
	ResponseCode(int code){
		this.code = code;
	}
	
	/**
	 * For example CATEGORY_EXISTS gives "415" here, but "CATEGORY_EXISTS" from toString, which is
	 * the form ResponseHandler checks.
	 */
	public String getReturnCodeAsString() {
		return String.valueOf(code);
		
	}

}
