/*
 * Holds one process snapshot as public, mutable fields with no checks or copying; ProcessUtils
 * fills one per running app process.
 */
package com.obralix.fast.charger.utils.process;

/**
 * One running app process: its name, importance and the packages it hosts.
 */
public class ProcessInfo {

    public String processName;
    public int importance;
    public String[] packageNames;

    public ProcessInfo(String processName, int importance, String[] packageNames) {
        this.processName = processName;
        this.importance = importance;
        this.packageNames = packageNames;
    }
}
