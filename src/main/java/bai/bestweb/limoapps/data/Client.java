/*
 * Account data as the web service returns it. result carries the status that callers compare with
 * OK, RESULT_NON_ACTIVE or RESULT_EXITS, and the other fields describe the client, all as strings.
 * Getters expose every field.
 */
package bai.bestweb.limoapps.data;

public class Client {

	private String result;
	private String id_client;
	private String lastname;
	private String firstname;
	private String birthday;
	private String email;
	private String passwd;
	private String phone;
	private String address;
	private String postcode;
	private String city;
	private String id_country;
	private String created;
	private String modified;
	private String active;
	private String code;

	public String getResult() {
		return result;
	}

	public String getId_client() {
		return id_client;
	}

	public String getLastname() {
		return lastname;
	}

	public String getFirstname() {
		return firstname;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getEmail() {
		return email;
	}

	public String getPasswd() {
		return passwd;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getCity() {
		return city;
	}

	public String getId_country() {
		return id_country;
	}

	public String getCreated() {
		return created;
	}

	public String getModified() {
		return modified;
	}

	public String getActive() {
		return active;
	}

	public String getCode() {
		return code;
	}

	/**
	 * The only setter: PasswordSecondStep uses it to put the typed password into the returned
	 * Client before storing it.
	 */
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

}
