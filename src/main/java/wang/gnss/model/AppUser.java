/*
 * Holds the logged-in user's profile, and its getters feed the mine screen; id and photo have no
 * getter, and photo can only be set.
 */
package wang.gnss.model;

/**
 * 登录用户，由Gson从登录返回的content读出
 */
public class AppUser {
    private String id;
    private String email;
    private String phone;
    private String realname;
    private String idcard;
    private String address;
    private String photo;

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getRealname() {
        return realname;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getAddress() {
        return address;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
