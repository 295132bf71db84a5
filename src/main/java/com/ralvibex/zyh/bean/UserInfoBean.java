/*
 * Holds the personal-info reply: a result string, a city string and a nested CourseBean with the
 * user's details. All values are plain strings with getters and setters, and each stays null until
 * set.
 */
package com.ralvibex.zyh.bean;

/**
 * Personal 接口：个人信息
 */
public class UserInfoBean {

    private String result;
    private CourseBean course;
    private String city;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public CourseBean getCourse() {
        return course;
    }

    public void setCourse(CourseBean course) {
        this.course = course;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Despite its name, it holds the name, phone and head image address strings of the user.
     */
    public static class CourseBean {

        private String name;
        private String phone;
        private String head_url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getHead_url() {
            return head_url;
        }

        public void setHead_url(String head_url) {
            this.head_url = head_url;
        }
    }
}
