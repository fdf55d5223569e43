/*
 * Sends service-state monitor events whose target is "S#", the service name, "#", the operation,
 * then "@@@" and the extra detail.
 */
package com.sysadex.sevennujoom.android.tracking;

public class ServiceEvent extends MonitorEvent {

    private String serviceName;

    public ServiceEvent(String serviceName) {
        this.serviceName = serviceName;
    }

    public void report(String operation, String extra) {
        target = String.format("S#%s#%s@@@%s", serviceName, operation, extra);
        sendMonitor();
    }

}
