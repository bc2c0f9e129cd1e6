package com.norvatro.ooo.assistant.files;

import com.norvatro.ooo.assistant.files.versions.XVersion;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XWeak;

/** Represents a local file of a file from an assitant server. It wraps
 *  every possibility to manipulate the file with an UNO interface.
 */
public abstract interface XLocalFile extends XWeak
{
	/** Returns the version of the file, which this file represents
	 *  locally.
	 * 
	 * @return Returns the version.
	 */
	XVersion							getVersion() throws OOFileSystemException;
	
	
	
	/** Returns the file, which is associated with this local file.
	 * 
	 * @return The connected file.
	 */
	XFile								getFile();
	
	
	
	/** Returns the URL, which identifies the local file in an adressing
	 *  scheme.
	 * 
	 * @return The path in URL notation.
	 */
	public abstract String				getURL();
	
	
	
	/** Delivers the path of the file in the java path notation scheme.
	 * 
	 * @return The path in java notation.
	 */
	public abstract String				getJavaPath();
	
	
	
	/** Stores or copies the file to the target destination. That
	 *  only happens locally and will only be transfered to an remote
	 *  host when generated or to the remote host.
	 */
	public abstract void				store() throws OOFileSystemException;
	
	
	
	/** Tells that this local file has been opened by an application.
	 * 
	 * @param Location The location of the application on the disk.
	 */
	public abstract void				markOpened(String Location) throws OOFileSystemException;
	
	
	
	/** Tells that this local file has been opened by an application. This
	 *  call knows then default location of the application in directory
	 *  <office_path>/program/.
	 */
	public abstract void				markOpenedDefault() throws OOFileSystemException;
	
	
	
	/** Tells, that <b>all</b> applications have closed the file and it
	 *  can be closed.
	 */
	public abstract void				markClosed() throws OOFileSystemException;
	
	
	
	/** Returns the UNOTYPEINFO data for the interface based on the
	 * information in the type library.
	 */
	public static final TypeInfo UNOTYPEINFO[] =
	{
		new MethodTypeInfo("getVersion",			0, 0),
		new MethodTypeInfo("getFile",				1, 0),
		new MethodTypeInfo("getURL",				2, 0),
		new MethodTypeInfo("getJavaPath",			3, 0),
		new MethodTypeInfo("store",					4, 0),
		new MethodTypeInfo("markOpened",			5, 0),
		new MethodTypeInfo("markOpenedDefault",		6, 0),
		new MethodTypeInfo("markClosed",			7, 0)
	};
}
