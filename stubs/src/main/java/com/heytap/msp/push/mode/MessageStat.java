/*
 * Stand-in for OPPO (HeytapPush) MessageStat (not served): one statistics event of a push message.
 */
package com.heytap.msp.push.mode;

/**
 * The two-argument constructor leaves type 0 and the other six fields null; toString shows only
 * package name, event id and global id.
 */
public class MessageStat {
    public final int type;
    public final String packageName, globalId, taskId, eventId, property, statisticsExtra, dataExtra;

    public MessageStat(String packageName, String eventId) {
        this(0, packageName, null, null, eventId, null, null, null);
    }

    public MessageStat(int type, String packageName, String globalId, String taskId, String eventId, String property,
                       String statisticsExtra, String dataExtra) {
        this.type = type;
        this.packageName = packageName;
        this.globalId = globalId;
        this.taskId = taskId;
        this.eventId = eventId;
        this.property = property;
        this.statisticsExtra = statisticsExtra;
        this.dataExtra = dataExtra;
    }

    @Override
    public String toString() {
        return "MessageStat{" + packageName + ", " + eventId + ", " + globalId + "}";
    }
}
