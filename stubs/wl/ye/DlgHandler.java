// Stand-in for wl.ye.DlgHandler (outside code no registry serves): a Handler on the main thread that hands an answer sent from a request thread to onCallBack.
package wl.ye;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class DlgHandler extends Handler {

	public DlgHandler() {
		super(Looper.getMainLooper());
	}

	/** Runs on the main thread with the answer HttpSubmitHelper.post read (its text). */
	public abstract void onCallBack(Object object);

	@Override
	public void handleMessage(Message msg) {
		onCallBack(msg.obj);
	}
}
