/*
 * A plain bean for one pushed message: a numeric id, the message text, and its creation time kept
 * as a string, each with a getter and setter.
 */
package wang.gnss.model;

/**
 * 推送信息
 */
public class tuisongmodel {
    private int id;
    private String push;
    private String creattime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPush() {
        return push;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public String getCreattime() {
        return creattime;
    }

    public void setCreattime(String creattime) {
        this.creattime = creattime;
    }
}
