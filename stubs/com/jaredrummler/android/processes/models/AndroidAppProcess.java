// Stand-in for the running-process reader's app process: a process whose command line names an
// Android package.
package com.jaredrummler.android.processes.models;

public class AndroidAppProcess {

    /** The process name: the package, with a ":suffix" for a secondary process. */
    public final String name;
    /** The process id. */
    public final int pid;

    public AndroidAppProcess(int pid, String name) {
        this.name = name;
        this.pid = pid;
    }
}
