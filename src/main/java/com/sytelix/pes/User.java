/*
 * Holds one user's profile as plain fields with getters and setters, next to the backend endpoint
 * addresses the app calls. Being Serializable, an instance can travel in an Intent extra, as
 * VideoVActivity reads one back from its "url" extra. The static post helper form-encodes
 * name/value pairs, sends them by HTTP POST to an address and returns the response text, or null
 * on any I/O failure.
 */
package com.sytelix.pes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class User implements Serializable{

/**
 * Endpoint addresses, one per backend script; a caller can pass any of them to post as the
 * address.
 */
public static final String get_prepare_list_url = "http://backend.example/get_prepare_list.php";
	
	public static final String login_user_url = "https://backend.example/user_login.php";
	public static final String login_fb_user_url = "https://backend.example/user_fb_login.php";
	public static final String insert_user_url = "https://backend.example/insert_user.php";
	public static final String reset_pass_url = "https://backend.example/reset_pass.php";
	public static final String send_reset_mail_url = "https://backend.example/send_reset_mail.php";
	
	public static final String get_news_list_url = "http://backend.example/get_news_list.php";
	public static final String get_ticker_url = "http://backend.example/get_ticker.php";
	public static final String get_questions_list_url = "http://backend.example/get_questions_list.php";
	public static final String get_idf_list_url = "http://backend.example/get_videos.php";
	public static final String get_search_url = "http://backend.example/get_search.php";
	public static final String get_guidelines_list_url = "http://backend.example/get_guidelines_list.php";
	public static final String get_textbook_list_url = "http://backend.example/get_textbook_list.php";
	public static final String get_last_disc_url = "http://backend.example/get_last_disc.php";
	public static final String get_status_url = "http://backend.example/get_status.php";
	
	public static final String get_survey_list_url = "http://backend.example/get_survey_list.php";
	public static final String sumit_survey_url = "http://backend.example/sumit_survey.php";
	public static final String get_survey_report_url = "http://backend.example/get_survey_report.php";
	
	public static final String get_commities_url = "http://backend.example/get_commities.php";
	public static final String get_members_list_url = "http://backend.example/get_members.php";
	public static final String get_online_members_url = "http://backend.example/get_online_members.php";
	public static final String set_online_status_url = "http://backend.example/set_online_status.php";
	
	public static final String get_chat_url = "http://backend.example/get_chat.php";
	public static final String get_chat_notify_url = "http://backend.example/get_chat_notify.php";
	public static final String get_chat_user_notify_url = "http://backend.example/get_chat_user_notify.php";
	public static final String get_discussion_notify_url = "http://backend.example/get_discussion_notify.php";
	public static final String send_message_url = "http://backend.example/send_message.php";
	public static final String send_file_message_url = "http://backend.example/send_file_message.php";
	public static final String get_workshop_url = "http://backend.example/get_workshop.php";
	public static final String get_get_my_agenda_url = "http://backend.example/get_my_agenda.php";

	public static final String get_get_agenda_url = "http://backend.example/get_agenda.php";
	public static final String add_agenda_url = "http://backend.example/add_agenda.php";

	public static final String get_my_discussion_list_url = "http://backend.example/get_my_discussion_list.php";
	public static final String get_Discussions_list_url = "http://backend.example/get_discussions_list.php";
	public static final String get_discussion_by_id_url = "http://backend.example/get_discussion_by_id.php";
	
	public static final String profile_by_id_url = "http://backend.example/profile_by_id.php";
	public static final String update_profile_url ="http://backend.example/update_profile.php";
	public static final String get_comments_list_url = "http://backend.example/get_comments_list.php";
	public static final String submit_comment_url ="http://backend.example/submit_comment.php";

	public static final String register_url = "http://backend.example/register.php";
	public static final String search_members_url = "http://backend.example/search_members.php";
	public static final String send_mail = "http://backend.example/send_mail.php";
	public static final String upload_discussion = "http://backend.example/insert_discussion.php";
	public static final String get_pics_url = "http://backend.example/get_pics.php";
	
	public static final String delete_discussion_byid_url = "http://backend.example/delete_discussion_byid.php";
	
	public static final String get_user_level_url = "http://backend.example/get_user_level.php";
	public static final String set_active_list_url = "http://backend.example/set_activate.php";

	/**
	 * A User built with the no-argument constructor reports userId -1, active -1 and userType 0
	 * until setters change them.
	 */
	private int userId = -1, userType = 0, active = -1;
	/**
	 * Every text field starts as an empty string rather than null, so getters on an unfilled
	 * instance return "" and labels fed from them show nothing.
	 */
	private String userName = "", userLastName = "", userEmail = "", userPassword = "", phone = "",
			address = "", subject = "", gender = "", cnin = "", pmdc = "", dob = "", intro = "", speciality = "",
			pic = "", rating = "", mornClinic = "", mornAdd = "", mornTime = "", mornContact = "",
			evenClinic = "", evenAdd = "", evenTime = "", evenContact = "";
	private String mConfirmPassword;

	public String getUserLastName() {
		return userLastName;
	}

	public void setUserLastName(String userLastName) {
		this.userLastName = userLastName;
	}

	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCnin() {
		return cnin;
	}

	public void setCnin(String cnin) {
		this.cnin = cnin;
	}

	public String getDob() {
		return dob;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public String getEvenAdd() {
		return evenAdd;
	}

	public void setEvenAdd(String evenAdd) {
		this.evenAdd = evenAdd;
	}

	public String getEvenClinic() {
		return evenClinic;
	}

	public void setEvenClinic(String evenClinic) {
		this.evenClinic = evenClinic;
	}

	public String getEvenContact() {
		return evenContact;
	}

	public void setEvenContact(String evenContact) {
		this.evenContact = evenContact;
	}

	public String getEvenTime() {
		return evenTime;
	}

	public void setEvenTime(String evenTime) {
		this.evenTime = evenTime;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getMornAdd() {
		return mornAdd;
	}

	public void setMornAdd(String mornAdd) {
		this.mornAdd = mornAdd;
	}

	public String getMornClinic() {
		return mornClinic;
	}

	public void setMornClinic(String mornClinic) {
		this.mornClinic = mornClinic;
	}

	public String getMornContact() {
		return mornContact;
	}

	public void setMornContact(String mornContact) {
		this.mornContact = mornContact;
	}

	public String getMornTime() {
		return mornTime;
	}

	public void setMornTime(String mornTime) {
		this.mornTime = mornTime;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPmdc() {
		return pmdc;
	}

	public void setPmdc(String pmdc) {
		this.pmdc = pmdc;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getSpeciality() {
		return speciality;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	/**
	 * Leaves every field at its declared default.
	 */
	public User() {

	}

	/**
	 * Fills only id, name, email, password, phone and type; every other profile field keeps its
	 * empty-string default.
	 */
	public User(int userId, String userName, String user_email,
			String userPassword, String user_Name, String phone, int userType) {
		this.userId = userId;
		this.userName = userName;
		this.userEmail = user_email;
		this.userPassword = userPassword;
		this.phone = phone;
		this.userType = userType;

	}

	/**
	 * Posts the form fields, given as name, value, name, value..., to address and returns the
	 * answer read as ISO-8859-1, or null when the request fails.
	 */
	static String post(String address, String... fields) {
		try {
			StringBuilder form = new StringBuilder();
			// Walks the varargs two at a time; the i + 1 < length test drops a trailing unpaired
			// name, so three fields encode only the first pair and an empty array gives an empty
			// body.
			for (int i = 0; i + 1 < fields.length; i += 2) {
				if (form.length() > 0) {
					form.append("&");
				}
				// Names and values are both URL-encoded as UTF-8, so ("q", "a b&c") becomes
				// q=a+b%26c and an ampersand inside a value cannot split a pair.
				form.append(URLEncoder.encode(fields[i], "UTF-8")).append("=").append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setRequestMethod("POST");
			// setDoOutput(true) permits a request body and must be set before getOutputStream is
			// called.
			connection.setDoOutput(true);
			connection.setDoInput(true);
			// Writing and closing the body sends the request before the response is read.
			OutputStream postData = connection.getOutputStream();
			postData.write(form.toString().getBytes("UTF-8"));
			postData.close();
			// For HTTP error statuses getInputStream throws an IOException, which the catch turns
			// into null; response bytes are decoded as ISO-8859-1, one byte per character, while
			// the request body was UTF-8.
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "iso_8859_1"));
			StringBuilder builder = new StringBuilder();
			// readLine strips line terminators, so each line gets "\n" back; trim then removes the
			// last one and any surrounding whitespace, e.g. "ok\n" becomes "ok".
			for (String line; (line = reader.readLine()) != null; ) {
				builder.append(line).append("\n");
			}
			reader.close();
			connection.disconnect();
			return builder.toString().trim();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
