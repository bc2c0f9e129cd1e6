/*
 * Puts itself between the code under test and the office's service manager, so a test can act as
 * the user. Every service request goes through createInstanceWithArgumentsAndContext. There the
 * dialog provider is wrapped so that each dialog it creates becomes a reflection proxy, and the
 * file picker is replaced by a fake fed from a queue; every other name goes to the office
 * unchanged. A dialog proxy records a Shown at execute and asks the user function for the result.
 * Its getControl hands out control proxies that store the item and action listeners the code adds.
 * A test sets user and chosenFiles before the code shows a dialog, then drives the dialog from
 * inside user.
 */
package com.norvatro.ooo;

import com.sun.star.awt.XDialog;
import com.sun.star.awt.XDialogProvider;
import com.sun.star.awt.XControl;
import com.sun.star.awt.XControlContainer;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.ui.dialogs.XFilePicker3;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Test helper standing in for the person at the office: a component context on the office's,
 * whose service manager hands out the real dialogs wrapped so that a test sees them at execute()
 * (their controls, and the listeners the code added) and answers for the user, and a file picker
 * that chooses the files a test queued.
 */
public class DialogSpy implements XComponentContext, XMultiComponentFactory {
    /**
     * Value lookups, service names and every service the spy does not wrap go here, and real
     * services are always created with this context rather than the one the caller passes.
     */
    private final XComponentContext office;
    /** what the user does with each dialog; returns the dialog's result */
    public Function<Shown, Short> user = shown -> (short) 0;
    /**
     * Dialogs in the order they were executed; a dialog that is created but never executed is not
     * added.
     */
    public final List<Shown> shown = new ArrayList<>();
    /** the URLs the file picker chooses, one per execute; none left: cancel */
    public final LinkedList<String> chosenFiles = new LinkedList<>();

    public DialogSpy(XComponentContext office) {
        this.office = office;
    }

    /** a dialog as the user saw it */
    public static class Shown {
        public final XDialog dialog;
        /**
         * Keyed by control name and holding one listener per control, so a later add on the same
         * control replaces the earlier one.
         */
        public final Map<String, Object> listeners = new HashMap<>();
        private final Map<String, Object> controls = new HashMap<>();

        Shown(XDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Looks the name up on the real dialog, so the control returned is the real one and not a
         * recording proxy. The result is null when the control lacks the requested interface.
         */
        public <T> T control(Class<T> type, String name) {
            return UnoRuntime.queryInterface(type, UnoRuntime.queryInterface(XControlContainer.class, dialog).getControl(name));
        }

        /**
         * Null when no listener was added to that control; a listener of another type makes the
         * cast throw ClassCastException.
         */
        public <T> T listener(Class<T> type, String control) {
            return type.cast(listeners.get(control));
        }
    }

    public Object getValueByName(String name) {
        return office.getValueByName(name);
    }

    /**
     * Returns the spy itself, so services the code creates through this context also pass through
     * the interception below.
     */
    public XMultiComponentFactory getServiceManager() {
        return this;
    }

    /**
     * Sends the form without arguments through the one with arguments, so the interception lives
     * in one place.
     */
    public Object createInstanceWithContext(String name, XComponentContext context) throws com.sun.star.uno.Exception {
        return createInstanceWithArgumentsAndContext(name, new Object[0], context);
    }

    public Object createInstanceWithArgumentsAndContext(String name, Object[] arguments, XComponentContext context)
            throws com.sun.star.uno.Exception {
        if (name.equals("com.sun.star.awt.DialogProvider")) {
            XDialogProvider real = UnoRuntime.queryInterface(XDialogProvider.class,
                    office.getServiceManager().createInstanceWithContext(name, office));
            // The handler ignores the method name: every call on the proxy is treated as
            // createDialog, with args[0] as the dialog URL.
            return proxy(XDialogProvider.class, (method, args) -> dialog(real.createDialog((String) args[0])));
        }
        if (name.equals("com.sun.star.ui.dialogs.FilePicker")) {
            // Holds the latest choice so that execute and the later getFiles call agree; each
            // picker instance gets its own holder.
            String[] chosen = new String[1];
            return proxy(XFilePicker3.class, (method, args) -> {
                switch (method) {
                    case "execute":
                        chosen[0] = chosenFiles.poll();
                        // An empty queue makes poll return null, which answers 0 (cancel) and
                        // later gives an empty file list; a URL answers 1 and becomes the single
                        // selected file.
                        return (short) (chosen[0] == null ? 0 : 1);
                    case "getSelectedFiles":
                    case "getFiles":
                        return chosen[0] == null ? new String[0] : new String[]{chosen[0]};
                    default:
                        // Any other picker method is a no-op; proxy turns its null into false or 0
                        // where the return type needs it.
                        return null;
                }
            });
        }
        // Services without arguments use the plain creation call; both forms use the office's own
        // context.
        return arguments.length == 0 ? office.getServiceManager().createInstanceWithContext(name, office)
                : office.getServiceManager().createInstanceWithArgumentsAndContext(name, arguments, office);
    }

