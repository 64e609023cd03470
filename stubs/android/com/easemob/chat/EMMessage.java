package com.easemob.chat;

/**
 * Stand-in for the Easemob IM SDK's EMMessage: a message kept in memory. body is the text, the file
 * path (voice, image, video, file) or the address (location); length is in seconds.
 */
public class EMMessage {
    public enum Type {TXT, VOICE, IMAGE, LOCATION, VIDEO, FILE}

    private final Type type;
    private final String to, body;
    public String thumb;
    public int length;
    public double latitude, longitude;

    private EMMessage(Type type, String body, String to) {
        this.type = type;
        this.body = body;
        this.to = to;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(Type.TXT, content, to);
    }

    public static EMMessage createVoiceSendMessage(String path, int length, String to) {
        EMMessage m = new EMMessage(Type.VOICE, path, to);
        m.length = length;
        return m;
    }

    /**
     * sendOriginal is ignored here. In Easemob it decides whether the image is sent uncompressed.
     */
    public static EMMessage createImageSendMessage(String path, boolean sendOriginal, String to) {
        return new EMMessage(Type.IMAGE, path, to);
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String address, String to) {
        EMMessage m = new EMMessage(Type.LOCATION, address, to);
        m.latitude = latitude;
        m.longitude = longitude;
        return m;
    }

    public static EMMessage createVideoSendMessage(String path, String thumb, int length, String to) {
        EMMessage m = new EMMessage(Type.VIDEO, path, to);
        m.thumb = thumb;
        m.length = length;
        return m;
    }

    public static EMMessage createFileSendMessage(String path, String to) {
        return new EMMessage(Type.FILE, path, to);
    }

    public Type getType() {
        return type;
    }

    public String getTo() {
        return to;
    }

    /**
     * The body is a plain string here, where Easemob's getBody returns a typed message body
     * object.
     */
    public String getBody() {
        return body;
    }
}
