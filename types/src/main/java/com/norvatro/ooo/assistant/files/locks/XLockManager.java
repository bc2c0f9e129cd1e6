package com.norvatro.ooo.assistant.files.locks;

import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XFile;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XWeak;

/** Manages the locks of single files within assistant environment.
 * Commands that manipulate a lock need to be synchronous and the call
 * returns, when the action has completed.
 *
 */
public abstract interface XLockManager extends XWeak
{
	/** Locks the provided file with a remote and/or local lock. That depends
	 *  on the settings, whether a remote should be used or not. When a lock
	 *  fails, an exception should be thrown, with the details even who made
	 *  the lock.
	 * 
	 * @param FileToLock The file, which shall be locked.
	 */
	void					lockFile(XFile FileToLock) throws OOFileSystemLockException, OOFileSystemException;
	
	
	
	/** Unlocks the file, so that others can lock it again. When the lock
	 *  cannot be removed, this should throw an exception.
	 * 
	 * @param FileToUnlock The file, which shall be unlocked.
	 */
	void					unlockFile(XFile FileToUnlock) throws OOFileSystemLockException, OOFileSystemException;
	
	
	
	/** Checks, whether this user has this file locked.
	 * 
	 * @param FileToCheck The file, which should be checked.
	 * @return Returns <true/>, when the file is locked.
	 */
	boolean					isLocalLocked(XFile FileToCheck) throws OOFileSystemException;
	
	
	
	/** Performs a synchronization of the locks with the file system. When
	 *  this is prepared to be used, make sure that the user has not locked the
	 *  file on his own, because all available local locks will be flushed.
	 * 
	 * @param FileToSync The file, which should be synchronized.
	 * @return Returns <true/>, when a lock had to be synchronized.
	 */
	boolean					synchronizeLock(XFile FileToSync);
	
	
	
	/** Returns the UNOTYPEINFO data for the interface based on the
	 * information in the type library.
	 */
	public static final TypeInfo UNOTYPEINFO[] =
	{
		new MethodTypeInfo("lockFile",			0, 0),
		new MethodTypeInfo("unlockFile",		1, 0),
		new MethodTypeInfo("isLocalLocked",		2, 0),
		new MethodTypeInfo("synchronizeLock",	3, 0)
	};
}
