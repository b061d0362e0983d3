/*
 * Log severities numbered from 1 for ERROR to 5 for VERBOSE, where a lower number is more severe.
 * LogHelper compares these numbers with its threshold to decide what goes into the run file.
 */
package com.oblafen.base.log;

public enum LogLevel {

    ERROR(1),
    WARN(2),
    INFO(3),
    DEBUG(4),
    VERBOSE(5);

    protected final int value;

    LogLevel(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    /**
     * Inverse of toInt; any value outside 1 to 5 throws RuntimeException.
     */
    public static LogLevel fromInt(int value) throws RuntimeException {
        switch (value) {
            case 1:
                return ERROR;
            case 2:
                return WARN;
            case 3:
                return INFO;
            case 4:
                return DEBUG;
            case 5:
                return VERBOSE;
            default:
                throw new RuntimeException("Unhandled enum value " + value + " for LogLevel");
        }
    }
}
