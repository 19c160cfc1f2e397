/*
 * Checked exception built on the package base class; getMessage formats the stored class and
 * function names as a bracketed location, followed by the message.
 */
package org.welrelix.cellMLonGPU.exception;

public class BoundMLException extends Exception
// for exception while working with BoundML.
{
    public BoundMLException(String _strClassName, String _strFunctionName, String _strMessage)
    {
    	super(_strClassName, _strFunctionName, _strMessage);
    }

    public String getMessage()
    {
        return "BooundMLException In [" + m_strClassName + "." + m_strFunctionName + "] " + m_strMessage;
    }
};
