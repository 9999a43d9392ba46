package com.tortetro.mobilesdk.process;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Memory and CPU readings of a process, from /proc.
 */
final class MemoryHelper {

    /** Resident memory of the process in kB, or 0 when it can't be read. */
    static long getMemoryByPid(int pid) {
        return readKb("/proc/" + pid + "/status", "VmRSS:");
    }

    /** Total memory of the device in kB. */
    static long getTotalMemoryKb() {
        return readKb("/proc/meminfo", "MemTotal:");
    }

    /**
     * The process's share of the CPU time used since boot, in 1/100 %: 250 means 2.5%.
     */
    long getCpuByPid(int pid) {
        String[] proc = readLine("/proc/" + pid + "/stat");
        String[] cpu = readLine("/proc/stat");
        if (proc == null || cpu == null || proc.length < 15) {
            return 0;
        }
        long total = 0;
        for (int i = 1; i < cpu.length; i++) {
            total += Long.parseLong(cpu[i]);
        }
        long used = Long.parseLong(proc[13]) + Long.parseLong(proc[14]);
        return total == 0 ? 0 : used * 10000 / total;
    }

    private static long readKb(String file, String key) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith(key)) {
                        return Long.parseLong(line.substring(key.length()).replace("kB", "").trim());
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static String[] readLine(String file) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                String line = reader.readLine();
                return line == null ? null : line.trim().split("\\s+");
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
