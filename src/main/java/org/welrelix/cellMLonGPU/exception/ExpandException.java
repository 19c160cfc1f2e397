/*
 * Subtype of the package exception that only changes the type label getMessage puts before the
 * bracketed Class.function location and the message.
 */
package org.welrelix.cellMLonGPU.exception;

public class ExpandException extends Exception
{
	public ExpandException(String _strClassName, String _strFunctionName, String _strMessage)
	{
    	super(_strClassName, _strFunctionName, _strMessage);
	}

	public String getMessage()
	{
		return "ExpandException In [" + m_strClassName + "." + m_strFunctionName + "] " + m_strMessage;
	}
};
