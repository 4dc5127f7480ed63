/*
 * EditText with a full flag that callers can set and read; the flag is plain state and false until
 * set, and it does not change how the view behaves.
 */
package com.zenradex.digitalmarketing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MultipleEditText extends EditText {

    private boolean isFull;

    public MultipleEditText(Context context) {
        super(context);
        isFull=false;
    }

    public MultipleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isFull(){
        return isFull;
    }

    public void setFull(boolean full){
        isFull = full;
    }

}
