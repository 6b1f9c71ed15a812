// Stand-in for OneSignal's Android SDK (not served on Maven Central): the SDK's log levels.
package com.onesignal.debug;

public enum LogLevel {
    NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE
}
