/*
 * Serves UNO dispatch requests for URLs of the vnd.com.norvatro.ooo.assistant protocol by turning
 * each supported command into a new action object that carries it out. The office calls initialize
 * to supply the frame, then queryDispatch or queryDispatches for each URL. queryDispatch compares
 * the URL's Path with the COMMAND_ constants and wraps the frame, the component context and the
 * URL in an ActionContext for the chosen action. URLs of other protocols, unknown commands and any
 * error all yield null, meaning this handler does not serve the request.
 */
package com.norvatro.ooo.assistant;

import com.norvatro.ooo.assistant.actions.ExportFileAction;
import com.norvatro.ooo.assistant.actions.MembersAction;
import com.norvatro.ooo.assistant.actions.OpenFileAction;
import com.norvatro.ooo.assistant.actions.PublishFileAction;
import com.norvatro.ooo.assistant.actions.ReactionsAction;
import com.norvatro.ooo.assistant.actions.VersionsAction;
import com.norvatro.ooo.util.actions.ActionContext;
import com.norvatro.ooo.util.uno.UnoHelper;
import com.sun.star.frame.DispatchDescriptor;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XFrame;
import com.sun.star.lang.XInitialization;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.URL;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ProtocolHandler implements XDispatchProvider,
    XInitialization {
  private static final Logger logger = Logger.getLogger( ProtocolHandler.class.getName() );

  /**
   * Service name under which this class acts as a protocol handler.
   */
  public final static String __serviceName = "com.sun.star.frame.ProtocolHandler";
  /**
   * Prefix tested against URL.Main. For example, a URL whose Main starts with it and whose Path is
   * "Versions" is answered with a VersionsAction.
   */
  public static final String PROTOCOL = "vnd.com.norvatro.ooo.assistant";

  public static final String COMMAND_REACTIONS = "Reactions";
  public static final String COMMAND_VERSIONS = "Versions";
  public static final String COMMAND_MEMBERS = "Members";
  public static final String COMMAND_PUBLISH_FILE = "PublishFile";
  public static final String COMMAND_OPEN_FILE = "OpenFile";
  public static final String COMMAND_EXPORT_FILE = "ExportFile";

  private final XComponentContext context;
  /**
   * Set by initialize and passed into every ActionContext; it stays null until initialize runs.
   */
  private XFrame frame;

  public ProtocolHandler( XComponentContext context ) {
    if( logger.isLoggable( Level.FINER ) ) {
      logger.finer( "ProtocolHandler#ctor" );
    }
    this.context = context;
  }

  public XDispatch queryDispatch( URL aUrl, String sTarget, int nFlags ) {
    if( logger.isLoggable( Level.FINER ) ) {
      logger.entering( getClass().getName(), "queryDispatch",
          new Object[]{ aUrl.Complete, sTarget, new Integer( nFlags ) } );
    }
    try {
      // trigger by custom protocol ?
      if( !aUrl.Main.startsWith( PROTOCOL ) ) {
        return null;
      }
      String command = aUrl.Path;
      // A fresh ActionContext and action are built on every query, so no action instance is shared
      // between dispatches.
      ActionContext actionContext = new ActionContext( frame, context, aUrl );
      if( COMMAND_REACTIONS.equals( command ) ) {
        return new ReactionsAction( actionContext );
      } else if( COMMAND_VERSIONS.equals( command ) ) {
        return new VersionsAction( actionContext );
      } else if( COMMAND_MEMBERS.equals( command ) ) {
        return new MembersAction( actionContext );
      } else if( COMMAND_PUBLISH_FILE.equals( command ) ) {
        return new PublishFileAction( actionContext );
      } else if( COMMAND_OPEN_FILE.equals( command ) ) {
        return new OpenFileAction( actionContext );
      } else if( COMMAND_EXPORT_FILE.equals( command ) ) {
        return new ExportFileAction( actionContext );
      }
    } catch( Exception e ) {
      logger.log( Level.SEVERE, "error in ProtocolHandler#queryDispatch", e );
    } catch( Throwable e ) {
      logger.log( Level.SEVERE, "error in ProtocolHandler#queryDispatch", e );
    } finally {
      if( logger.isLoggable( Level.FINER ) ) {
        logger.exiting( getClass().getName(), "queryDispatch",
            new Object[]{ aUrl.Complete, sTarget, new Integer( nFlags ) } );
      }
    }
    return null;
  }

  /**
   * Answers each descriptor through queryDispatch, keeping the order. The result array therefore
   * has the same length and holds null at each position this handler does not serve.
   */
  public XDispatch[] queryDispatches( DispatchDescriptor[] lRequests ) {
    XDispatch[] dispatches = new XDispatch[ lRequests.length ];
    for( int i = 0; i < lRequests.length; i++ ) {
      DispatchDescriptor request = lRequests[ i ];
      dispatches[ i ] = queryDispatch( request.FeatureURL, request.FrameName, request.SearchFlags );
    }
    return dispatches;
  }

  public void initialize( Object[] args ) throws com.sun.star.uno.Exception {
    if( logger.isLoggable( Level.FINER ) ) {
      logger.entering( getClass().getName(), "initialize", args );
    }
    // The first argument is taken as the frame; if it does not implement XFrame, queryInterface
    // yields null. With no arguments, the desktop's current frame is used.
    if( args.length > 0 ) {
      frame = (XFrame) UnoRuntime.queryInterface( XFrame.class, args[ 0 ] );
    } else {
      if( logger.isLoggable( Level.FINER ) ) {
        logger.finer( "no frame instance passed to initialize, get current frame from the Desktop." );
      }
      frame = new UnoHelper( context ).getDesktop().getCurrentFrame();
    }
  }
}
