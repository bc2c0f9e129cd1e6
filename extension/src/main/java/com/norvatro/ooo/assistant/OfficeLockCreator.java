/*
 * Publishes the office installation directory into a per-user directory and holds a file lock
 * while the office runs. run creates a uniquely named properties file and a matching ".lock" file,
 * and locks both through createLock. It then writes the path from getInstallationDirPath, releases
 * the properties file's lock, and keeps the lock file's lock until a shutdown hook closes it. Open
 * channels are kept in lockChannels, which both the hook and the error path close through
 * closeChannel.
 */
package com.norvatro.ooo.assistant;

import com.norvatro.ooo.ui.LocalizedDialogHelper;
import com.norvatro.ooo.util.FileHelper;
import com.norvatro.ooo.util.uno.UnoHelper;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.XStringSubstitution;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.channels.Channel;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OfficeLockCreator {
  private static final Logger logger = Logger.getLogger( OfficeLockCreator.class.getName() );

  /**
   * Channels whose locks are still held. Closing a channel releases its lock, so this list is what
   * the shutdown hook or the error path releases.
   */
  private List lockChannels = new ArrayList();
  private Thread releaseLockHook;

  private final XComponentContext context;

  public OfficeLockCreator( XComponentContext context ) {
    this.context = context;
  }

  /**
   * Asks the UNO PathSubstitution service for the installation location, preferring
   * $(brandbaseurl) and falling back to $(inst) when that variable is unknown, then passes the
   * value through FileHelper.stripOOFilePath. Failures in creating the service or in the fallback
   * lookup propagate to the caller.
   */
  public String getInstallationDirPath() throws Exception {
    XStringSubstitution stringSubst = (XStringSubstitution) new UnoHelper( context )
        .createInstanceWithContext( XStringSubstitution.class, "com.sun.star.util.PathSubstitution" );
    // get installation dir
    String installDir = "";
    try {
      installDir = stringSubst.getSubstituteVariableValue( "$(brandbaseurl)" );
    } catch( NoSuchElementException e ) {
      installDir = stringSubst.getSubstituteVariableValue( "$(inst)" );
    }
    installDir = new FileHelper( context ).stripOOFilePath( installDir );

    return installDir;
  }

  public void run() {
    File locksDir = new File( System.getProperty( "user.home" ), ".workplaceassistant/ooo" );
    File propertiesFile = null;
    File lockFile = null;

    logger.info( "Creating lock file for connecting the Assistant..." );
    try {
      locksDir.mkdirs();
      // create random properties file name (e.g., ooo-12345.properties)
      propertiesFile = File.createTempFile( "ooo-", ".properties", locksDir );
      logger.info( "The created properties file is " + propertiesFile );

      // The stream comes back with its lock held; if the lock cannot be taken, createLock throws
      // and the catch block closes whatever is already in lockChannels.
      FileOutputStream propertiesOut = createLock( propertiesFile );
      // save lock and channel for later release
      lockChannels.add( propertiesOut.getChannel() );

      // create lock file for the created random properties file (e.g., ooo-12345.properties.lock)
      lockFile = new File( locksDir, propertiesFile.getName() + ".lock" );
      FileOutputStream lockOut = createLock( lockFile );
      // save lock and channel for later release
      lockChannels.add( lockOut.getChannel() );

      PrintStream out = new PrintStream( propertiesOut );
      logger.fine( "Search for installation directories..." );
      String installDir = getInstallationDirPath();
      logger.fine( "Writing properties info." );
      out.println( "installdir = " + installDir );
      out.flush();
      // close the channel of properties info file
      closeChannel( propertiesOut.getChannel() );
      logger.fine( "Properties info file channel closed." );
      // remove the channel of properties info file, since it is already closed
      lockChannels.remove( propertiesOut.getChannel() );

      // this hook will release the lock
      releaseLockHook = new Thread() {
        // Runs at JVM shutdown and closes every channel still in the list, which by then is the
        // lock file's channel.
        public void run() {
          for( Iterator iter = lockChannels.iterator(); iter.hasNext(); ) {
            closeChannel( (FileChannel) iter.next() );
          }
        }
      };
      Runtime.getRuntime().addShutdownHook( releaseLockHook );

      // the remaining lock is held until JVM termination
      logger.info( "Lock file creation done." );
    } catch( Exception e ) {
      // the locks taken so far are released, since no hook will release them
      for( Iterator iter = lockChannels.iterator(); iter.hasNext(); ) {
        closeChannel( (FileChannel) iter.next() );
      }
      logger.log( Level.SEVERE, "Error writing lock file", e );
      // After logging, the error is shown to the user in a localized dialog; run does not rethrow
      // it.
      new LocalizedDialogHelper( context ).showError( e );
    } finally {
      // delete temporary file on exit of jvm
      if( (propertiesFile != null) && (propertiesFile.exists()) ) {
        propertiesFile.deleteOnExit();
      }
      if( (lockFile != null) && (lockFile.exists()) ) {
        lockFile.deleteOnExit();
      }
    }
  }

  /**
   * Opens the file for writing, creating it if needed, and takes an exclusive non-blocking lock on
   * its channel. It returns the open stream with the lock held, or throws IllegalStateException
   * when the lock is unavailable.
   */
  private FileOutputStream createLock( File file ) throws IOException {
    // create file if it does not yet exist
    if( (file.exists() || file.createNewFile()) ) {
      if( logger.isLoggable( Level.FINE ) ) {
        logger.fine( "lock-file was created. " + file.getAbsolutePath() );
      }
    }
    // acquire lock!
    FileOutputStream tryOut = new FileOutputStream( file );
    FileChannel lockChannel = tryOut.getChannel();
    // tryLock returns null when another program holds a lock on the file; an overlapping lock held
    // within this JVM makes it throw OverlappingFileLockException instead.
    FileLock lock = lockChannel.tryLock();
    if( (lock != null) && (lock.isValid()) ) {
      if( logger.isLoggable( Level.FINE ) ) {
        logger.fine( "Lock succesfully acquired." );
      }
      return tryOut;
    } else {
      if( logger.isLoggable( Level.FINE ) ) {
        logger.fine( "Lock already held on file: " + file.getAbsolutePath() );
      }
      throw new IllegalStateException( "Could not acquire lock on file: "
          + file.getAbsolutePath() );
    }
  }

  /**
   * Closing the channel also releases any lock taken through it. Null is ignored, and IOExceptions
   * are logged rather than thrown, so one failing channel does not stop the loops that call this.
   */
  private void closeChannel( Channel channel ) {
    try {
      if( logger.isLoggable( Level.FINE ) ) {
        logger.fine( "closing channel: " + channel );
      }
      if( channel != null ) {
        channel.close();
      }
    } catch( IOException e ) {
      logger.log( java.util.logging.Level.SEVERE,
                  "Error while closing the channel to the locked file", e );
    }
  }

}
