/*
 * Checked exception sharing the base fields; getMessage labels the stored class, function and
 * message text with the MathException type name.
 */
package org.welrelix.cellMLonGPU.exception;

public class MathException extends Exception
{
	public MathException(String _strClassName, String _strFunctionName, String _strMessage)
	{
    	super(_strClassName, _strFunctionName, _strMessage);
	}

    public String getMessage()
    {
        return "MathException In [" + m_strClassName + "." + m_strFunctionName + "] " + m_strMessage;
    }
};
