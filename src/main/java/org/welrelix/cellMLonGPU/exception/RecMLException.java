/*
 * Thin subtype of the package exception whose constructor passes its three strings to the base
 * unchanged, and whose getMessage adds its own type label.
 */
package org.welrelix.cellMLonGPU.exception;

public class RecMLException extends Exception
// for exception while working with RecML.
{
    public RecMLException(String _strClassName, String _strFunctionName, String _strMessage)
    {
    	super(_strClassName, _strFunctionName, _strMessage);
    }

    public String getMessage()
    {
        return "RecMLException In [" + m_strClassName + "." + m_strFunctionName + "] " + m_strMessage;
    }
};
