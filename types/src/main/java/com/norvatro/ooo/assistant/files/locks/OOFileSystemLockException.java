package com.norvatro.ooo.assistant.files.locks;

import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.sun.star.uno.Any;

/** Thrown, when the locking/unlocking of the file cannot be proceeded.
 * 
 */
public class OOFileSystemLockException extends OOFileSystemException
{
	public OOFileSystemLockException()
	{
		// Cause defaults to Any.VOID rather than null, so the inherited UNO field holds an empty any
		// when a constructor gets no cause.
		Cause	= Any.VOID;
	}
	
	
	
	public OOFileSystemLockException(String Message)
	{
		super(Message);
		Cause	= Any.VOID;
	}
	
	
	
	public OOFileSystemLockException(String Message, Object FileConnection, Object Context, Object Cause)
	{
		super(Message, FileConnection, Context);
		this.Cause	= Cause;
	}
}
