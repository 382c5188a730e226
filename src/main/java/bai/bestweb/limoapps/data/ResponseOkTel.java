/*
 * MainActivity dials tel only when result equals OK, ignoring case.
 */
package bai.bestweb.limoapps.data;

public class ResponseOkTel {

	private String result;
	private String tel;

	public String getResult() {
		return result;
	}

	public String getTel() {
		return tel;
	}

}
