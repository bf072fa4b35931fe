/*
 * Runs a task on the AWT event dispatch thread and blocks the caller until it has finished.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui.util;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

public class DesktopUtils {
    public static void executeOnEventThread(Runnable runnable) throws InterruptedException, InvocationTargetException {
        if (EventQueue.isDispatchThread()) {
            // Already on the dispatch thread, so run inline: invokeAndWait throws an Error when
            // called from that thread.
            runnable.run();
        }
        else {
            EventQueue.invokeAndWait(runnable);
        }
    }
}
