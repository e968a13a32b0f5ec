// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), which no registry serves: message body base.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
