/*
 * Holds a push payload's jump_type string and integer jump_content, which Gson fills by field
 * name; being Serializable, it can be put into a Bundle.
 */
package com.calvonex.smart.gjbwg.push;

import java.io.Serializable;

public class PushBean implements Serializable {

    private String jump_type;
    private int jump_content;

    public int getJump_content() {
        return jump_content;
    }

    public void setJump_content(int jump_content) {
        this.jump_content = jump_content;
    }

    public String getJump_type() {
        return jump_type;
    }

    public void setJump_type(String jump_type) {
        this.jump_type = jump_type;
    }
}
