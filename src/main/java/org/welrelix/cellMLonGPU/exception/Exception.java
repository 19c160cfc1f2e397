/*
 * Base checked exception for the package that stores the raising class name, function name and
 * message, which getMessage joins as a bracketed location followed by the text.
 */
package org.welrelix.cellMLonGPU.exception;

public class Exception extends java.lang.Exception
{

	protected String m_strClassName;
	protected String m_strFunctionName;
	protected String m_strMessage;

    public Exception(String _strClassName, String _strFunctionName, String _strMessage)
	{
		m_strClassName = _strClassName;
		m_strFunctionName = _strFunctionName;
		m_strMessage = _strMessage;
	}

    public String getMessage()
    {
        return "Exception In [" + m_strClassName + "." + m_strFunctionName + "] " + m_strMessage;
    }
};
