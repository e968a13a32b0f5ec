// Stand-in for the emoticon keyboard library (com.emkboard), which no registry serves: the input box.
// Emoticons are plain unicode emoji here, so it is a plain EditText.
package com.emkboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmoticonsEditText extends EditText {
    public EmoticonsEditText(Context context) {
        super(context);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