    public String[] getAvailableServiceNames() {
        return office.getServiceManager().getAvailableServiceNames();
    }

    /** the real dialog, whose controls record the listeners added and whose execute asks the user */
    private Object dialog(XDialog real) {
        // One Shown per created dialog, shared by the dialog proxy and by every control proxy it
        // hands out.
        Shown shown = new Shown(real);
        XControlContainer container = UnoRuntime.queryInterface(XControlContainer.class, real);
        // Null from the handler means the call was not handled and goes to the real dialog.
        Handler handler = (method, args) -> {
            if (method.equals("execute")) {
                this.shown.add(shown);
                return user.apply(shown);
            }
            if (method.equals("getControl")) {
                XControl control = container.getControl((String) args[0]);
                // Each getControl call builds a new proxy, but all proxies for one name write to
                // the same listeners key.
                return control == null ? null : control(control, (String) args[0], shown);
            }
            return null;
        };
        // The proxy offers the dialog, container and component interfaces, so the code can use it
        // as any of the three.
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{XDialog.class, XControlContainer.class, XComponent.class},
                (proxy, method, args) -> {
                    // equals, hashCode and toString are answered here with identity semantics, so
                    // they never reach the handler or the real dialog.
                    if (method.getDeclaringClass() == Object.class) {
                        return objectMethod(proxy, method, args);
                    }
                    Object result = handler.call(method.getName(), args);
                    // A null from getControl is returned as it is rather than looking the control
                    // up again on the real container.
                    if (result != null || method.getName().equals("getControl")) {
                        return result;
                    }
                    // Forwards the call to the real dialog through its interface that declares the
                    // method.
                    Object target = UnoRuntime.queryInterface(method.getDeclaringClass(), real);
                    try {
                        return method.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        // Unwraps the reflection wrapper, so the caller sees the UNO exception the
                        // real dialog threw.
                        throw e.getCause();
                    }
                });
    }

    /** a control that forwards to the real one and keeps the listener a code adds to it */
    private Object control(XControl real, String name, Shown shown) {
        // Only the interfaces the real control supports go into the proxy, so a control without
        // XListBox yields a proxy without it.
        List<Class<?>> types = new ArrayList<>();
        for (Class<?> type : new Class<?>[]{XControl.class, com.sun.star.awt.XWindow.class, com.sun.star.awt.XListBox.class,
                com.sun.star.awt.XButton.class, com.sun.star.awt.XTextComponent.class, com.sun.star.awt.XFixedText.class}) {
            if (UnoRuntime.queryInterface(type, real) != null) {
                types.add(type);
            }
        }
        return Proxy.newProxyInstance(getClass().getClassLoader(), types.toArray(new Class<?>[0]), (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return objectMethod(proxy, method, args);
            }
            // The listener is stored and still forwarded below, so the real control keeps firing
            // it as well.
            if (method.getName().equals("addItemListener") || method.getName().equals("addActionListener")) {
                shown.listeners.put(name, args[0]);
            }
            try {
                return method.invoke(UnoRuntime.queryInterface(method.getDeclaringClass(), real), args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    /**
     * equals holds only for the same proxy instance; any other Object method returns "spy " plus
     * the identity hash.
     */
    private static Object objectMethod(Object proxy, java.lang.reflect.Method method, Object[] args) {
        switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                return "spy " + System.identityHashCode(proxy);
        }
    }

    /**
     * Receives the method name and arguments; returning null means the call was not handled.
     */
    private interface Handler {
        Object call(String method, Object[] args) throws Exception;
    }

    /**
     * Builds a proxy for a single interface. Null results become false or 0 for boolean and short
     * returns, because a reflection proxy that returns null for a primitive return type throws
     * NullPointerException.
     */
    private static <T> T proxy(Class<T> type, Handler handler) {
        return type.cast(Proxy.newProxyInstance(DialogSpy.class.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return objectMethod(proxy, method, args);
                    }
                    Object result = handler.call(method.getName(), args);
                    if (result == null && method.getReturnType() == boolean.class) {
                        return false;
                    }
                    if (result == null && method.getReturnType() == short.class) {
                        return (short) 0;
                    }
                    return result;
                }));
    }
}
