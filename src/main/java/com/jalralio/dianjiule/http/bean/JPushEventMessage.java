package com.jalralio.dianjiule.http.bean;

/**
 * Plain holder pairing a message text with an integer code.
 */
public class JPushEventMessage {

    public String message;

    public int code;

    public JPushEventMessage(String message, int code) {
        this.message = message;
        this.code = code;
    }
}
