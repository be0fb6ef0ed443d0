// Stand-in for the Ximalaya Open SDK's IDataCallBack: the answer of one content request.
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface IDataCallBack<T> {

	void onSuccess(T result);

	void onError(int code, String message);
}
