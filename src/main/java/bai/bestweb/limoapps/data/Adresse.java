/*
 * Read-only holder of one address record: seven string fields with getters and no setters or
 * constructor arguments, so only reflection-based filling, as a JSON converter does, gives them
 * values.
 */
package bai.bestweb.limoapps.data;

public class Adresse {

	private String id_adresse;
	private String societe;
	private String rue;
	private String ville;
	private String postcode;
	private String pays;
	private String tva;

	public String getId_adresse() {
		return id_adresse;
	}

	public String getSociete() {
		return societe;
	}

	public String getRue() {
		return rue;
	}

	public String getVille() {
		return ville;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getPays() {
		return pays;
	}

	public String getTva() {
		return tva;
	}

}
