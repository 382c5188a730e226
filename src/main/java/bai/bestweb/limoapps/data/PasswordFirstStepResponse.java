/*
 * Holds a result, a code and an idClient, the names PasswordSecondStep reads from its extras.
 */
package bai.bestweb.limoapps.data;

public class PasswordFirstStepResponse {

	private String result;
	private String code;
	private String idClient;

	public String getResult() {
		return result;
	}

	public String getCode() {
		return code;
	}

	public String getIdClient() {
		return idClient;
	}

}
