// Stand-in for the running-process reader's memory figures: the fields of /proc/<pid>/statm
// (size, resident, shared, text, lib, data, dirty, in pages).
package com.jaredrummler.android.processes.models;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class Statm {

    public final String[] fields;

    private Statm(String[] fields) {
        this.fields = fields;
    }

    public static Statm get(int pid) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get("/proc/" + pid + "/statm")), StandardCharsets.UTF_8);
        return new Statm(text.trim().split("\\s+"));
    }
}
