package com.calrero.bh.message;

import com.hyphenate.chat.EMMessage;

/**
 * Per-message switches for notification, sound and vibration, plus the speaker state.
 */
public interface EaseSettingsProvider {
    boolean isMsgNotifyAllowed(EMMessage message);
    boolean isMsgSoundAllowed(EMMessage message);
    boolean isMsgVibrateAllowed(EMMessage message);
    boolean isSpeakerOpened();
}
