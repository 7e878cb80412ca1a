package request;

/**
 * The ack of a received push (command 0x12): the message id and this device's aid.
 */
public final class SendRequest {

    public final String msgId;
    public final String aid;

    public SendRequest(String msgId, String aid) {
        this.msgId = msgId;
        this.aid = aid;
    }

    @Override
    public String toString() {
        return "SendRequest [msgId=" + msgId + ", aid=" + aid + "]";
    }
}
