/*
 * Checked exception from the package base class whose getMessage puts its own type label before
 * the bracketed Class.function location and the message.
 */
package org.welrelix.cellMLonGPU.exception;

public class CellMLException extends Exception
{
    public CellMLException(String _strClassName, String _strFunctionName, String _strMessage)
    {
    	super(_strClassName, _strFunctionName, _strMessage);
    }

    public String getMessage()
    {
        return "CellMLException In [" + m_strClassName + "." + m_strFunctionName + "] " + m_strMessage;
    }
};
