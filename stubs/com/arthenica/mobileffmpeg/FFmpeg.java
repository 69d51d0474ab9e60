// Stand-in for mobile-ffmpeg's FFmpeg (com.arthenica.mobileffmpeg): runs the host's /usr/bin/ffmpeg
// with the command's arguments off the main thread and reports the exit code on the main thread.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Starts an external ffmpeg process at a fixed host path on a daemon thread and posts its exit
 * code to the main looper, where the real library runs its bundled FFmpeg in-process. A shared set
 * of running processes lets cancel() kill them, and the cancelled set turns their exit into
 * RETURN_CODE_CANCEL.
 */
public class FFmpeg {
    static final String BINARY = "/usr/bin/ffmpeg";
    private static final AtomicLong executionIds = new AtomicLong(3000);
    private static final Set<Process> running = ConcurrentHashMap.newKeySet();
    private static final Set<Process> cancelled = ConcurrentHashMap.newKeySet();

    public static long executeAsync(final String command, final ExecuteCallback callback) {
        final long executionId = executionIds.incrementAndGet();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                final int rc = execute(command);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.apply(executionId, rc);
                    }
                });
            }
        }, "ffmpeg-" + executionId);
        worker.setDaemon(true);
        worker.start();
        return executionId;
    }

    /** Kills the ffmpeg processes still running; their callbacks get RETURN_CODE_CANCEL. */
    public static void cancel() {
        for (Process process : running) {
            cancelled.add(process);
            process.destroyForcibly();
        }
    }

    static int execute(String command) {
        List<String> args = new ArrayList<>();
        args.add(BINARY);
        args.add("-hide_banner");
        args.add("-nostdin");
        args.addAll(parseArguments(command));
        Process process = null;
        try {
            process = new ProcessBuilder(args).redirectErrorStream(true).start();
            running.add(process);
            process.getOutputStream().close();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            InputStream in = process.getInputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                output.write(buffer, 0, n);
            }
            int rc = process.waitFor();
            Config.setLastCommandOutput(output.toString());
            return cancelled.remove(process) ? Config.RETURN_CODE_CANCEL : rc;
        } catch (Exception e) {
            Config.setLastCommandOutput(String.valueOf(e));
            return process != null && cancelled.remove(process) ? Config.RETURN_CODE_CANCEL : 1;
        } finally {
            if (process != null) {
                running.remove(process);
            }
        }
    }

    /** Splits on white space; a double-quoted part stays one argument, without its quotes. */
    static List<String> parseArguments(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        boolean inArgument = false;
        for (char c : command.toCharArray()) {
            // Only double quotes group text here; the real parser also groups single-quoted text.
            if (c == '"') {
                quoted = !quoted;
                inArgument = true;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (inArgument) {
                    args.add(current.toString());
                    current.setLength(0);
                    inArgument = false;
                }
            } else {
                current.append(c);
                inArgument = true;
            }
        }
        if (inArgument) {
            args.add(current.toString());
        }
        return args;
    }
}
