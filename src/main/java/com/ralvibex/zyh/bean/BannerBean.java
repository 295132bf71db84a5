/*
 * Holds the home banner reply: a result string and the list of slides. Each slide is an ImageBean
 * with plain getters and setters. Nothing here checks or converts the values, so every field stays
 * null until it is set.
 */
package com.ralvibex.zyh.bean;

import java.util.List;

/**
 * Image 接口：首页轮播图（click_type 1 链接 2 课程 3 会员）
 */
public class BannerBean {

    private String result;
    private List<ImageBean> image;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<ImageBean> getImage() {
        return image;
    }

    public void setImage(List<ImageBean> image) {
        this.image = image;
    }

    /**
     * One slide: an image address, a course title, and a click type with its url, all kept as
     * strings.
     */
    public static class ImageBean {

        private String click_type;
        private String click_url;
        private String image_url;
        private String course_title;

        public String getClick_type() {
            return click_type;
        }

        public void setClick_type(String click_type) {
            this.click_type = click_type;
        }

        public String getClick_url() {
            return click_url;
        }

        public void setClick_url(String click_url) {
            this.click_url = click_url;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getCourse_title() {
            return course_title;
        }

        public void setCourse_title(String course_title) {
            this.course_title = course_title;
        }
    }
}
