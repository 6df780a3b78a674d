// Stand-in for the community API's user bean: the fields its callers read and write.
package kd.bos.cloudcommunity.api;

import java.io.Serializable;

public class CommunityUser implements Serializable {
    private Long uid;
    private Integer gender;
    private String address, avatar, email, nickName, birthday, phone;

    public Long getUid() { return uid; }
    public void setUid(Long uid) { this.uid = uid; }
    public Integer getGender() { return gender; }
    public void setGender(Integer gender) { this.gender = gender; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }

    @Override
    public String toString() {
        return "CommunityUser{uid=" + uid + ", nickName=" + nickName + ", gender=" + gender + ", phone=" + phone
                + ", email=" + email + ", address=" + address + ", avatar=" + avatar + ", birthday=" + birthday + "}";
    }
}
