/*
 * Checked exception sharing the base fields; getMessage labels the stored class, function and
 * message text with the XMLException type name.
 */
package org.welrelix.cellMLonGPU.exception;

public class XMLException extends Exception
{
	public XMLException(String _strClassName, String _strFunctionName, String _strMessage)
	{
    	super(_strClassName, _strFunctionName, _strMessage);
	}

    public String getMessage()
    {
        return "XMLException In [" + m_strClassName + "." + m_strFunctionName + "] " + m_strMessage;
    }
};
