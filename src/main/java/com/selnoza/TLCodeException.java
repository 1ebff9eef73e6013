package com.selnoza;

/**
 * Request시 필요한 인자값이 없을 경우 발생하는 예외상황. 서버에서 에러가 발생하는 경우가 아니라, 잘못된 플로우를 보증하기 위한 클래스이다. 
 */
public class TLCodeException extends Exception {
	/**
	 * Identifies which required request argument was missing.
	 */
	public enum Code {
		POLL_ANSWER_SEQUENCE_NULL,
		REQUEST_NULL
	}
	
	private Code code;
	
	public TLCodeException(Code code) {
		this.code = code;
	}
	
	public Code getCode() {
		return this.code;
	}
}
