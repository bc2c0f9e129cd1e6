package com.norvatro.ooo.assistant.action;

/**
 * Declares an implementation of a particular Open Office.org action in the
 * Workplace.  To some extent, this can be viewed as an implementation of the
 * Command pattern.
 *
 * <p/>Actions need not be action.  Protocol handlers may intercept requests for
 * interesting access to File Objects.
 **/
public interface XAction extends com.sun.star.uno.XWeak, com.sun.star.lang.XComponent, com.sun.star.frame.XDispatch
{

}
