package com.zenradex.digitalmarketing.models;

/**
 * An error the server returned: its code (enums/ErrorCodes), name and data (the operation-fault bits).
 */
public class Error {

    private int code;
    private String name;
    /**
     * A bit field, not a count: test each fault bit separately.
     */
    private int data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
