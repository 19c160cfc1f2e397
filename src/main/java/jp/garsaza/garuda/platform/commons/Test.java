/*
 * Prints the name of CATEGORY_EXISTS, then its numeric text "415".
 */
package jp.garsaza.garuda.platform.commons;

public class Test {
	
	
	
	public static void main(String[] args) {
		
	System.out.println(ResponseCode.CATEGORY_EXISTS.toString());
	System.out.println(ResponseCode.CATEGORY_EXISTS.getReturnCodeAsString());
		
	}

}
