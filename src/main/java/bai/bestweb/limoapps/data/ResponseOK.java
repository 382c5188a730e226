/*
 * Reply holding only a result string and an id string.
 */
package bai.bestweb.limoapps.data;

public class ResponseOK {

	private String result;
	private String id;

	public String getResult() {
		return result;
	}

	public String getId() {
		return id;
	}

}
