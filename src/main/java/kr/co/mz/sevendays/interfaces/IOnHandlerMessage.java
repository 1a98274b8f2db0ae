/*
 * Callback that receives Android Handler messages for processing.
 */
package kr.co.mz.sevendays.interfaces;

import android.os.Message;

public interface IOnHandlerMessage {
    void handleMessage(Message msg);
}
