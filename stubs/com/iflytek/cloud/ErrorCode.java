// Stand-in for iFlytek MSC's ErrorCode: the codes the project names (values from the SDK's error table).
package com.iflytek.cloud;

public class ErrorCode {

	public static final int SUCCESS = 0;

	public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;
}
