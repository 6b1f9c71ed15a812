// Stand-in for OneSignal's Android SDK (not served on Maven Central): the object OneSignal.getDebug() returns.
package com.onesignal.debug;

public class DebugManager {

    private LogLevel logLevel = LogLevel.WARN;

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }
}
