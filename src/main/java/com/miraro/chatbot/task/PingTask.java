/*
 * Runs the system ping command against one host and turns its output into a `NetworkDiagnostics`
 * report. `run` gathers network info first and executes ping with fixed count, interval and packet
 * size. It reads each stdout line into the detail log, parsing packet loss and the
 * min/avg/max/mdev summary, then drains stderr into the error log. Only after both streams are
 * read does it start `PingReportTask` and `PingCallbackTask` on separate threads with the same
 * diagnostics. `setHost` must be called before `run`.
 */
package com.miraro.chatbot.task;

import com.miraro.chatbot.model.NetworkDiagnostics;
import com.miraro.chatbot.utils.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PingTask implements Runnable {

    /**
     * If never set, `String.valueOf` puts the text "null" into the command.
     */
    private String host;

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Also drives the per-line sleep in `run`, not only the ping -i option.
     */
    private int intervalSeconds = 1;
    private int pingCount = 4;
    private int packetSize = 64;

    /**
     * With the defaults this is ping -c 4 -i 1 -s 64 followed by the host, passed as an argument
     * array, so no shell splits or interprets the host.
     */
    private String[] buildPingCommand() {
        return new String[]{
                "ping",
                "-c", String.valueOf(pingCount),
                "-i", String.valueOf(intervalSeconds),
                "-s", String.valueOf(packetSize),
                String.valueOf(host)
        };
    }

    @Override
    public void run() {
        Process process = null;
        BufferedReader successReader = null;
        BufferedReader errorReader = null;
        DataOutputStream os = null;

        // Built before exec, so network info is gathered even if ping cannot start, though no
        // report is sent then.
        NetworkDiagnostics diagnostics = new NetworkDiagnostics(host);
        diagnostics.collectNetworkInfo();
        try {
            process = Runtime.getRuntime().exec(buildPingCommand());
            InputStream in = process.getInputStream();
            process.getOutputStream();
            successReader = new BufferedReader(new InputStreamReader(in));
            errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));

            String line = null;
            while ((line = successReader.readLine()) != null) {
                Logger.getInstance().printOut1("SendPingTask begin  3. " + line);
                diagnostics.appendDetailLog(line);

                if (line.contains("packet loss")) {


                    // For "4 packets transmitted, 4 received, 0% packet loss", the last space
                    // before "%" marks the start of "0". Any throw from here to the end of the loop
                    // lands in the catch, and neither report thread is started.
                    int end = line.indexOf("%");
                    int start = line.lastIndexOf(" ", end);

                    // A line containing "packet loss" but no "%" gives end -1, so substring
                    // throws.
                    String packetLossStr = line.substring(start + 1, end);
                    diagnostics.packetLoss = packetLossStr;
                }
                if (line.contains("min/avg/max/mdev")) {

                    // Takes the text between the first space at or after offset 21 and the first
                    // at or after offset 23, then splits it on "/"; fewer than four parts throws
                    // into the catch.
                    int start = line.indexOf(" ", 21);
                    int end = line.indexOf(" ", 23);

                    String timeDelayStr = line.substring(start + 1, end);

                    String[] delayArr = timeDelayStr.split("/");
                    diagnostics.minDelay = delayArr[0];
                    diagnostics.avgDelay = delayArr[1];
                    diagnostics.maxDelay = delayArr[2];
                    diagnostics.jitter = delayArr[3];
                }

                // Runs after every stdout line, so four replies plus the header and summary lines
                // add several seconds to the run.
                Thread.sleep(intervalSeconds * 1000);
            }
            // Read only once stdout has ended.
            while ((line = errorReader.readLine()) != null) {
                Logger.getInstance().printOut1("SendPingTask begin  3.error: " + line);

                diagnostics.appendErrorLog(line);
            }


            // Each task's constructor calls `fillUserInfo` on the shared diagnostics here, on this
            // thread, before either thread starts.
            new Thread(new PingReportTask(diagnostics)).start();

            new Thread(new PingCallbackTask((diagnostics))).start();

            Logger.getInstance().printOut1("SendPingTask begin  4. sendToTarget");

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleanup runs on every path, including when ping never started, since each resource
            // is null-checked before closing.
            try {
                if (os != null) {
                    os.close();
                }
                if (successReader != null) {
                    successReader.close();
                }
                if (errorReader != null) {
                    errorReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // `destroy` ends the ping process if it is still running when the loops stop early
            // through an exception.
            if (process != null) {
                process.destroy();
            }
        }
    }
}
