// Stand-in for the emoticon keyboard library (com.emkboard), which no registry serves: emoticon clicks.
package com.emkboard.interfaces;

public interface EmoticonClickListener {
    /** o is the clicked emoticon (null for the delete key); isDelBtn is true for the delete key. */
    void onEmoticonClick(Object o, int actionType, boolean isDelBtn);
}
