package com.calrero.bh.message;

/**
 * Receives the final outcome of binding and login, after all retries have been used up.
 */
public interface EMBindListener {
    void onEMBind(boolean success);
}
