/*
 * Unchecked exception that carries an integer error code along with either a message or a cause.
 * The document uses 1002 for unmatched algorithm or info codes and 1004 for certificate parse
 * failures.
 */
package cn.org.bjca.wsecx.interfaces;

/**
 * 安全引擎异常，带错误码
 */
public class WSecurityEngineException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private int errorCode;

	public WSecurityEngineException(int code, String message) {
		super(message);
		this.errorCode = code;
	}

	public WSecurityEngineException(int code, Throwable cause) {
		super(cause);
		this.errorCode = code;
	}

	/**
	 * @return 错误码
	 */
	public int getErrorCode() {
		return errorCode;
	}
}
