/*
 * Reply holding a result, a discount, two message strings and a list of Cars; getCars returns the
 * stored list itself.
 */
package bai.bestweb.limoapps.data;

import java.util.List;

public class ResponseCars {

	private String result;
	private String discount;
	private String message_fr;
	private String message_en;
	private List<Cars> cars;

	public String getResult() {
		return result;
	}

	public String getDiscount() {
		return discount;
	}

	public String getMessage_fr() {
		return message_fr;
	}

	public String getMessage_en() {
		return message_en;
	}

	public List<Cars> getCars() {
		return cars;
	}

}
