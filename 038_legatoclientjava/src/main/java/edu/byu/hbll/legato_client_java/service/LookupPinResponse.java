package edu.byu.hbll.legato_client_java.service;

/** The answer of Legato's PIN lookup: the person's PIN, or a message when there is none. */
public class LookupPinResponse {

    private String pin;
    private String message;

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
