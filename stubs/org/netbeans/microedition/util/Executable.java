package org.netbeans.microedition.util;

/**
 * Stand-in for NetBeans' MIDP components: work for a task to run.
 */
public interface Executable {

    public void execute() throws Exception;
}
