/*
 * Thin subtype of the package exception whose constructor passes its three strings to the base
 * unchanged, and whose getMessage adds its own type label.
 */
package org.welrelix.cellMLonGPU.exception;

public class RelMLException extends Exception
// for exception while working with RelML.
{
    public RelMLException(String _strClassName, String _strFunctionName, String _strMessage)
    {
    	super(_strClassName, _strFunctionName, _strMessage);
    }

    public String getMessage()
    {
        return "RelMLException In [" + m_strClassName + "." + m_strFunctionName + "] " + m_strMessage;
    }
};
