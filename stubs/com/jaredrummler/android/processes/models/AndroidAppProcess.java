// Stand-in for the running-process reader's app process: a process whose command line names an
// Android package.
package com.jaredrummler.android.processes.models;

public class AndroidAppProcess {

    /** The process id. */
    public final int d;

    private final String name;

    public AndroidAppProcess(int pid, String name) {
        this.d = pid;
        this.name = name;
    }

    /** The process name: the package, with a ":suffix" for a secondary process. */
    public final String a() {
        return name;
    }
}
