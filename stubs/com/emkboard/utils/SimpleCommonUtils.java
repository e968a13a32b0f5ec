// Stand-in for the emoticon keyboard library's sample helpers (com.emkboard), which no registry
// serves. Emoticons here are a small set of unicode emoji, so text needs no image spans.
package com.emkboard.utils;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.emkboard.adapter.EmoticonsAdapter;
import com.emkboard.common.data.EmojiBean;
import com.emkboard.common.widget.SimpleAppsGridView;
import com.emkboard.interfaces.EmoticonClickListener;
import com.emkboard.widget.EmoticonsEditText;

import java.util.ArrayList;
import java.util.List;

public class SimpleCommonUtils {
    private static final int[] EMOJI = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609, 0x1F60A, 0x1F60B,
            0x1F60E, 0x1F60D, 0x1F618, 0x1F642, 0x1F914, 0x1F610, 0x1F644, 0x1F60F, 0x1F62E, 0x1F62A,
            0x1F634, 0x1F61C, 0x1F612, 0x1F614, 0x1F622, 0x1F62D, 0x1F631, 0x1F621, 0x1F44D, 0x1F44F,
            0x1F64F, 0x1F4AA, 0x1F339, 0x1F389};

    public static View getFuncView(Context context, int[] icons, String[] labels,
                                   SimpleAppsGridView.OnItemClickListener listener) {
        return new SimpleAppsGridView(context, icons, labels, listener);
    }

    public static EmoticonsAdapter getCommonAdapter(Context context, EmoticonClickListener listener) {
        List<EmojiBean> emojis = new ArrayList<EmojiBean>();
        for (int codePoint : EMOJI) {
            emojis.add(new EmojiBean(new String(Character.toChars(codePoint))));
        }
        return new EmoticonsAdapter(context, emojis, listener);
    }

    /** Deletes the selection, or else the character (a whole emoji) before the cursor. */
    public static void delClick(EmoticonsEditText editText) {
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            return;
        }
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            text.delete(Character.offsetByCodePoints(text, start, -1), start);
        }
    }

    public static void spannableEmoticonFilter(TextView textView, String content) {
        textView.setText(content);
    }
}
