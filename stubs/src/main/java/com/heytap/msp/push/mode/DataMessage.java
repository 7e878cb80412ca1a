/*
 * Stand-in for OPPO (HeytapPush) DataMessage (not served): a received message with the ids its statistics name.
 */
package com.heytap.msp.push.mode;

/**
 * Holds five values set once by the constructor and read back unchanged by the getters; no
 * setters.
 */
public class DataMessage {
    private final int messageType;
    private final String globalId, taskID, statisticsExtra, dataExtra;

    public DataMessage(int messageType, String globalId, String taskID, String statisticsExtra, String dataExtra) {
        this.messageType = messageType;
        this.globalId = globalId;
        this.taskID = taskID;
        this.statisticsExtra = statisticsExtra;
        this.dataExtra = dataExtra;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getGlobalId() {
        return globalId;
    }

    public String getTaskID() {
        return taskID;
    }

    public String getStatisticsExtra() {
        return statisticsExtra;
    }

    public String getDataExtra() {
        return dataExtra;
    }
}
