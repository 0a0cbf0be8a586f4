/*
 * Holds one user's profile: a user id and a grade id, an integral count, user, nick and real
 * names, a phone number, sex, avatar, birthday date and time, plus searchValue, createBy, updateBy
 * and updateTime text. UserDataBean carries one of these beside a status code and a message. Every
 * field is set by the fifteen-argument constructor, which takes them in declaration order, and
 * each field has its own getter and setter. No value is parsed, checked or defaulted.
 */
package mall.lbbe.com.mode;

public class UserBean {
    /**
     * searchValue, createBy, updateBy and updateTime are plain Strings; updateTime is not parsed
     * as a time.
     */
    private String searchValue;
    private String createBy;
    private String updateBy;
    private String updateTime;
    /**
     * userId, gradeId and integral are the only int fields, so they default to 0 rather than null;
     * every other field can hold null.
     */
    private int userId;
    private String userName;
    private String nickName;
    private String realName;
    /**
     * phonenumber is text, so a leading zero or plus sign is kept exactly as given.
     */
    private String phonenumber;
    private String sex;
    private String avatar;
    private int gradeId;
    /**
     * integral has no bound check; adding to it through get and set past Integer.MAX_VALUE, which
     * is 2147483647, wraps it to a negative value.
     */
    private int integral;
    /**
     * birthdayDate and birthdayTime are separate strings; nothing here combines them or checks
     * them against each other.
     */
    private String birthdayDate;
    private String birthdayTime;

    /**
     * Twelve of the fifteen parameters are Strings, so a misordered call, such as swapping
     * userName and nickName, compiles and stores each value in the other field.
     */
    public UserBean(String searchValue, String createBy, String updateBy, String updateTime, int userId, String userName, String nickName, String realName, String phonenumber, String sex, String avatar, int gradeId, int integral, String birthdayDate, String birthdayTime) {
        this.searchValue = searchValue;
        this.createBy = createBy;
        this.updateBy = updateBy;
        this.updateTime = updateTime;
        this.userId = userId;
        this.userName = userName;
        this.nickName = nickName;
        this.realName = realName;
        this.phonenumber = phonenumber;
        this.sex = sex;
        this.avatar = avatar;
        this.gradeId = gradeId;
        this.integral = integral;
        this.birthdayDate = birthdayDate;
        this.birthdayTime = birthdayTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthdayDate() {
        return birthdayDate;
    }

    public String getBirthdayTime() {
        return birthdayTime;
    }

    public String getCreateBy() {
        return createBy;
    }

    public int getGradeId() {
        return gradeId;
    }

    public int getIntegral() {
        return integral;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getRealName() {
        return realName;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public String getSex() {
        return sex;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthdayDate(String birthdayDate) {
        this.birthdayDate = birthdayDate;
    }

    public void setBirthdayTime(String birthdayTime) {
        this.birthdayTime = birthdayTime;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
