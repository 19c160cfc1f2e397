/*
 * Subtype of the package exception whose constructor forwards all three strings to the base, and
 * whose getMessage prefixes them with its own type label.
 */
package org.welrelix.cellMLonGPU.exception;

public class TranslateException extends Exception
// for errors in the translation process.
{
	public TranslateException(String _strClassName, String _strFunctionName, String _strMessage)
	{
    	super(_strClassName, _strFunctionName, _strMessage);
	}

    public String getMessage()
	{
		return "TranslateException In [" + m_strClassName + "." + m_strFunctionName + "] " + m_strMessage;
	}
};
