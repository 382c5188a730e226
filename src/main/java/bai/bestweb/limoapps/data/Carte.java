/*
 * Read-only holder of three strings: id_carte, numero and type.
 */
package bai.bestweb.limoapps.data;

public class Carte {

	private String id_carte;
	private String numero;
	private String type;

	public String getId_carte() {
		return id_carte;
	}

	public String getNumero() {
		return numero;
	}

	public String getType() {
		return type;
	}

}
