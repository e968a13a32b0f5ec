package com.calrero.bh.inter.view;

/**
 * View contract for the feedback screen; callers read the typed input back through getInputText.
 */
public interface IFeedBackView extends IBHBaseView {

    void setSection(int section);

    void setText(int position, String text);

    String getInputText();

    void setCommitEnable(boolean enable);

}
