package org.netbeans.microedition.util;

/**
 * Stand-in for NetBeans' MIDP components: a task that runs its executable.
 */
public class SimpleCancellableTask {

    private Executable executable;

    public void setExecutable(Executable executable) {
        this.executable = executable;
    }

    public void execute() throws Exception {
        if (executable != null) {
            executable.execute();
        }
    }
}
