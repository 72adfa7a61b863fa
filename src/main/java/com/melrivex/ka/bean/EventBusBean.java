/*
 * Receivers tell events apart only by message; the event carries nothing else.
 */
package com.melrivex.ka.bean;

/**
 * An EventBus event named by its message.
 */
public class EventBusBean {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
