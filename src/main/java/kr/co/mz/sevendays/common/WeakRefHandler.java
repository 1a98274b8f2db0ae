package kr.co.mz.sevendays.common;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import kr.co.mz.sevendays.interfaces.IOnHandlerMessage;

/**
 * 메시지를 IOnHandlerMessage 에 넘겨주는 Handler.<br />
 * 수신자를 약한 참조로 들고 있어서, 남은 메시지가 종료된 화면을 붙잡아 두지 않는다.
 */
public class WeakRefHandler extends Handler {

	private final WeakReference<IOnHandlerMessage> mReceiver;

	public WeakRefHandler(IOnHandlerMessage receiver) {
		// Only the receiver is held weakly. Once nothing else holds it, it can be collected while
		// messages are still queued.
		mReceiver = new WeakReference<IOnHandlerMessage>(receiver);
	}

	@Override
	public void handleMessage(Message msg) {
		IOnHandlerMessage receiver = mReceiver.get();

		// 수신자가 이미 정리된 경우 메시지는 버린다.
		if (receiver != null) {
			receiver.handleMessage(msg);
		}
	}
}
