// Stand-in for the running-process reader: lists the processes under this machine's /proc whose
// command line names an Android package (dotted, with an optional ":suffix").
package com.jaredrummler.android.processes;

import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class AndroidProcesses {

    private static final Pattern PACKAGE = Pattern.compile(
            "[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)+(:[A-Za-z0-9_.]+)?");

    public static List<AndroidAppProcess> getRunningAppProcesses() {
        List<AndroidAppProcess> processes = new ArrayList<AndroidAppProcess>();
        File[] dirs = new File("/proc").listFiles();
        if (dirs == null) {
            return processes;
        }
        for (File dir : dirs) {
            String pidName = dir.getName();
            if (!pidName.matches("\\d+")) {
                continue;
            }
            String name;
            try {
                byte[] cmdline = Files.readAllBytes(new File(dir, "cmdline").toPath());
                int end = 0;
                while (end < cmdline.length && cmdline[end] != 0) {
                    end++;
                }
                name = new String(cmdline, 0, end, StandardCharsets.UTF_8).trim();
            } catch (Exception e) {
                // the process has ended or may not be read
                continue;
            }
            if (PACKAGE.matcher(name).matches()) {
                processes.add(new AndroidAppProcess(Integer.parseInt(pidName), name));
            }
        }
        return processes;
    }
}
